/*
 * Shows a half-transparent box on the table with the total pot and the money of every occupied
 * seat. It starts hidden, and showPot rebuilds its text from the game's state each time it is
 * called.
 */
package application;

import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

/**
 * The pot and the money of each seated player, beside the table.
 */
public class ScorePanel extends Pane {

	Game G;
	Texts T;
	Label txt = new Label();

	public ScorePanel(MainPane m) {
		G = m.G;
		T = m.T;
		setPrefSize(175, 190);
		setStyle("-fx-background-color: rgba(0,0,0,0.5); -fx-border-color: white");
		txt.relocate(8, 5);
		txt.setFont(Font.font("Monospaced", FontWeight.BOLD, 13));
		txt.setStyle("-fx-text-fill: white");
		getChildren().add(txt);
		setVisible(false);
	}

	/**
	 * The total is roundPot plus pots[0] through pots[potNr], inclusive. For example, roundPot 20,
	 * potNr 0 and pots[0] 0 give "Pot: $20". Each name is padded or cut to 10 characters so that
	 * the amounts line up.
	 */
	public void showPot() {
		int pot = G.roundPot;
		for (int i = 0; i <= G.potNr; i++) pot += G.pots[i];
		String s = String.format("%s: $%d\n", T.get(30), pot);
		for (int i = 0; i < 10; i++) {
			Player p = G.table[i];
			if (p != null) s += String.format("\n%-10.10s $%d", p.name, p.money);
		}
		txt.setText(s);
	}
}
