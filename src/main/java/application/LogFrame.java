/*
 * Shows game log lines in a read-only text area inside a borderless window placed at the right
 * edge of the main window. A background picture from res/bg2 sits under the text, chosen by the
 * game's bg2 numbers, and it sets whether text and border are black or white. showLog() toggles
 * the window, and addText/clean change its contents.
 */
package application;

import java.awt.Dimension;
import java.io.File;
import java.io.FilenameFilter;

import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class LogFrame extends Stage {
	
	final String bg2lib = "res/bg2/";  //background pictures here
	MainPane M;
	Game G;
	Texts T;
	Pane pane = new Pane();
	Dimension hSize = new Dimension(250, 500);  //logFrame stage size
	TextArea lText;
	String[] bg2Files;
	Image[] bg2Array;	
	ImageView logIV = new ImageView();
	int bg2lant;
	Font tfont = Font.font("Arial", FontWeight.NORMAL, 12);
	/**
	 * Tracks visibility for the showLog toggle; it starts true because the stage is not shown
	 * after construction.
	 */
	Boolean hidden = true;		


	public LogFrame(MainPane m) {
		super(StageStyle.UNDECORATED);
		M = m; G = M.G; T = M.T; //this stage shared
		try {init();} catch (Exception ex) {ex.printStackTrace();}
	}
	
	private void init() throws Exception {
		//--- scene 
		pane.getStyleClass().add("logPane");
		Scene scene = new Scene(pane, hSize.width, hSize.height); 	//init log stage
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		initModality(Modality.NONE);
		setResizable(false);
		
		//--- image view
		logIV.relocate(5, 5);
		pane.getChildren().add(logIV);
		
		//--- and a text view over
		lText = new TextArea();
		lText.getStyleClass().add("text-area");
		lText.setPrefSize(hSize.width - 10, hSize.height - 10);
		lText.setMaxSize(hSize.width - 10, hSize.height - 10);
		lText.relocate(5, 5);
		lText.setFont(tfont);
		lText.setEditable(false);
		pane.getChildren().add(lText);
		
		// The files must be listed before setBg2Image, which reads bg2Files and bg2Array.
		getBackgrounds();
		setBg2Image();	
	}
	
	
	public void getBackgrounds() {
	    bg2Files = new File(bg2lib).list(new Bg2Filter());
	    // A missing or unreadable folder gives null: the message is shown and bg2Files stays null,
	    // which turns off setBg2Image.
	    if (bg2Files == null) {
	    	M.showMessage(T.get(12));
	    	return;
	    }
	    bg2Array = new Image[bg2Files.length];
	    // The first half of the list counts as light pictures: with 6 files, bg2lant is 3, so
	    // indices 0 to 2 get black text.
	    bg2lant = bg2Files.length / 2;
	    for (int i=0; i < bg2Files.length; i++) {
	    	Image ibgt = new Image("file:" + bg2lib + bg2Files[i]);
	    	// Loading stops at the first picture that fails, so that slot and all later slots stay
	    	// null.
	    	if (ibgt.isError()) break;
	    	bg2Array[i] = ibgt;		
	    }
	}	
	
	
	public void setBg2Image() {	
		if (bg2Files == null) return;					//no pic was found
		// The equality check runs before the range check, so an out-of-range number that differs
		// from the current one is reset to 0.
		if (G.newbg2nr == G.bg2nr) return;				//same as last
		if (G.newbg2nr >= bg2Files.length) G.newbg2nr = 0; 	//must be inside our list
		G.bg2nr = G.newbg2nr ;							//save in game to config
		logIV.setImage(bg2Array[G.bg2nr]);
		// Light pictures in the first half get black text and border, and the rest get white.
		if (G.bg2nr < bg2lant) { 						//dark or light background?				
			pane.setStyle("-fx-border-color: black");
			lText.setStyle("-fx-text-fill: black");
		}else{
			pane.setStyle("-fx-border-color: white");
			lText.setStyle("-fx-text-fill: white");
		}
	}	
	
	public void showLog() {
		if (hidden) {
			// Places the window 13 px past the main window's right edge, taken as its x plus
			// M.pSize.width.
			setX(M.stage.getX() + M.pSize.width + 13);		//locate stage right next to the main stage
			setY(M.stage.getY());	
			show();
			hidden = false;
		} else {
			hide();
			hidden = true;
		}
	}
	
	public void addText(String txt) {
		// Every call adds one line, so the caller passes text without a line break.
		lText.appendText(txt+'\n');  //add line-break
	}
	
	public void clean() {
		lText.setText("");	
	}	
	
	public class Bg2Filter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return name.matches("bg[0-9]*.jpg");
    	}
   	}	
}
