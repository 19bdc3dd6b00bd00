/*
 * Shows a modal utility window for paging through the images in M.log.bg2Array and picking one of
 * them. The constructor takes its references from the opening DialogSettings and builds all
 * controls once through init. Before each showing, setup should be called to place the window
 * relative to the settings stage and to bring the preview back to G.bg2nr. The image, both arrows
 * and the OK button share one press handler that branches on the node id.
 */
package application;

import java.awt.Dimension;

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
 * Chooses the background of the log, res/bg2/bg1.jpg, bg2.jpg ...
 */
public class Bg2Chooser extends Stage {

	MainPane M;					
	Board B;						
	Game G;
	DialogSettings settdlg;			
	Stage stage;
	
    Pane pane = new Pane();
    Dimension wSize = new Dimension(245,295);
    Label header;
    ImageView prev = new ImageView();
    ImageView next = new ImageView();
    Label tix = new Label();
    Button OKButton;
    
	ImageView bg2Img = new ImageView();
	Label txt1;

	Image bg2Icon;
	/**
	 * bix2Max is the last valid index into bg2Array; bix2 is the index currently previewed, which
	 * the arrow cases wrap to stay within 0..bix2Max.
	 */
	int bix2Max;
	int bix2;	

	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic16 = Font.font("Comic Sans MS", FontWeight.NORMAL, 16);
	Font comic22 = Font.font("Comic Sans MS", FontWeight.NORMAL, 22);

	String[] filenames;
	String viewing;
	
	/**
	 * A pop-up dialog, opened from DialogSettings.
	 */
	public Bg2Chooser(DialogSettings dlg) {
		super(StageStyle.UTILITY);
		settdlg = dlg;
		M = dlg.M;
		B = M.B;
		G = dlg.G;
		// Kept so the press handler can hide this window.
		stage = this;
		try { init();} 
		catch (Exception e) { e.printStackTrace();}
	}

	/**
	 * Builds the whole dialog.
	 */
	private void init() {
		setTitle(M.T.get(41));

		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		// Blocks input to the application's other windows, the settings dialog included, until
		// this window is hidden.
		initModality(Modality.APPLICATION_MODAL);

		// With five images in bg2Array, bix2Max is 4 and bix2 ranges over 0..4.
		bix2Max = M.log.bg2Array.length-1;
		bix2 = G.bg2nr;

		header = new Label(M.T.get(47));
		header.setPrefWidth(225);
		header.setAlignment(Pos.CENTER);
		header.setFont(comic22);
		header.relocate(10,5);
		pane.getChildren().add(header);
		
		bg2Img.setFitWidth(125);
		bg2Img.setFitHeight(150);
		bg2Img.setImage(M.log.bg2Array[bix2]);
		bg2Img.setCursor(Cursor.HAND);
		bg2Img.setId("BG");
		bg2Img.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		bg2Img.relocate(60, 80);
		pane.getChildren().add(bg2Img);
		
		prev.setImage(new Image(M.imageDir + "arrow-left.png"));
		prev.setCursor(Cursor.HAND);
		prev.setId("PREV");
		prev.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		prev.relocate(12,145);
		pane.getChildren().add(prev);

		next.setImage(new Image(M.imageDir + "arrow-right.png"));
		next.setCursor(Cursor.HAND);
		next.setId("NEXT");
		next.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		next.relocate(200,145);
		pane.getChildren().add(next);

		tix.relocate(100,55);
		tix.setFont(comic12);
		// The counter is 1-based: index 0 of five images shows "1/5".
		viewing = String.format("%d/%d", bix2+1, bix2Max+1);
		tix.setText(viewing);
		pane.getChildren().add(tix);

		txt1 = new Label(M.T.get(39));
		txt1.relocate(67, 230);
		txt1.setFont(comic12);
		pane.getChildren().add(txt1);

		OKButton = new Button(M.T.get(48));
		OKButton.relocate(95,255);
		OKButton.setPrefWidth(55);
		OKButton.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		OKButton.setCursor(Cursor.HAND);
		OKButton.setId("CLOSE");
		pane.getChildren().add(OKButton);
	}

	/**
	 * Offsets the window from the settings stage. When the user browsed away without picking, or
	 * the setting changed elsewhere, bix2 differs from G.bg2nr and the preview is reset to the
	 * current setting; otherwise the image is not reloaded.
	 */
	public void setup() {
		setX(settdlg.stage.getX()+72);
		setY(settdlg.stage.getY()+120);
		if (bix2 != G.bg2nr) {
			bix2 = G.bg2nr;
			viewing = String.format("%d/%d", bix2+1, bix2Max+1);
			tix.setText(viewing);
			bg2Img.setImage(M.log.bg2Array[bix2]);
		}
	}
	
	/**
	 * Reacts to a mouse press on one of the nodes; what happens depends on the id of the node that
	 * was pressed.
	 */
	EventHandler<MouseEvent> pressedHandler = (MouseEvent e) -> {
		// Ids were assigned in init; MOUSE_PRESSED filters fire on press, so OK reacts before the
		// button sees a release.
		Node source = (Node)e.getSource();
		String id = source.getId();
		switch (id) {
			// The pick goes into newbg2nr, not bg2nr, is applied at once and is mirrored in the
			// settings dialog's preview; the window stays open.
			case "BG" :					G.newbg2nr = bix2;
										M.log.setBg2Image();
										settdlg.bg2Img.setImage(M.log.bg2Array[G.newbg2nr]);
										break;
			// Wraps forward: at index 4 of five images, NEXT goes to 0 and the counter shows
			// "1/5".
			case "NEXT" :				bix2++;
										if (bix2 > bix2Max) {bix2=0;}
										viewing = String.format("%d/%d", bix2+1, bix2Max+1);
										tix.setText(viewing);
										bg2Img.setImage(M.log.bg2Array[bix2]);
										break;
			// Wraps backward: from index 0, PREV goes to bix2Max.
			case "PREV" :				bix2--;
										if (bix2 < 0) {bix2=bix2Max;}
										viewing = String.format("%d/%d", bix2+1, bix2Max+1);
										tix.setText(viewing);
										bg2Img.setImage(M.log.bg2Array[bix2]);
										break;
			// Hiding rather than closing keeps the built stage so setup can show it again.
			case "CLOSE" :				stage.hide();
										break;
		}
	};

}
