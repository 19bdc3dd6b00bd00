/*
 * Plays a random .mp4 clip from res/video/ in an undecorated 320×240 window placed over the main
 * window. showVideo builds a new MediaPlayer for each clip, and endVideo disposes of it and hides
 * the window, both when the clip ends and when playback fails.
 */
package application;

import java.io.File;

import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * A small window over the table that plays a clip from res/video/ and closes when it ends.
 */
public class VideoWindow extends Stage {

	final String videoDir = "res/video/";
	MainPane M;
	MediaView view = new MediaView();
	MediaPlayer player;

	public VideoWindow(MainPane m) {
		super(StageStyle.UNDECORATED);
		M = m;
		view.setFitWidth(320);
		view.setFitHeight(240);
		setScene(new Scene(new Pane(view), 320, 240));
		initModality(Modality.NONE);
		setResizable(false);
	}

	/**
	 * The clip is picked with the game's own random generator, and nothing happens when the folder
	 * is missing or holds no .mp4 file. The window is placed relative to the main stage's current
	 * position.
	 */
	public void showVideo() {
		String[] files = new File(videoDir).list((dir, name) -> name.endsWith(".mp4"));
		if (files == null || files.length == 0) return;
		String file = videoDir + files[M.G.rn.nextInt(files.length)];
		player = new MediaPlayer(new Media(new File(file).toURI().toString()));
		player.setOnEndOfMedia(this::endVideo);
		player.setOnError(() -> {
			System.err.println("Video " + file + ": " + player.getError());
			endVideo();
		});
		view.setMediaPlayer(player);
		setX(M.stage.getX() + 465);
		setY(M.stage.getY() + 300);
		show();
		player.play();
	}

	/**
	 * Disposing releases the player's media resources. The field still refers to the disposed
	 * player until the next showVideo call.
	 */
	void endVideo() {
		player.dispose();
		hide();
	}
}
