/*
 * Shows a modal utility window for paging through the table backgrounds in M.bgList and picking
 * one of them. The constructor copies its references from the opening DialogSettings and builds
 * the controls once in init. Before each showing, setup places the window next to the settings
 * stage and returns the preview to G.bgnr. The image, both arrows and the OK button are wired to
 * one press handler that branches on the node id.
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
 * Chooses the table background, res/bg/bg1.jpg, bg2.jpg ...
 */
public class BgChooser extends Stage {

	MainPane M;						
	Game G;
	DialogSettings settdlg;			
	Stage stage;
	
    Pane pane = new Pane();
    Dimension wSize = new Dimension(320,265);
    Label header;
    ImageView prev = new ImageView();
    ImageView next = new ImageView();
    Label tix = new Label();
    Button OKButton;
    
	ImageView bgImg = new ImageView();
	Label txt1;
	
	Image bgIcon;
	/**
	 * bixMax is the last valid list index; bix is the previewed index, which the arrow cases wrap
	 * to stay inside 0..bixMax.
	 */
	int bixMax;
	int bix;	

	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic16 = Font.font("Comic Sans MS", FontWeight.NORMAL, 16);
	Font comic26 = Font.font("Comic Sans MS", FontWeight.NORMAL, 26);

	String[] filenames;
	String viewing;
	
	/**
	 * A pop-up dialog, opened from DialogSettings.
	 */
	public BgChooser(DialogSettings dlg) {
		super(StageStyle.UTILITY);
		settdlg = dlg;
		M = dlg.M;
		G = dlg.G;
		// Lets the press handler hide this window.
		stage = this;
		try { init();} 
		catch (Exception e) { e.printStackTrace();}
	}

	/**
	 * Builds the whole dialog.
	 */
	private void init() {
		setTitle(M.T.get(43));

		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		// While shown, input to the application's other windows, including the settings dialog, is
		// blocked.
		initModality(Modality.APPLICATION_MODAL);

		// A list of eight backgrounds gives bixMax 7, so bix runs over 0..7.
		bixMax = M.bgList.size()-1;
		bix = G.bgnr;

		header = new Label(M.T.get(47));
		header.setPrefWidth(300);
		header.setAlignment(Pos.CENTER);
		header.setFont(comic26);
		header.relocate(10,5);
		pane.getChildren().add(header);
		
		bgImg.setImage(M.bgList.get(bix));
		bgImg.setCursor(Cursor.HAND);
		bgImg.setId("BG");
		bgImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		bgImg.relocate(93,90);
		pane.getChildren().add(bgImg);
		
		prev.setImage(new Image(M.imageDir + "arrow-left.png"));
		prev.setCursor(Cursor.HAND);
		prev.setId("PREV");
		prev.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		prev.relocate(12,110);
		pane.getChildren().add(prev);

		next.setImage(new Image(M.imageDir + "arrow-right.png"));
		next.setCursor(Cursor.HAND);
		next.setId("NEXT");
		next.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		next.relocate(270,110);
		pane.getChildren().add(next);

		tix.relocate(141,52);
		tix.setFont(comic12);
		// 1-based counter: index 2 of eight backgrounds reads "3/8".
		viewing = String.format("%d/%d", bix+1, bixMax+1);
		tix.setText(viewing);
		pane.getChildren().add(tix);

		txt1 = new Label(M.T.get(39));
		txt1.setPrefWidth(300);
		txt1.setAlignment(Pos.CENTER);
		txt1.relocate(10,195);
		txt1.setFont(comic12);
		pane.getChildren().add(txt1);

		OKButton = new Button(M.T.get(48));
		OKButton.relocate(125,225);
		OKButton.setPrefWidth(55);
		OKButton.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		OKButton.setCursor(Cursor.HAND);
		OKButton.setId("CLOSE");
		pane.getChildren().add(OKButton);
	}

	/**
	 * Offsets the window from the settings stage. If bix no longer equals G.bgnr, because the user
	 * browsed without picking or the setting changed, the preview returns to the current
	 * background; else nothing is reloaded.
	 */
	public void setup() {
		setX(settdlg.stage.getX()+57);
		setY(settdlg.stage.getY()+80);
		if (bix != G.bgnr) {
			bix = G.bgnr;
			viewing = String.format("%d/%d", bix+1, bixMax+1);
			tix.setText(viewing);
			bgImg.setImage(M.bgList.get(bix));
		}
	}

	/**
	 * Reacts to a mouse press on one of the nodes; what happens depends on the id of the node that
	 * was pressed.
	 */
	EventHandler<MouseEvent> pressedHandler = (MouseEvent e) -> {
		// Dispatches on the ids set in init; as a MOUSE_PRESSED filter, OK acts on press, not on
		// release.
		Node source = (Node)e.getSource();
		String id = source.getId();
		switch (id) {
			// Stores the pick in newbgnr, leaving bgnr untouched here, applies it through
			// M.setBgImage and updates the settings dialog's preview.
			case "BG" :					G.newbgnr = bix;
										M.setBgImage();
										settdlg.bgImg.setImage(M.bgList.get(G.newbgnr));
										break;
			// Forward wrap: at index 7 of eight, NEXT returns to 0 and shows "1/8".
			case "NEXT" :				bix++;
										if (bix > bixMax) {bix=0;}
										viewing = String.format("%d/%d", bix+1, bixMax+1);
										tix.setText(viewing);
										bgImg.setImage(M.bgList.get(bix));
										break;
			// Backward wrap: PREV from index 0 moves to bixMax.
			case "PREV" :				bix--;
										if (bix < 0) {bix=bixMax;}
										viewing = String.format("%d/%d", bix+1, bixMax+1);
										tix.setText(viewing);
										bgImg.setImage(M.bgList.get(bix));
										break;
			// The stage is only hidden, so its controls survive for the next setup and show.
			case "CLOSE" :				stage.hide();
										break;
		}
	};

}
