/*
 * Shows a borderless modal window with a line chart of the values in G.wlStat, over a background
 * picture picked from the statbg files in res/images. The constructor builds the fixed layout
 * once, and setup() moves the window, steps to another picture, finds the highest and lowest
 * values and redraws. drawCanvas() maps each value to a canvas height using the statMin/statMax
 * range, and the reset button clears the shared G.wlStat and G.antStat after the user confirms.
 * The window shares its Game and Texts objects with the main pane.
 */
package application;

import java.awt.Dimension;
import java.io.File;
import java.io.FilenameFilter;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class DialogStat extends Stage {
	
	MainPane M;
	Game G;
	Texts T;
	Stage stage;
	Pane pane = new Pane();
	/**
	 * wSize matches the scene size, and cSize is the drawing area, whose height minus the top and
	 * bottom padding sets the vertical scale.
	 */
	Dimension wSize = new Dimension(494, 369);  //stage size
	Dimension cSize = new Dimension(380, 150);

	File f = new File("res/images");
	/**
	 * Names come from listing res/images through ImgFilter, but the pictures are loaded from
	 * M.imageDir plus the name.
	 */
	String[] bgNames;	
	ImageView statBg;
	Image imageBg;
	/**
	 * Index of the current background, started at random and stepped back by one on each setup.
	 */
	int bgix;	
	
	Label header = new Label();
	Image numImage;	
	ImageView numbers1, numbers2;
	Pane gpane = new Pane();
	Canvas canvas = new Canvas(cSize.width, cSize.height);
	GraphicsContext gc;
	Label txt1 = new Label();
	Button OKBtn = new Button("OK");
	Button resetBtn = new Button();	
	Color colFill = Color.web("#EFEFE0");
	Color colScale = Color.web("#BFBFB0");
	Color colLine = Color.web("#000000");
	Color colLose = Color.web("#FF8080");
	Color colWin  = Color.web("#8080FF");
	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic16 = Font.font("Comic Sans MS", FontWeight.NORMAL, 16);
	Font comic26 = Font.font("Comic Sans MS", FontWeight.NORMAL, 26);
	/**
	 * Extremes of the current stats, used as the scale by drawCanvas; setup and resetStat both
	 * refresh them.
	 */
	int statMax = 0;
	int statMin = 0;

	public DialogStat(MainPane m) {
		super(StageStyle.UNDECORATED);
		M = m; G = M.G; T = M.T; //this stage shared 
		stage = this;						
		try { init(); } catch (Exception ex) { ex.printStackTrace(); }
	}
		
	private void init() throws Exception {
		//--- scene with pane and stylesheet
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);				
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);
		pane.getStyleClass().add("statScene");
		
		//--- background image
		bgNames = f.list(new ImgFilter());
		// File.list returns null when res/images is missing or unreadable: then there is no picture.
		if (bgNames == null) bgNames = new String[0];
		if (bgNames.length > 0) {
			// Seeding with the clock makes each run start at a different picture.
			G.rn.setSeed(System.currentTimeMillis());
			bgix = G.rn.nextInt(bgNames.length);
		}
		statBg = new ImageView();
		statBg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);	
		statBg.addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler);		
		statBg.setId("BG");
		statBg.relocate(2, 2);
		pane.getChildren().add(statBg);	
		
		//--- statistic header
		header.setText(M.T.get(77));	
		header.setPrefWidth(454);
		header.setAlignment(Pos.CENTER);
		header.setFont(comic26);
		header.relocate(20, 20);
		pane.getChildren().add(header);
				
		//--- graphics pane
		numImage = new Image(M.imageDir+"scale.png");
		gpane.getStyleClass().add("statPane");
		// The pane is 2 px wider than the canvas for its border and 55 px taller to hold the scale
		// image and caption under the chart.
		gpane.setPrefSize(cSize.width+2, cSize.height+55);	
		gpane.relocate(57, 90);		
		pane.getChildren().add(gpane);				

		//--- graphics canvas
		gc = canvas.getGraphicsContext2D();
		gc.setFill(colFill);
		canvas.relocate(1, 1);
		gpane.getChildren().add(canvas);							
		
		//--- graphics first text
		numbers1 = new ImageView(numImage);
		numbers1.relocate(4, cSize.height + 3);
		gpane.getChildren().add(numbers1);		

		txt1.setText(M.T.get(78));
		txt1.setPrefWidth(cSize.width - 40);
		txt1.setAlignment(Pos.CENTER);
		txt1.relocate(20, cSize.height + 7);
		txt1.setFont(comic12);
		gpane.getChildren().add(txt1);
						
		//--- OK button
		OKBtn.setPrefWidth(55);
		OKBtn.relocate(178, 327);
		OKBtn.setCursor(Cursor.HAND);
		OKBtn.setId("OK");
		OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);	
		pane.getChildren().add(OKBtn);		
		
		//--- reset button
		resetBtn.setText(T.get(76));	
		resetBtn.setPrefWidth(62);
		resetBtn.relocate(258, 327);
		resetBtn.setCursor(Cursor.HAND);
		resetBtn.setId("RESET");
		resetBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(resetBtn);	
	}
	
		
	public void setup() {			
		setX(M.stage.getX() + 375);				//locate this stage in the middle of main stage
		setY(M.stage.getY() + 315);		
		if (bgNames.length > 0) {
			// The index is stepped before loading, so the first picture shown is one before the
			// random start: with 3 pictures and bgix 0, setup shows index 2, then 1.
			bgix--;
			if (bgix < 0) bgix = bgNames.length-1;
			imageBg = new Image(M.imageDir+bgNames[bgix]);
			statBg.setImage(imageBg);	
		}
		//--- find highest and lowest stat in equivalent points
		if (G.antStat > 0) {
			statMin = G.wlStat[0];
			statMax = G.wlStat[0];
			for (int i=0; i<G.antStat; i++) {
				if (G.wlStat[i] < statMin) statMin = G.wlStat[i];
				if (G.wlStat[i] > statMax) statMax = G.wlStat[i];				
			}
		}		
		// Drawing must come after the range scan, because the scale factor depends on statMin and
		// statMax.
		drawCanvas();
	}
		
	public void drawCanvas() {
		int top = 10;  //top padding
		int left = 10; //left padding
		double px, py, x, y;
	
		// highest and lowest must be totally visible, and zero line too..
		double span = statMax - statMin;
		gc.setFill(colFill);
		gc.fillRect(0, 0, cSize.width, cSize.height);
		// An empty series leaves a blank filled rectangle.
		if (G.antStat == 0) return;
		
		// Maps the range onto 130 px: with statMax 5 and statMin -8, k is 10, so 5 lands at y 10
		// and -8 at y 140; a flat series gets k 0 and every point sits at y 10.
		double k = (span==0) ? 0 : (cSize.height - 2*top)/span;

		//--- draw horizontal zero line -----------------------------------------
		if (statMax >= 0 && statMin <= 0) {			
			gc.setLineWidth(1);
			gc.setStroke(colScale); 
			y = statMax*k + top;
			gc.strokeLine(left, y, cSize.width - left, y);
		}		
		//--- draw curve 
		px = left; py = (statMax - G.wlStat[0])*k + top;
		gc.setStroke(colLine);
		gc.setLineWidth(1);
		for(int i=1; i<G.antStat; i++) {			
			x = px + 12;
			y = (statMax - G.wlStat[i])*k + top;
			gc.strokeLine(px, py, x, y);
			px = x; py = y;	
		}	
		//--- draw points
		x = left;	
		for(int i=0; i<G.antStat; i++) {			
			y = (statMax - G.wlStat[i])*k + top;
			// Negative results use the loss colour, while zero and positive results use the win
			// colour.
			if (G.wlStat[i] < 0) gc.setFill(colLose); else gc.setFill(colWin);
			gc.fillRect(x-3, y-3, 6, 6);
			x += 12;
		}						
	}		
	
	/**
	 * Clears the first 30 results, so wlStat must hold at least 30 entries. antStat becomes 1,
	 * which keeps one zero point shown instead of an empty chart, and the scale is set to it.
	 */
	public void resetStat() {
		for (int i=0; i<30; i++) G.wlStat[i] = 0;
		G.antStat = 1;
		statMin = statMax = 0;
	}
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		public void handle(final MouseEvent e) {
			Node source = (Node) e.getSource();
			String id = source.getId();
			// A right press brings the background over the chart while held, and the release
			// handler sends it back.
			if (e.getButton() == MouseButton.SECONDARY && id.equals("BG")) statBg.toFront();	
			// "BG" has no case here, so a press on the background does nothing beyond the
			// right-button raise above.
			switch (id) {				
				case "OK":
					stage.hide();
					break;
					
				case "RESET":
					Alert alert = new Alert(Alert.AlertType.CONFIRMATION, T.get(79), ButtonType.YES, ButtonType.NO, ButtonType.CANCEL);
					alert.showAndWait();
					// Only YES clears the stats; NO, Cancel or closing the alert leaves them as
					// they are.
					if (alert.getResult() == ButtonType.YES) {
						resetStat();
						drawCanvas();
					}
					break;
			}
		}
	};	
		
	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
		public void handle(final MouseEvent e) {
			Node source = (Node) e.getSource();
			// The release handler is only attached to the background, and the guard also skips any
			// source with another id.
			if (!"BG".equals(source.getId())) return;
			if (e.getButton() == MouseButton.SECONDARY) statBg.toBack();
		}
	};
			
	public class ImgFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// Accepts names such as statbg12.jpg, and also plain statbg.jpg because the digits are
			// optional.
			return name.matches("statbg[0-9]*.jpg");
    	}
   	}	
}
