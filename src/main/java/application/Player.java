package application;

import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

/**
 * One seat at the table: the player's money, bets, cards and hand score, and his picture, name and
 * chips on the board.
 */
public class Player {

	Board B;
	Game G;
	int nr;
	String name;
	int money;
	int bet;
	int potNr;
	int state;
	boolean checked;
	boolean allIn;
	boolean raised;
	Card card1;
	Card card2;
	Card dcard;
	int cvalue;
	int[] hc = new int[5];

	ImageView picture = new ImageView();
	Label info = new Label();
	ImageView moneyImage;

	public Player(Board b, int n) {
		B = b;
		G = b.game;
		nr = n;

		// Each seat's positions come from Game's tables, indexed by the seat number.
		picture.relocate(G.playerX[nr], G.playerY[nr]);
		info.relocate(G.infoX[nr], G.infoY[nr]);
		info.setFont(Font.font("Comic Sans MS", FontWeight.BOLD, 14));
		info.setStyle("-fx-text-fill: white");
		moneyImage = new ImageView(new Image(B.mainPane.imageDir + "chips.png"));
		moneyImage.relocate(G.moneyX[nr], G.moneyY[nr]);
		// Starts hidden; the nodes are on the board but not visible until the seat is taken.
		showPlayer(false);
		B.getChildren().addAll(picture, info, moneyImage);
	}

	/**
	 * Seats the player (true) with the name of his seat, or takes him off the board (false).
	 */
	public void showPlayer(boolean show) {
		if (show) {
			name = G.playerName[nr];
			info.setText(name);
			// Seat 0 is you and shows your chosen avatar; other seats use playerN.png.
			if (nr == 0) picture.setImage(B.meIcon);
			else picture.setImage(new Image(B.mainPane.imageDir + "player" + nr + ".png"));
			// Only seating resets the state; hiding leaves state and name as they were.
			state = Game.IN;
		}
		picture.setVisible(show);
		info.setVisible(show);
		moneyImage.setVisible(show);
	}
}
