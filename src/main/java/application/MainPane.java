/*
 * Builds the main window and joins the game's parts. The Game is created first, because the Board
 * and ScorePanel are built from this pane and read its G, and the LogFrame exists before the
 * backgrounds are listed, since their file filter is one of its inner classes. Each icon carries
 * an id, and pressedHandler sends every click to the game or to a dialog that is created on first
 * use and refreshed with setup before it is shown. quitGame stops all of the game's timers and
 * returns the window to the state where only New is offered.
 */
package application;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

/**
 * The main window's content: the icon bar, the table (Board) and the message line. It creates and
 * joins the game's parts.
 */
public class MainPane extends Pane {

	/**
	 * Used as a relative path, so the backgrounds are found from the working directory the program
	 * is started in.
	 */
	final String bgDir = "res/bg/";  //background pictures here
	Stage stage;
	Texts T;
	Game G;
	Board B;
	LogFrame log;
	ScorePanel scorePanel;
	VideoWindow video;
	HelpWindow help;
	DialogMyBet mybetDlg;
	DialogStat statDlg;
	DialogAbout aboutDlg;
	DialogSettings settingsDlg;

	/**
	 * The scene is built at this size and the message line is placed 26 pixels above its bottom
	 * edge, so changing the height also moves that line.
	 */
	Dimension pSize = new Dimension(1250, 840);  //main stage size
	int iconsHeight = 50;
	Point wPos = new Point(50, 30);
	String imageDir = "file:res/images/";
	String[] bgFiles;
	ArrayList<Image> bgList = new ArrayList<>();

	ImageView newBtn, quitBtn, playBtn, statBtn, settingsBtn, aboutBtn, exitBtn;
	Image[] newImg, quitImg, playImg;
	Label message = new Label();

	public MainPane(Stage s) {
		stage = s;
		T = new Texts();
		G = new Game(this);

		message.relocate(20, pSize.height - 26);
		message.setFont(Font.font("Comic Sans MS", FontWeight.BOLD, 16));
		message.setStyle("-fx-text-fill: white");
		getChildren().add(message);

		B = new Board(this);
		B.relocate(0, iconsHeight);
		getChildren().add(B);

		scorePanel = new ScorePanel(this);
		scorePanel.relocate(8, 420);
		B.getChildren().add(scorePanel);

		log = new LogFrame(this);
		video = new VideoWindow(this);

		// Each of these arrays holds two pictures, with index 1 as the second language; the
		// settings test checks that newBtn shows newImg[1] after a switch to language 1.
		newImg = new Image[] {new Image(imageDir + "new_us.png"), new Image(imageDir + "new_sv.png")};
		quitImg = new Image[] {new Image(imageDir + "quit_us.png"), new Image(imageDir + "quit_sv.png")};
		playImg = new Image[] {new Image(imageDir + "play_us.png"), new Image(imageDir + "play_sv.png")};
		// New and Quit share x = 10. Only one of them is visible at a time, because quitGame hides
		// Quit and shows New again.
		newBtn = icon("NEW", null, 10);
		quitBtn = icon("QUIT", null, 10);
		playBtn = icon("PLAY", null, 60);
		statBtn = icon("STAT", "stat.png", 130);
		settingsBtn = icon("SETTINGS", "settings.png", 180);
		aboutBtn = icon("ABOUT", "about.png", 230);
		exitBtn = icon("EXIT", "exit.png", pSize.width - 50);
		quitBtn.setVisible(false);
		playBtn.setVisible(false);
		B.changeLang(G.lang);

		getBackgrounds();
		setBgImage();

		stage.setOnCloseRequest(e -> Platform.exit());
		stage.addEventFilter(KeyEvent.KEY_PRESSED, keyHandler);
	}

	/**
	 * Adds an icon to this pane at height 5. The id is the key that pressedHandler switches on,
	 * and a null file leaves the view with no picture.
	 */
	ImageView icon(String id, String file, int x) {
		ImageView iv = new ImageView();
		if (file != null) iv.setImage(new Image(imageDir + file));
		iv.relocate(x, 5);
		iv.setId(id);
		iv.setCursor(Cursor.HAND);
		iv.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(iv);
		return iv;
	}

	/**
	 * Thumbnails of the table backgrounds, in the order of their file names.
	 */
	public void getBackgrounds() {
		// File.list returns null when the folder is missing or cannot be read, and the early
		// return leaves bgList empty in that case.
		bgFiles = new File(bgDir).list(log.new Bg2Filter());	// the same bg1.jpg, bg2.jpg ... names
		if (bgFiles == null) return;
		// Names are sorted as plain strings, so an index into bgFiles or bgList refers to the same
		// picture in both. Under this ordering, bg10.jpg comes before bg2.jpg.
		Arrays.sort(bgFiles);
		// A width of 130 with a height of 0 and preserveRatio set makes JavaFX work out the height
		// from the picture's aspect ratio.
		for (String name : bgFiles) bgList.add(new Image("file:" + bgDir + name, 130, 0, true, true));
	}

	/**
	 * Applies G.newbgnr, the requested picture, and stores it in G.bgnr, the one being shown. With
	 * 3 files, a request of 5 is reset to 0, so bg1 is shown and 0 is kept.
	 */
	public void setBgImage() {
		if (bgFiles == null || bgFiles.length == 0) return;	//no pic was found
		if (G.newbgnr == G.bgnr) return;				//same as last
		if (G.newbgnr >= bgFiles.length) G.newbgnr = 0; 	//must be inside our list
		G.bgnr = G.newbgnr;								//save in game to config
		setBackground(new Background(new BackgroundImage(new Image("file:" + bgDir + bgFiles[G.bgnr]),
				BackgroundRepeat.NO_REPEAT, BackgroundRepeat.NO_REPEAT, BackgroundPosition.DEFAULT, BackgroundSize.DEFAULT)));
	}

	public void showMessage(String txt) {
		message.setText(txt);
	}

	/**
	 * Your turn to bet: the dialog's buttons hand the turn back to the game.
	 */
	public void showMyBet() {
		// The dialog is built once and reused, and setup refreshes it before each showing.
		if (mybetDlg == null) mybetDlg = new DialogMyBet(this);
		mybetDlg.setup();
		B.myCards.showCards();
		mybetDlg.show();
	}

	public void showHelp() {
		if (help == null) help = new HelpWindow(this);
		help.setup(G.lang);
		help.show();
	}

	/**
	 * Quit: the running game stops and only New is offered.
	 */
	public void quitGame() {
		G.state = Game.INTERRUPTED;
		// Stops each of the seven timers so that no step that is already scheduled can run after
		// the game has been interrupted.
		G.gTimer.stop(); G.dbTimer.stop(); G.dmTimer.stop(); G.cTimer.stop();
		G.bTimer.stop(); G.mTimer.stop(); G.cbTimer.stop();
		G.dealerBtnActive = false;
		B.dealerBtn.setVisible(true);
		if (mybetDlg != null) mybetDlg.hide();
		B.myCards.setVisible(false);
		quitBtn.setVisible(false);
		playBtn.setVisible(false);
		newBtn.setVisible(true);
		showMessage("");
	}

	/**
	 * A single handler serves all the icons. The dialogs open with showAndWait, which blocks this
	 * handler until the dialog closes. For that reason, the tests press those icons through
	 * Platform.runLater.
	 */
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			String id = ((Node) e.getSource()).getId();
			switch (id) {
			case "NEW":
				G.initGame();
				break;
			case "QUIT":
				quitGame();
				break;
			case "PLAY":
				G.startGame();
				break;
			case "STAT":
				if (statDlg == null) statDlg = new DialogStat(MainPane.this);
				statDlg.setup();
				statDlg.showAndWait();
				break;
			case "SETTINGS":
				if (settingsDlg == null) settingsDlg = new DialogSettings(MainPane.this);
				settingsDlg.setup();
				settingsDlg.showAndWait();
				break;
			case "ABOUT":
				if (aboutDlg == null) aboutDlg = new DialogAbout(MainPane.this);
				aboutDlg.setup();
				aboutDlg.showAndWait();
				break;
			case "EXIT":
				Platform.exit();
				break;
			}
		}
	};

	/**
	 * The filter is on the stage, so F1 and F2 reach it whichever node has focus. It does nothing
	 * unless G.testA is set.
	 */
	EventHandler<KeyEvent> keyHandler = (KeyEvent e) -> {
		if (!G.testA) return;
		if (e.getCode() == KeyCode.F1) G.testFunc1();
		if (e.getCode() == KeyCode.F2) G.testFunc2();
	};
}
