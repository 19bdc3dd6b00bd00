/*
 * A modal, undecorated JavaFX window where the player picks a betting action: fold, check or call,
 * raise, or all-in. The constructor builds every control once at fixed pixel positions. setup must
 * run before each showing: it resets the player's flags, copies their money and makes the middle
 * button either check or call. All buttons share one mouse-press filter that reads the button's
 * id, updates the shared game state, hides the window and returns control to the game through
 * checkBet.
 */
package application;

import java.awt.Dimension;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class DialogMyBet extends Stage {
	/**
	 * Points at the dialog itself, because inside the anonymous handler "this" is the handler, not
	 * the dialog.
	 */
	Stage stage;																	// child stage(myBetDlg)
	Pane pane = new Pane();															// top pane
	MainPane mainPane;
	Game game;
	Texts texts;
	
	Dimension wSize = new Dimension(210, 213);										// stage size
	
	Label header;
	Label txtM;
	Label txtC;
	Label amountC;
	Label txtR;
	TextField amountR;
	Label msg;
	Button allinBtn;
	Button foldBtn;
	Button betBtn;
	Button raiseBtn;
	
	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12.0);
	Font comic14 = Font.font("Comic Sans MS", FontWeight.NORMAL, 14.0);
	Font comic16 = Font.font("Comic Sans MS", FontWeight.NORMAL, 16.0);
	Font comic18b = Font.font("Comic Sans MS", FontWeight.BOLD, 18.0);
	
	/**
	 * Snapshot of the player's money taken in setup, used both to limit a raise and as the all-in
	 * amount.
	 */
	int money;
	
	public DialogMyBet(MainPane mainPane) {
		super(StageStyle.UNDECORATED);
		this.mainPane = mainPane;
		game = this.mainPane.G;
		texts = this.mainPane.T;
		stage = this;
		
		// An exception here is only printed, which leaves the dialog partly built; for example, a
		// missing application.css makes getResource return null and toExternalForm throw.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void init() throws Exception {
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		// While shown, the dialog blocks input to every other window of the application.
		this.initModality(Modality.APPLICATION_MODAL); 
		pane.getStyleClass().add("myBetPane");
		
		header = new Label(texts.get(9));
		header.setPrefWidth(190);
		header.setAlignment(Pos.CENTER);
		header.setFont(comic18b);
		header.setStyle("-fx-text-fill: black");
		header.relocate(10, 5);
		pane.getChildren().add(header);
		
		txtM = new Label();
		txtM.relocate(15, 47);
		txtM.setFont(comic12);
		pane.getChildren().add(txtM);
		
		allinBtn = new Button(texts.get(10));
		allinBtn.relocate(135, 45);
		allinBtn.setPrefSize(60, 15);
		allinBtn.setPadding(new Insets(2));
		allinBtn.setCursor(Cursor.HAND);
		allinBtn.setId("ALLIN");
		allinBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(allinBtn);
		
		txtC = new Label(); // can change text
		txtC.relocate(10, 80);
		txtC.setPrefWidth(90);
		txtC.setAlignment(Pos.CENTER_RIGHT);
		txtC.setFont(comic16);
		txtC.setStyle("-fx-text-fill: blue");
		pane.getChildren().add(txtC);
		
		amountC = new Label();
		amountC.relocate(102, 80);
		amountC.setFont(comic16);
		amountC.setStyle("-fx-text-fill: blue");
		pane.getChildren().add(amountC);
		
		txtR = new Label(texts.get(11));
		txtR.relocate(10, 111);
		txtR.setPrefWidth(90);
		txtR.setAlignment(Pos.CENTER_RIGHT);
		txtR.setFont(comic16);
		txtR.setStyle("-fx-text-fill: red");
		pane.getChildren().add(txtR);
		
		amountR = new TextField();
		amountR.relocate(102, 110);
		amountR.getStyleClass().add("myBetRaise");
		amountR.setMaxSize(60, 25);
		amountR.setMinSize(70, 25);
		amountR.setPrefWidth(-1);
		amountR.setPrefHeight(-1);
		amountR.setFont(comic16);
		pane.getChildren().add(amountR);
		
		msg = new Label();
		msg.relocate(15, 140);
		msg.setFont(comic14);
		msg.setStyle("-fx-text-fill: red");
		pane.getChildren().add(msg);
		
		foldBtn = new Button(texts.get(12));
		foldBtn.relocate(14, 175);
		foldBtn.setPrefWidth(48);
		foldBtn.setCursor(Cursor.HAND);
		foldBtn.setId("FOLD");
		foldBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(foldBtn);
		
		betBtn = new Button();
		betBtn.relocate(73, 175);
		betBtn.setPrefWidth(58);
		betBtn.setStyle("-fx-text-fill: blue");
		betBtn.setCursor(Cursor.HAND);
		// Only a starting value; setup switches the id to CHECK or CALL, and the handler routes on
		// that id.
		betBtn.setId("CHECK");
		betBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(betBtn);
		
		raiseBtn = new Button(texts.get(13));
		raiseBtn.relocate(142, 175);
		raiseBtn.setPrefWidth(48);
		raiseBtn.setStyle("-fx-text-fill: red");
		raiseBtn.setCursor(Cursor.HAND);
		raiseBtn.setId("RAISE");
		raiseBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(raiseBtn);
	}
	
	public void setup() {
		// Places the dialog at a fixed offset from the main window, so it follows that window
		// wherever it was moved.
		setX(mainPane.stage.getX() + 230);
		setY(mainPane.stage.getY() + 540);
		// Cleared on every setup so a check or raise from an earlier turn does not carry into this
		// one.
		game.player.checked = false;
		game.player.raised = false;
		money = game.player.money;
		txtM.setText(texts.get(14) + money);
		msg.setText(texts.get(42));
		msg.setVisible(false);
		
		// All-in and a custom raise amount exist only in no-limit games; otherwise the field is
		// disabled and keeps minRaise, so a raise is always exactly minRaise.
		allinBtn.setVisible(game.noLimit);
		amountR.setDisable(!game.noLimit);
		amountR.setText(Integer.toString(game.minRaise));
		// With nothing bet yet the middle button checks and the amount to call is hidden;
		// otherwise it calls and shows currBet.
		if(game.currBet == 0) {
			betBtn.setText(texts.get(15));
			betBtn.setId("CHECK");
			txtC.setVisible(false);
			amountC.setVisible(false);
		}
		else {
			betBtn.setText(texts.get(16));
			betBtn.setId("CALL");
			txtC.setText(texts.get(17));
			amountC.setText(Integer.toString(game.currBet));
			txtC.setVisible(true);
			amountC.setVisible(true);
		}
	}

	// Applies the chosen action to the player's bet, then closes the dialog and lets the game continue
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			// Stays 0 unless the action is a raise.
			int bet = 0;
			String id = ((Node) e.getSource()).getId();
			switch(id) {
			case "FOLD" :
				game.player.state = Game.FOLDED;
				break;
			case "CHECK" :
				game.player.checked = true;
				break;
			// A call changes neither the flags nor currBet, so checkBet sees a player who neither
			// checked nor raised.
			case "CALL" :
				break;
			case "RAISE" :
				try {
					bet = Integer.parseInt(amountR.getText());
				} catch(NumberFormatException ae) {
					// Invalid input shows the warning, and the return keeps the dialog open so the
					// player can try again.
					msg.setVisible(true);
					return;
				}
				// The raise must be at least the minimum raise and, with the bet to call, no more
				// than the player's money, e.g. with minRaise 10, money 100 and 20 to call, an
				// amount from 10 to 80 is accepted.
				if(bet == 0 || bet > money - game.currBet || bet < game.minRaise) {
					msg.setVisible(true);
					return;
				}
				game.player.raised = true;
				// The raise is added on top of the current bet; for example, currBet 20 plus a
				// raise of 30 gives 50.
				game.currBet += bet;
				break;
			case "ALLIN" :
				// Replaces currBet with all of the player's money rather than adding to it.
				game.currBet = money;
				game.player.allIn = true;
			}
			
			// Every action that gets this far closes the dialog and hides the player's cards
			// before the game checks the bet.
			stage.hide();
			mainPane.B.myCards.setVisible(false);
			game.checkBet();
		}
	};
}
