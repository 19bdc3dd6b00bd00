package application;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class Card extends ImageView {

	MainPane mainPane;
	Game game;
	char color;
	int nr;
	
	Image ic;
	Boolean down;
	
	public Card(Game g, char c, int i) {
		game = g;
		mainPane = game.M; 

		color = c;
		nr = i;
		down = true;
		// The file name is the colour character followed by the number padded to two digits; for
		// example 'H' and 7 give H07.png.
		ic = new Image(String.format("file:res/cards37/%c%02d.png", color, nr));
		// Every card starts face down and shows its own face only after turnCard(true).
		setImage(game.cardBack);
	}
	
	public void turnCard(Boolean show) {
		if (show) { setImage(ic); down = false; }
		else { setImage(game.cardBack); down = true; }
	}
}
