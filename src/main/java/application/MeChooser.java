/*
 * Lets you browse the avatar pictures and pick one in a modal utility window. mix is the 0-based
 * index of the picture being shown, and mixMax is the last valid index. Both come from counting
 * the me*.png files, while G.meNr stores the same choice counting from 1. The arrows move mix with
 * wrap-around and redraw through showAvatar. Only a click on the picture commits the choice to the
 * game, to seat 0's picture and to the settings dialog. setup resyncs mix from G.meNr each time
 * the window is reopened.
 */
package application;

import java.awt.Dimension;
import java.io.File;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Chooses your avatar, res/images/me1.png, me2.png ..., in the layout of BgChooser.
 */
public class MeChooser extends Stage {

	MainPane M;
	Game G;
	DialogSettings settdlg;
	Stage stage;

	Pane pane = new Pane();
	Dimension wSize = new Dimension(320, 265);
	Label header;
	ImageView prev = new ImageView();
	ImageView next = new ImageView();
	Label tix = new Label();
	Button closeBtn;
	ImageView meImg = new ImageView();
	Label txt1;
	int mixMax;
	int mix;

	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic26 = Font.font("Comic Sans MS", FontWeight.NORMAL, 26);

	/**
	 * Any exception during building is only printed, which leaves the window with whatever
	 * controls had been added before the failure.
	 */
	public MeChooser(DialogSettings dlg) {
		super(StageStyle.UTILITY);
		settdlg = dlg;
		M = dlg.M;
		G = dlg.G;
		stage = this;
		try { init(); }
		catch (Exception e) { e.printStackTrace(); }
	}

	private void init() {
		setTitle(M.T.get(59));

		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);

		// the avatars are numbered from 1, the index from 0
		String[] avatars = new File("res/images").list((dir, name) -> name.matches("me[0-9]+.png"));
		// Three files give mixMax = 2. If no file is found, or the folder is missing and list
		// returns null, the value becomes -1.
		mixMax = (avatars == null ? 0 : avatars.length) - 1;
		mix = G.meNr - 1;

		header = new Label(M.T.get(58));
		header.setPrefWidth(300);
		header.setAlignment(Pos.CENTER);
		header.setFont(comic26);
		header.relocate(10, 5);
		pane.getChildren().add(header);

		meImg.setPreserveRatio(true);
		meImg.setFitHeight(90);
		meImg.setCursor(Cursor.HAND);
		meImg.setId("ME");
		meImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		meImg.relocate(115, 90);
		pane.getChildren().add(meImg);

		prev.setImage(new Image(M.imageDir + "arrow-left.png"));
		prev.setCursor(Cursor.HAND);
		prev.setId("PREV");
		prev.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		prev.relocate(12, 110);
		pane.getChildren().add(prev);

		next.setImage(new Image(M.imageDir + "arrow-right.png"));
		next.setCursor(Cursor.HAND);
		next.setId("NEXT");
		next.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		next.relocate(270, 110);
		pane.getChildren().add(next);

		tix.relocate(141, 52);
		tix.setFont(comic12);
		pane.getChildren().add(tix);
		// This call comes after tix is added because showAvatar writes into tix and meImg.
		showAvatar();

		txt1 = new Label(M.T.get(60));
		txt1.setPrefWidth(300);
		txt1.setAlignment(Pos.CENTER);
		txt1.relocate(10, 195);
		txt1.setFont(comic12);
		pane.getChildren().add(txt1);

		closeBtn = new Button(M.T.get(48));
		closeBtn.relocate(125, 225);
		closeBtn.setPrefWidth(55);
		closeBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		closeBtn.setCursor(Cursor.HAND);
		closeBtn.setId("CLOSE");
		pane.getChildren().add(closeBtn);
	}

	/**
	 * Places the window at a fixed offset from the settings dialog. Browsing that was not
	 * committed with a click is discarded here, since mix is read again from G.meNr.
	 */
	public void setup() {
		setX(settdlg.stage.getX() + 57);
		setY(settdlg.stage.getY() + 80);
		mix = G.meNr - 1;
		showAvatar();
	}

	/**
	 * With mix = 1 and mixMax = 2, this shows "2/3" and loads me2.png.
	 */
	void showAvatar() {
		tix.setText(String.format("%d/%d", mix + 1, mixMax + 1));
		meImg.setImage(new Image(M.imageDir + "me" + (mix + 1) + ".png"));
	}

	EventHandler<MouseEvent> pressedHandler = (MouseEvent e) -> {
		String id = ((Node) e.getSource()).getId();
		switch (id) {
			// A click on the picture makes it yours: in the game, on seat 0 and in the settings.
			case "ME" :		G.meNr = mix + 1;
							// The picture is stored in B.meIcon so that Player.showPlayer gives it
							// to seat 0 when players are seated later.
							M.B.meIcon = meImg.getImage();
							G.allPlayers.get(0).picture.setImage(M.B.meIcon);
							settdlg.meImg.setImage(M.B.meIcon);
							break;
			// With mixMax = 2, going forward from 2 wraps to 0, and going back from 0 wraps to 2.
			case "NEXT" :	mix++;
							if (mix > mixMax) mix = 0;
							showAvatar();
							break;
			case "PREV" :	mix--;
							if (mix < 0) mix = mixMax;
							showAvatar();
							break;
			// The window is only hidden, so the settings dialog can reuse this same instance.
			case "CLOSE" :	stage.hide();
							break;
		}
	};
}
