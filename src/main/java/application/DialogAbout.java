/*
 * Shows an undecorated, application-modal about window with a logo, fixed labels, version and
 * date, and a panel in which three marker images bounce. The constructor builds everything once
 * through init, and any exception is printed rather than thrown. setup places the window relative
 * to the main stage and starts a 40 ms Timeline whose handler calls moveTiles each frame. Pressing
 * OK or Help stops the timer and hides the window, and Help also opens the help through
 * mainPane.showHelp. The title, label2 and the Help button text are read from texts here, and
 * Board.changeLang replaces them later.
 */
package application;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Random;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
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
import javafx.util.Duration;

public class DialogAbout extends Stage {
	
	MainPane mainPane;
	Texts texts;
    Stage stage;
    
    Pane pane = new Pane();
    /**
     * Scene size of the whole window.
     */
    Dimension wSize = new Dimension(280, 410);

    // About panel basic texts and info
    
    Pane tilePanel = new Pane();
    ImageView logo;
    Label label2, label3 = new Label("Program: J. Doe"), label4 = new Label("Version " + Game.VERSION),
    label5 = new Label(Game.DATE);
    Button helpBtn, OKBtn;

    Font comic12 = Font.font ("Comic Sans MS", FontWeight.NORMAL, 12);
    Font comic11 = Font.font ("Comic Sans MS", FontWeight.NORMAL, 11);
    Font comic23b = Font.font ("Comic Sans MS", FontWeight.BOLD, 23);
	String bgColor = "#404060";
    String txtColor = "#ffffff";
    String panelColor = "#55EEEE";
    String nrColor = "#FF0000";

    // Tile moving canvas
    
    Dimension mSize = new Dimension(250, 200);
    Timeline timer;
    /**
     * Seeded from the clock, so start positions and bounces differ between runs.
     */
    Random random = new Random(System.currentTimeMillis());
    String tilenames[] = {"marker1", "marker2", "marker3"};
    ImageView tiles[] = new ImageView[3];
    /**
     * Integer top-left positions of the tiles, with dx and dy as their per-frame steps in pixels.
     */
    Point points[] = new Point[3];
    int dx[] = new int[3];
    int dy[] = new int[3];
    /**
     * The tile panel is 250 by 200, so tile positions are kept within 0 to 210 horizontally and 0
     * to 160 vertically.
     */
    int maxx = mSize.width - 40;
    int maxy = mSize.height - 40;
	
    public DialogAbout(MainPane m) {
    	
    	super(StageStyle.UNDECORATED);
    	mainPane = m;
    	texts = mainPane.T;
        stage = this;
        
        try {
            init();    
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    private void init() throws Exception {  	
       
    	setTitle(texts.get(18) + "TexasFX");
   	
        pane.setStyle("-fx-background-color: " + bgColor);
        
        Scene scene = new Scene(pane, wSize.width, wSize.height);
   		// The stylesheet is looked up next to this class; if it is missing, the failure ends up in
   		// the constructor's catch.
   		scene.getStylesheets().add(this.getClass().getResource("application.css").toExternalForm());
        setScene(scene);
        setResizable(false);
        initModality(Modality.APPLICATION_MODAL);

        // One frame every 40 ms, about 25 per second, repeating until stopped; the timer is
        // created here but only started by setup.
        timer = new Timeline(new KeyFrame(Duration.millis(40), tileHandler));
 		timer.setCycleCount(Timeline.INDEFINITE);

		logo = new ImageView(new Image(mainPane.imageDir + "name.png"));
		logo.setPreserveRatio(true);
		logo.setFitHeight(90);
		logo.relocate(14, 16);
		pane.getChildren().add(logo);
    	
		label2 = new Label(texts.get(19));
   		label2.setPrefWidth(190);
   		label2.setAlignment(Pos.CENTER_RIGHT);
   		label2.relocate(65, 87);
   		label2.setStyle("-fx-text-fill: " + txtColor);
		label2.setFont(comic12);
		pane.getChildren().add(label2);

		label3.relocate(77, 325);
   		label3.setStyle("-fx-text-fill: " + txtColor);
		label3.setFont(comic12);
		pane.getChildren().add(label3);

		label4.relocate(65, 343);
   		label4.setStyle("-fx-text-fill: " + txtColor);
		label4.setFont(comic12);
		pane.getChildren().add(label4);

		label5.relocate(160, 343);
   		label5.setStyle("-fx-text-fill: " + txtColor);
		label5.setFont(comic12);
		pane.getChildren().add(label5);
		
  		tilePanel.setPrefSize(250, 200);
  		tilePanel.setMaxSize(250, 200);
   		tilePanel.relocate(13, 110);
   		tilePanel.setStyle("-fx-border-color: black; -fx-background-color: " + panelColor);
   		
   		pane.getChildren().add(tilePanel);

   		for (int i = 0; i < 3; i++) {
   			
   			String file = String.format("%s%s.png", mainPane.imageDir, tilenames[i]);
     		tiles[i] = new ImageView(file);
     		tilePanel.getChildren().add(tiles[i]);
     		
   			// Start positions run from 0 to 149 on both axes, inside the limits of the panel.
   			points[i] = new Point(random.nextInt(150), random.nextInt(150));
   			tiles[i].relocate(points[i].x,  points[i].y);
   			
   			// nextInt(5) - 2 gives -2 to 2; a zero is replaced by 1 for dx and -1 for dy, so every
   			// tile moves on both axes.
   			dx[i] = random.nextInt(5) - 2; if (dx[i] == 0) dx[i] = 1;
   			dy[i] = random.nextInt(5) - 2; if (dy[i] == 0) dy[i] = -1;
   		}
   		
   		helpBtn = new Button(texts.get(20));
   		helpBtn.setPrefWidth(61);
   		helpBtn.relocate(72, 375);
   		helpBtn.setCursor(Cursor.HAND);
   		helpBtn.setFont(comic11);

    	helpBtn.setId("HELP");
    	helpBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
   		
   		pane.getChildren().add(helpBtn);
    	
    	OKBtn = new Button("OK");
   		OKBtn.setPrefWidth(50);
    	OKBtn.relocate(152, 375);
    	OKBtn.setCursor(Cursor.HAND);
    	OKBtn.setFont(comic11);
    	
    	OKBtn.setId("OK");
    	OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    	
    	pane.getChildren().add(OKBtn);
    }
    
    public void setup() {

		// position relative to main window
		setX(mainPane.stage.getX() + 485);
		// The window is placed 485 right and 245 down from the main window's corner before the
		// animation starts.
		setY(mainPane.stage.getY() + 245);

   		timer.play();
    }
    
    /**
     * Each axis is stepped and then clamped: below 0 the tile is set to 1, gets a new positive
     * step of 1 or 2, and has a one-in-four chance of reversing the other axis; above the limit it
     * is set just inside and gets a step of -2 or -1. With x at 209 and dx 2, x becomes 211, is
     * reset to 209, and dx turns negative.
     */
    public void moveTiles() {
    	
     	for (int i = 0; i < 3; i++) {
     		
     		points[i].x += dx[i];
     		if (points[i].x < 0) {
     			points[i].x = 1; 
     			dx[i] = random.nextInt(2) + 1; 
     			if (random.nextInt(4) < 1) dy[i] *= -1;
     		} else if (points[i].x > maxx) {
     			points[i].x = maxx - 1; 
     			dx[i] = random.nextInt(2) - 2; 
     		}
     		points[i].y += dy[i];
     		if (points[i].y < 0) {
     			points[i].y = 1;
     			dy[i] = random.nextInt(2) + 1; 
     			if (random.nextInt(4) < 1) dx[i] *= -1;
     		} else if (points[i].y > maxy) {
     			points[i].y = maxy - 1; 
     			dy[i] = random.nextInt(2) - 2; 
     		}
     		tiles[i].relocate(points[i].x,  points[i].y);
    	}
    }
      
    EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {			
		@Override
		public void handle(MouseEvent e) {
			Node source = (Node)e.getSource();
			String id = source.getId();
			
			// OK and Help both stop the timer before hiding, so nothing keeps moving tiles while
			// the window is hidden.
			switch (id) { 
			case "OK":
				timer.stop();
				stage.hide();
				break;
			case "HELP":
				timer.stop();
				stage.hide();
				mainPane.showHelp();
				break;
			}
    	}
    };
    
    /**
     * Runs on every Timeline frame and moves the tiles one step.
     */
    EventHandler<ActionEvent> tileHandler = new EventHandler<ActionEvent>() {
    	@Override
    	public void handle(ActionEvent e) {
    		moveTiles();
    	}
    };
   }
