/*
 * Draws the poker table as a pane with the table image, ten clickable chairs, dealer and blind
 * buttons, the enlarged own cards, a star, a log toggle, bet chips and winner markers. The
 * constructor registers the board with the game as game.B before init, and init calls
 * game.createPlayers and game.createCards in the middle and at the end of the build. Chips are
 * added by betMoney and kept in a list until removeMoney clears them. Winners are gathered by
 * addWinner and shown together by showWinner, which reuses four winner images in rotation and
 * starts the game's winTimer. One mouse-press filter serves the chairs, the dealer button and the
 * log button, and it dispatches on the node id.
 */
package application;

import java.util.ArrayList;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

public class Board extends Pane {
	MainPane mainPane;
	Game game;
	Texts texts;
	
	ImageView table, dealerBtn, sbBtn, bbBtn, star;
	Image meIcon;
	BigCards myCards;
	/**
	 * Chair views indexed by seat number 0 to 9; the same index is stored as the node id.
	 */
	ImageView chair[] = new ImageView[10];
	
	/**
	 * chX, chY and chA are parallel arrays indexed by seat, giving position and the rotation in
	 * degrees passed to setRotate; seat 0 sits at (425, 522) unrotated and seat 4 at (426, 11)
	 * turned 180.
	 */
	int chX[] = {425, 202, 120, 198, 426, 671, 902, 975, 896, 673};
	int chY[] = {522, 458, 266, 75, 11, 10, 76, 266, 459, 522};
	int chA[] = {0, 45, 90, 135, 180, 180, 225, 270, 315, 0};
	
	/**
	 * Five chip images; betMoney picks one at random for each bet.
	 */
	Image moneyIcons[];
	/**
	 * Every chip view added by betMoney, in order, until removeMoney takes them all off the pane.
	 */
	ArrayList<ImageView> money;
	
	/**
	 * Four reusable winner images; wIx is the last one used and starts at -1 so that the first
	 * showWinner uses image 0.
	 */
	ImageView winImg[];
	int wIx;
	/**
	 * Players collected by addWinner, at most one per nr, emptied at the end of showWinner.
	 */
	ArrayList<Player> winPos;

	Image logShow, logHide;
	ImageView logBtn;
	
	/**
	 * The lists are created before init, and game.B is set before init so that the board is
	 * already registered when init calls into the game; an exception from init is only printed,
	 * which can leave the board partly built.
	 */
	public Board(MainPane m) {
		
		moneyIcons = new Image[5];
		money = new ArrayList<>();
		winImg = new ImageView[4];
		wIx = -1;
		winPos = new ArrayList<>();
		
		try {
			mainPane = m;
			game = mainPane.G;
			texts = mainPane.T;
			game.B = this;
			init();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void init() throws Exception {
		
		// Height leaves room for the icon bar plus 30 more pixels.
		setPrefSize(mainPane.pSize.width, mainPane.pSize.height - mainPane.iconsHeight - 30);
		
		table = new ImageView(new Image(mainPane.imageDir + "table.png"));
		table.relocate(239, 109);
		getChildren().add(table);
		
		Image image = new Image(mainPane.imageDir + "chair.png");
		for (int i = 0; i < 10; i++) {
			ImageView icon = new ImageView(image);
			icon.relocate(chX[i], chY[i]);
			icon.setRotate(chA[i]);
			// The seat index as text; pressedHandler parses it back with Integer.parseInt.
			icon.setId(Integer.toString(i));
			icon.setCursor(Cursor.HAND);
			icon.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
			chair[i] = icon;
			getChildren().add(chair[i]);
		}
		
		dealerBtn = new ImageView(new Image(mainPane.imageDir + "dealer3.png"));
		dealerBtn.relocate(game.dealerPX, game.dealerPY);
		
		dealerBtn.setId("DEALER");
		dealerBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		dealerBtn.setCursor(Cursor.HAND);
		// Tooltip only when pressDealerBtn is set; changeLang repeats the same condition.
		if (game.pressDealerBtn) Tooltip.install(dealerBtn, new Tooltip(texts.get(45)));
		
		getChildren().add(dealerBtn);
		
		sbBtn = new ImageView(new Image(mainPane.imageDir + "sb1.png"));
		sbBtn.relocate(game.sbX, game.sbY);
		getChildren().add(sbBtn);
		
		bbBtn = new ImageView(new Image(mainPane.imageDir + "bb1.png"));
		bbBtn.relocate(game.bbX, game.bbY);
		getChildren().add(bbBtn);
		
		// Called after the table, chairs and buttons are in place and before the big cards; later
		// children are drawn on top of earlier ones.
		game.createPlayers();		// players
		
		myCards = new BigCards(this);	// my cards in bigger size
		getChildren().add(myCards);

		// File name follows game.meNr, so meNr 2 loads me2.png; the image is only loaded here, not
		// added to the pane.
		meIcon = new Image(mainPane.imageDir + "me" + game.meNr + ".png");
		
		star = new ImageView(new Image(mainPane.imageDir + "star.png"));
		star.relocate(600, 280);
		star.setVisible(true);
		getChildren().add(star);

		logShow = new Image(mainPane.imageDir + "btnshow.png");
		logHide = new Image(mainPane.imageDir + "btnhide.png");
		
		logBtn = new ImageView(logShow);
		logBtn.relocate(1195, 50);
		logBtn.setId("LOG");
		Tooltip.install(logBtn, new Tooltip(texts.get(7)));
		logBtn.setCursor(Cursor.HAND);
		logBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(logBtn);
		
		moneyIcons[0] = new Image(mainPane.imageDir + "money1.png");
		moneyIcons[1] = new Image(mainPane.imageDir + "money2.png");
		moneyIcons[2] = new Image(mainPane.imageDir + "money3.png");
		moneyIcons[3] = new Image(mainPane.imageDir + "money4.png");
		moneyIcons[4] = new Image(mainPane.imageDir + "money5.png");
		
		// All four winner images start hidden at (0, 100); showWinner moves them to the winner's
		// spot.
		for (int i = 0; i < 4; i++) {
			winImg[i] = new ImageView(mainPane.imageDir + "winner" + i + ".png");
			winImg[i].relocate(0, 100);
			winImg[i].setVisible(false);
			getChildren().add(winImg[i]);
		}
		
		game.createCards();	// common cards
	}
	
	/**
	 * Adds a random chip at the start point and writes a random target into game.toXM and
	 * game.toYM, x in 566 to 635 and y in 310 to 336; the view is returned to the caller and stays
	 * in money until removeMoney.
	 */
	public ImageView betMoney(int fromX, int fromY) {

		int i = game.rn.nextInt(5);
		ImageView m = new ImageView(moneyIcons[i]);
		
		// random coordinates (on table) for my money
		game.toXM = 566 + game.rn.nextInt(70);
		game.toYM = 310 + game.rn.nextInt(27);
		
		m.relocate(fromX, fromY);
		getChildren().add(m);
		money.add(m);
		return m;
	}
	
	public void removeMoney() {
		
		// Takes from the front until empty, removing each view from the pane as well as from the
		// list.
		while (money.size() > 0) {
			ImageView m = money.remove(0);
			getChildren().remove(m);			
		}
	}
	
	public void addWinner(Player p) {
		
		// make a list of winner positions to show them later
		int i;
		// Linear search by nr; if the loop runs to the end, no match was found and p is added.
		// With nr 3 and 5 listed, adding nr 5 stops at i = 1 and nothing is added.
		for (i = 0; i < winPos.size(); i++) {
			Player w = winPos.get(i);
			if (w.nr == p.nr) break;
		}
		if (i == winPos.size()) winPos.add(p);
	}
	
	public void showWinner() {
		
		if (winPos.size() == 0) return;
		
		// show winner images
		int nr = 0;
		for (int i = 0; i < winPos.size(); i++) {
			// wIx wraps from 3 to 0 and carries on from the previous call; with wIx at 2 and two
			// winners, images 3 and 0 are used.
			wIx++; if (wIx == 4) wIx = 0;
			nr = winPos.get(i).nr;
			winImg[wIx].relocate(game.winnerX[nr], game.winnerY[nr]);
			winImg[wIx].toFront();
			game.wiList.add(winImg[wIx]);
			// Stops after the fourth winner, since only four images exist.
			if (i == 3) break;
		}
		// wiList holds the images for the timer, which starts with its counter reset to 0.
		game.winCtr = 0;
		game.winTimer.play();
		
		// sometimes show a video if player wins
		if (nr == 0 && game.rn.nextInt(100) < 25) {
			mainPane.video.showVideo();
		}
		
		winPos.clear();
	}
	
	/**
	 * After showLog, the button image and tooltip are chosen from log.hidden: hidden gives logShow
	 * and text 7, otherwise logHide and text 8.
	 */
	public void logClicked() {
		
		mainPane.log.showLog();
		if (mainPane.log.hidden) {    		
			logBtn.setImage(logShow);
			Tooltip.install(logBtn, new Tooltip(texts.get(7)));
		} else {    		
			logBtn.setImage(logHide);
			Tooltip.install(logBtn, new Tooltip(texts.get(8)));
		}
	}
	
	public void changeLang(int lang) {

		// changes "all" texts on language change
		
		texts.setLang(lang);

		mainPane.newBtn.setImage(mainPane.newImg[lang]);
		mainPane.quitBtn.setImage(mainPane.quitImg[lang]);
		mainPane.playBtn.setImage(mainPane.playImg[lang]);

		Tooltip.install(mainPane.newBtn, new Tooltip(texts.get(1)));
		Tooltip.install(mainPane.quitBtn, new Tooltip(texts.get(2)));
		Tooltip.install(mainPane.playBtn, new Tooltip(texts.get(3)));
		
		Tooltip.install(mainPane.statBtn, new Tooltip(texts.get(75)));
		Tooltip.install(mainPane.settingsBtn, new Tooltip(texts.get(4)));
		Tooltip.install(mainPane.aboutBtn, new Tooltip(texts.get(5)));
		Tooltip.install(mainPane.exitBtn, new Tooltip(texts.get(6)));

		if (game.pressDealerBtn) Tooltip.install(dealerBtn, new Tooltip(texts.get(45)));

		if (mainPane.log.hidden) Tooltip.install(logBtn, new Tooltip(texts.get(7)));
		else Tooltip.install(logBtn, new Tooltip(texts.get(8)));
		
		// Dialogs are updated only if they already exist; a dialog built later reads the texts
		// when it is built.
		if (mainPane.mybetDlg != null) {
    		mainPane.mybetDlg.header.setText(texts.get(9));
    		mainPane.mybetDlg.allinBtn.setText(texts.get(10));
    		mainPane.mybetDlg.txtR.setText(texts.get(11));
    		mainPane.mybetDlg.foldBtn.setText(texts.get(12));
    		mainPane.mybetDlg.raiseBtn.setText(texts.get(13));
		}
		
		if (mainPane.statDlg != null) {
			mainPane.statDlg.header.setText(mainPane.T.get(77));
			mainPane.statDlg.txt1.setText(mainPane.T.get(78));
			mainPane.statDlg.resetBtn.setText(texts.get(76));
		}
		
		if (mainPane.aboutDlg != null) {
			mainPane.aboutDlg.setTitle(texts.get(18) + "TexasFX");
			mainPane.aboutDlg.label2.setText(texts.get(19));
			mainPane.aboutDlg.helpBtn.setText(texts.get(20));
		}
		
		game.playerName[0] = texts.get(21);
		game.lang = lang;
		mainPane.showMessage("");
	}
	
	// event handlers
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {			
		@Override
		public void handle(MouseEvent e) {
			Node source = (Node)e.getSource();
			String id = source.getId();
			
			// A press with a click count above one is consumed and ignored, unless it was already
			// consumed, in which case it falls through to the normal dispatch.
			if (e.getClickCount() > 1) {
				if (!e.isConsumed()) {
					e.consume();
					return;
				}
			}
			
			if (e.getButton() == MouseButton.PRIMARY) {
				
				// The ids checked here are the ones set in init: chair indexes 0 to 9, DEALER and
				// LOG.
				switch (id) {
				case "DEALER":
					// The flag is cleared before dealerAction, so further presses do nothing until
					// the game sets it again.
					if (!game.dealerBtnActive) return;
					game.dealerBtnActive = false;
					game.dealerAction();
					break;
				case "0": case "1": case "2": case "3": case "4": case "5":
				case "6": case "7": case "8": case "9":
	    			// Seats can only be taken while game.state is NEWGAME; presses at any other time are
	    			// ignored.
	    			if (game.state != Game.NEWGAME) return;
	    			// Seat number parsed from the chair id.
	    			game.addPlayer(Integer.parseInt(id));
	    			break;
				case "LOG":
					logClicked();
					break;
				}
			}
		}
	};
}
