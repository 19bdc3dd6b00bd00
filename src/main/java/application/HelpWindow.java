/*
 * Shows the help pages in a separate non-modal utility window through a WebView, in one of two
 * languages. setup() places the window and loads the page for the requested language, together
 * with the flag of the other language. Clicking that flag calls setup with the other language, and
 * the lang field keeps the same page from being loaded twice.
 */
package application;

import java.awt.Dimension;
import java.io.File;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class HelpWindow extends Stage {	
	
	MainPane M;
	String helpDir = "res/help/";
	Stage stage;
	Pane pane;
	Dimension hSize = new Dimension(700, 700);  //help stage size
	WebView browser;
	WebEngine engine;
	ImageView hFlag;
	/**
	 * -1 matches no language, so the first setup call always loads a page.
	 */
	int lang = -1;
	
	
	public HelpWindow(MainPane m) {
		super(StageStyle.UTILITY);
		M = m; 	stage = this;
		pane = new Pane();
		browser = new WebView();
		engine = browser.getEngine();
		hFlag = new ImageView();
		try {init();} catch (Exception ex) {ex.printStackTrace();}
	}	
	
	private void init() throws Exception {
		//--- stage and scene
		setTitle("BlackFX");
		Scene scene = new Scene(pane, hSize.width, hSize.height); //init help stage
		setScene(scene);
		initModality(Modality.NONE);
		setResizable(false);
		
		//--- web browser
		pane.getChildren().add(browser);
		browser.setPrefSize(hSize.width, hSize.height);
		
		//--- button for language
		hFlag.relocate(630, 13);
		hFlag.setId("LANG");
		hFlag.setCursor(Cursor.HAND);
		hFlag.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);	
		pane.getChildren().add(hFlag);
	}
	
	
	public void setup(int l) {
		setX(M.stage.getX() + 260);				//locate this stageat upper screen middle
		setY(M.stage.getY() + 65);
		// The window is moved on every call, but reloading is skipped when the language is
		// unchanged.
		if (lang == l) return;
		String helpName;
		String flagName;
		// 0 loads the English page and shows the Swedish flag, so the flag always offers the other
		// language; any other value loads the Swedish page.
		if (l == 0) {
			helpName = helpDir + "help_us.html";
			flagName = "file:" + helpDir + "flag_sv.png";
		} else {
			helpName = helpDir + "help_sv.html";
			flagName = "file:" + helpDir + "flag_us.png";
		}
		try { 
			//--- set own language flag
	    	hFlag.setImage(new Image(flagName));	    	
	    	//--convert filename to  format needed by engine.
	    	engine.load(new File(helpName).toURI().toURL().toString());			
		} catch (Exception exp) {
			System.err.println(String.format("Couldn't find file: %s or %s", helpName, flagName));
			exp.printStackTrace();
		}
		// lang is set even when loading threw, so asking again for the same language does not
		// retry.
		lang = l;
	}
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		public void handle(final MouseEvent e) {
			// Toggles between 0 and 1; from the start value -1 it goes to 1, the Swedish page.
			if (lang == 1) setup(0); else setup(1);
		}
	};
}
