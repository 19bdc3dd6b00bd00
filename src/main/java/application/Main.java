/*
 * Starts the JavaFX program: start builds the MainPane and shows it in a fixed-size window sized
 * and placed by that pane's pSize and wPos, then opens the log at once if G.logStart is set.
 */
package application;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Main extends Application {

	@Override
	public void start(Stage stage) {
		MainPane m = new MainPane(stage);
		stage.setScene(new Scene(m, m.pSize.width, m.pSize.height));
		stage.setTitle("TexasFX");
		stage.setResizable(false);
		stage.setX(m.wPos.x);
		stage.setY(m.wPos.y);
		stage.show();
		if (m.G.logStart) m.B.logClicked();
	}

	public static void main(String[] args) {
		launch(args);
	}
}
