package application;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

/**
 * Your own two cards, those of seat 0, in a larger size.
 */
public class BigCards extends Pane {
    
	MainPane M;						
	Board B;						
	Game G;
	Player p;

	ImageView card1;
	ImageView card2;
    
	Card c1 = null;
	Card c2 = null;
	
	/**
	 * Large pictures of the 2 cards of player 0 (myself).
	 */
	public BigCards(Board b) {
		B = b;
		M = b.mainPane;
		G = b.game;

		setPrefSize(155, 109);
		relocate(G.cardpX[0],G.cardpY[0]);
		setVisible(false);

		card1 = new ImageView();
		card1.relocate(0,0);
		card1.setId("MYCARDS");
		getChildren().add(card1);

		card2 = new ImageView();
		card2.relocate(80,0);
		card2.setId("MYCARDS");
		getChildren().add(card2);
    }

	public void showCards() {
		p = G.table[0];		
		// With either card missing nothing is shown and the cached cards stay as they were.
		if ((p.card1 == null) || (p.card2 == null)) {return;}	// no cards
		if ( (c1 != null) && (c2 != null)) {		//avoid double loading of images
			// Compares by identity, so the images are reloaded only when a different Card object
			// is dealt.
			if ((c1 == p.card1) && (c2 == p.card2)) {
				toFront();
				setVisible(true);
				return;
			}
		}
		c1 = p.card1;
		c2 = p.card2;
		// File name is folder, colour character and two-digit number, e.g. colour 'H' with nr 7
		// gives "file:res/cards75/H07.png".
		String fname =String.format("%s%c%02d.png", "file:res/cards75/", c1.color, c1.nr);
		card1.setImage(new Image(fname));
		fname =String.format("%s%c%02d.png", "file:res/cards75/", c2.color, c2.nr);
		card2.setImage(new Image(fname));

		toFront();
		setVisible(true);
	}
	
}
