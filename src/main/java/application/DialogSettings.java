/*
 * Builds and runs a modal settings dialog. The constructor lays out an options pane, a sound pane,
 * three image panes and OK/Cancel buttons, and fills each control from G's fields. setup must be
 * called before each showing: it places the window beside M.stage and loads the pending language
 * into lang. Three shared handlers route mouse presses, slider releases and actions by node id,
 * and image clicks open chooser dialogs that are built once and then reused. Most values reach G
 * only on OK, but the volume and the sound switch are written at once, and a language change
 * applies to the texts immediately and is undone on hide unless OK confirmed it.
 */
package application;

import java.awt.Dimension;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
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
 * Extends Stage itself; the stage field points back at this instance so the anonymous handlers can
 * hide it.
 */
public class DialogSettings extends Stage {
	Stage stage;
	Pane pane = new Pane();
	MainPane M;
	Game G;
	Board B;
	Texts T;
	/**
	 * Scene size in pixels; every pane below is placed by absolute coordinates inside this area.
	 */
	Dimension wSize= new Dimension(435,430);

	// children popup
	BgChooser bgDlg = null;
	MeChooser meDlg = null;
	Bg2Chooser bg2Dlg = null;
	
	// Options
	Pane optionPane = new Pane();
	Label rubO;
	Label txt1;
	RadioButton radioe = new RadioButton("english"), 
			radios = new RadioButton("svenska");
	ToggleGroup tg = new ToggleGroup();
	CheckBox check1,check2,check3;
	Label txt2;
	TextField small;
	Label txt3;
	TextField big;
	Label txt4;
	TextField startup;
	
	//Sound
	Pane soundPane=new Pane();
	Label rubS;
	CheckBox soundCheck;
	Slider slider = new Slider();
	Button testBtn = new Button("Test");

	// backgrounds
	Pane bgPane = new Pane();
	Label rubB;
	ImageView bgImg;

	Pane mePane = new Pane();
	Label rubM;
	ImageView meImg;

	Pane bg2Pane = new Pane();
	Label rubB2;
	ImageView bg2Img;
	Image bg2Thumb;

	Button OKBtn = new Button("OK"),
			cancelBtn = new Button();
	Font comic9 = Font.font("Comic Sans MS", FontWeight.NORMAL, 9);
	Font comic11 = Font.font("Comic Sans MS", FontWeight.NORMAL, 11);
	Font comic13b = Font.font("Comic Sans MS", FontWeight.BOLD, 13);

	/**
	 * volume is the 0 to 100 slider position, gain its fraction of 1, and dB the value written to
	 * G.volume.
	 */
	double volume, gain;
	float dB;

	/**
	 * Language pending in the dialog, 0 for english and otherwise svenska; it differs from G.lang
	 * only between a radio click and OK or hiding.
	 */
	int lang;

	/**
	 * Any exception while building the controls is printed and swallowed, so the dialog can still
	 * be shown with whatever controls were added before the failure.
	 */
	public DialogSettings(MainPane m) {
		super(StageStyle.UTILITY);
		M = m;
		G = M.G;
		B = M.B;
		T = M.T;

		stage = this;
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() throws Exception {

		setTitle(T.get(4));
		
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());

		pane.setStyle("-fx-background-color: #CA8450");
		setScene(scene);
		setResizable(false);
		// Application modal: while it is shown, the other windows of the application take no
		// input.
		initModality(Modality.APPLICATION_MODAL);
		// Cancel or the close box: a language switch not confirmed with OK is switched back.
		setOnHidden(e -> { if (lang != G.lang) langPressed(); });

		// 240 wide options pane
		optionPane.setPrefSize(240, 247);
		optionPane.relocate(12, 17);
		optionPane.getStyleClass().add("setupPane");
		pane.getChildren().add(optionPane);
		
		rubO = new Label(T.get(34));
		rubO.relocate(8, 3);
		rubO.setFont(comic13b);
		optionPane.getChildren().add(rubO);
		
		// radio buttons language
		txt1 = new Label(T.get(35));
		txt1.relocate(12, 29);
		txt1.setFont(comic11);
		optionPane.getChildren().add(txt1);
		
		radioe.relocate(75, 29);
		radioe.setFont(comic11);	
		radioe.setCursor(Cursor.HAND);
		radioe.setToggleGroup(tg);
		radioe.setId("LANG");
		// Both radio buttons share the id LANG and one action filter; langPressed flips lang
		// rather than reading which button was chosen.
		radioe.addEventFilter(ActionEvent.ACTION, actionHandler);
		optionPane.getChildren().add(radioe);
		
		radios.relocate(140, 29);
		radios.setFont(comic11);	
		radios.setCursor(Cursor.HAND);
		radios.setToggleGroup(tg);
		radios.setId("LANG");	
		radios.addEventFilter(ActionEvent.ACTION, actionHandler);
		optionPane.getChildren().add(radios);

		// checkboxes
		check1 = new CheckBox(T.get(37));
		check1.relocate(12, 60);
		check1.setFont(comic11);		
		check1.setCursor(Cursor.HAND);
		check1.setSelected(G.noLimit);
		optionPane.getChildren().add(check1);
				
		check2 = new CheckBox(T.get(38));
		check2.relocate(12, 85);
		check2.setFont(comic11);	
		check2.setCursor(Cursor.HAND);
		Tooltip.install(check2,new Tooltip(T.get(45)));
		check2.setSelected(G.pressDealerBtn);		
		optionPane.getChildren().add(check2);
		
		check3 = new CheckBox(T.get(40));
		check3.relocate(12, 110);
		check3.setFont(comic11);	
		check3.setCursor(Cursor.HAND);
		check3.setSelected(G.logStart);		
		optionPane.getChildren().add(check3);
				
		// input fields
		txt2 = new Label("Small blind:");
		txt2.relocate(32, 155);
		txt2.setFont(comic11);
		optionPane.getChildren().add(txt2);
		
		small = new TextField();
		small.relocate(117,155);	
		small.getStyleClass().add("settingsText");
		small.setMaxSize(60, 18);	
		small.setMinSize(60, 18);	
		// -1 is the computed-size constant, but min and max of 60 by 18 pin the field to that size
		// anyway.
		small.setPrefWidth(-1);
		small.setPrefHeight(-1);	
		small.setText(Integer.toString(G.smallBlind));
		optionPane.getChildren().add(small);
		
		txt3 = new Label("Big blind:");
		txt3.relocate(32, 178);
		txt3.setFont(comic11);
		optionPane.getChildren().add(txt3);
		
		big = new TextField();
		big.relocate(117,178);	
		big.getStyleClass().add("settingsText");
		big.setMaxSize(60, 18);	
		big.setMinSize(60, 18);	
		big.setPrefWidth(-1);
		big.setPrefHeight(-1);			
		big.setText(Integer.toString(G.bigBlind));
		optionPane.getChildren().add(big);
		
		txt4 = new Label(T.get(44));
		txt4.relocate(32, 201);
		txt4.setFont(comic11);
		optionPane.getChildren().add(txt4);
		
		startup = new TextField();
		startup.relocate(117,201);
		startup.getStyleClass().add("settingsText");
		startup.setMaxSize(60, 18);	
		startup.setMinSize(60, 18);					
		startup.setPrefWidth(-1);
		startup.setPrefHeight(-1);			
		startup.setText(Integer.toString(G.startMoney));
		optionPane.getChildren().add(startup);
		
		// sound pane		
		soundPane.setPrefSize(240, 90);
		soundPane.relocate(12, 276);
		soundPane.getStyleClass().add("setupPane");		
		pane.getChildren().add(soundPane);

		rubS = new Label(T.get(41));
		rubS.relocate(8, 3);
		rubS.setFont(comic13b);
		soundPane.getChildren().add(rubS);
		
		soundCheck = new CheckBox(T.get(46));
		soundCheck.relocate(12, 30);
		soundCheck.setFont(comic11);
		soundCheck.setSelected(G.soundsw);
		soundCheck.setCursor(Cursor.HAND);	
		soundCheck.setId("SOUND");
		soundCheck.addEventFilter(ActionEvent.ACTION, actionHandler);
		soundPane.getChildren().add(soundCheck);
				
		testBtn.setPrefWidth(50);
		testBtn.relocate(150,27);
		testBtn.setCursor(Cursor.HAND); 
		testBtn.setFont(comic11);	
		testBtn.setId("TEST");
		// Like the other buttons it reacts to MOUSE_PRESSED, so the sound plays as soon as the
		// button is pressed, not on release.
		testBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		soundPane.getChildren().add(testBtn);

		//slider correct setting
		slider.relocate(10, 58);
		slider.setPrefWidth(210);
		slider.setShowTickMarks(true);
		slider.setMajorTickUnit(25);
		slider.setMinorTickCount(5);
		// The new volume is stored only when the mouse button is released, not at every drag step.
		slider.addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler);
		slider.setId("VOL");
		slider.setCursor(Cursor.HAND); 
		soundPane.getChildren().add(slider);
		
		// convert stored dB to a linear slider value (0-100)
		dB = (float)(G.volume / 20 * Math.log(10));
		gain = Math.exp(dB);				
		volume = gain * 100;
		slider.setValue(volume);	
		
		// With sound off, the slider and test button start disabled; the SOUND action keeps them
		// in step afterwards.
		slider.setDisable(!soundCheck.isSelected());
		testBtn.setDisable(!soundCheck.isSelected());

		//Backgound pane	
		bgPane.setMinSize(160, 125);
		bgPane.relocate(263, 17);
		bgPane.getStyleClass().add("setupPane");		
		pane.getChildren().add(bgPane);

		rubB = new Label(T.get(43));
		rubB.setFont(comic13b);
		rubB.relocate(8, 3);
		bgPane.getChildren().add(rubB);

		// The thumbnail shown is the bgList entry at index G.bgnr.
		bgImg = new ImageView(M.bgList.get(G.bgnr));
		bgImg.relocate(15, 25);
		bgImg.setCursor(Cursor.HAND);
		bgImg.setId("BG");
		Tooltip.install(bgImg,new Tooltip(T.get(39)));
		bgImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);		
		bgPane.getChildren().add(bgImg);
		
		//Avatar pane
		mePane.setMinSize(160, 140);
		mePane.relocate(263, 154);
		mePane.getStyleClass().add("setupPane");		
		pane.getChildren().add(mePane);

		rubM = new Label(T.get(59));
		rubM.setFont(comic13b);
		rubM.relocate(8, 3);
		mePane.getChildren().add(rubM);
		
		meImg = new ImageView(B.meIcon);
		meImg.relocate(35, 35);
		// The avatar is scaled to 90 pixels high, with its width following the image's aspect
		// ratio.
		meImg.setPreserveRatio(true);
		meImg.setFitHeight(90);
		meImg.setCursor(Cursor.HAND);
		meImg.setId("ME");
		Tooltip.install(meImg,new Tooltip(T.get(39)));
		meImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);		
		mePane.getChildren().add(meImg);
		
		//log background pane
		bg2Pane.setMinSize(160, 106);
		bg2Pane.relocate(263, 306);
		bg2Pane.getStyleClass().add("setupPane");		
		pane.getChildren().add(bg2Pane);

		rubB2 = new Label(T.get(80));
		rubB2.setFont(comic13b);
		rubB2.relocate(8, 3);
		bg2Pane.getChildren().add(rubB2);

		// Fitted to exactly 58 by 70, since preserveRatio is left at its default of false.
		bg2Img = new ImageView(M.log.bg2Array[G.bg2nr]);
		bg2Img.setFitWidth(58);		
		bg2Img.setFitHeight(70);		
		bg2Img.relocate(52, 26);
		bg2Img.setCursor(Cursor.HAND);
		bg2Img.setId("BG2");
		Tooltip.install(bg2Img,new Tooltip(T.get(39)));
		bg2Img.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);			
		bg2Pane.getChildren().add(bg2Img);

		// buttons		
		OKBtn.setPrefWidth(55);
		OKBtn.relocate(73,380);
		OKBtn.setCursor(Cursor.HAND);
		OKBtn.setFont(comic11);
		OKBtn.setId("OK");
		OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(OKBtn);

		cancelBtn.setText(T.get(36));
		cancelBtn.setPrefWidth(65);
		cancelBtn.relocate(143,380);
		cancelBtn.setCursor(Cursor.HAND); 
		cancelBtn.setFont(comic11);
		cancelBtn.setId("CANCEL");
		cancelBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(cancelBtn);		
	}

	/*
	 * position dialog and load language setting
	 */
	public void setup() {
		
		// Offsets from the main window's top-left corner, in screen pixels.
		setX(M.stage.getX() + 390);
		setY(M.stage.getY() + 250);

	    // Resets the pending language each time the dialog opens, so the radio selection matches
	    // G.lang.
	    lang = G.lang;
		
	    if( lang == 0) radioe.setSelected(true);
	    else radios.setSelected(true);

	}
	
/* 
 * subroutines pressed
 */
	
	/* 
	 * background image
	 */
	public void chooseBg() {
		
		// Built on first use and kept; setup is called before every showAndWait, which blocks
		// until the chooser closes.
		if (bgDlg == null)
			bgDlg = new BgChooser(this);
		
		bgDlg.setup();
		bgDlg.showAndWait();				
	}
	/* 
	 * log background image
	 */
	public void chooseBg2() {
		
		if (bg2Dlg == null)
			bg2Dlg = new Bg2Chooser(this);
		
		bg2Dlg.setup();
		bg2Dlg.showAndWait();				
	}

	/* 
	 * choose avatar
	 */
	public void chooseMe() {
		
		if (meDlg == null) 
			meDlg = new MeChooser(this);
		
		meDlg.setup();
		meDlg.showAndWait();
	}
		
	/* 
	 * when slider is released
	 */
	public void setVolume() {
		
		// Slider 50 gives gain 0.5 and dB = 20 * log10(0.5), about -6.02, while slider 100 gives 0
		// dB. The value goes to G.volume at once, so Cancel does not restore it.
		volume = slider.getValue();
		gain = volume / 100.0f;
		dB = (float) ((Math.log(gain) / Math.log(10.0)) * 20.0);
		G.volume = dB;			
	}
		
	/*
	 * when a language radio button is pressed
	 */
	public void langPressed() {
		
		// A toggle, not a read of the selected button, so it relies on lang starting in step with
		// the radio selection, which setup ensures.
		if (lang == 0) 
			lang = 1;
		else 
			lang = 0;		
			
		// The new language takes effect in the shared texts at once, but G.lang and the board are
		// only updated on OK; closing the dialog without OK switches it back.
		T.setLang(lang);
		setTitle(T.get(4));
		
		rubO.setText(T.get(34));
		txt1.setText(T.get(35));
		check1.setText(T.get(37));
		check2.setText(T.get(38));
		// A tooltip keeps its text, so a new one is installed carrying the translated string.
		Tooltip.install(check2,new Tooltip(T.get(45)));
		check3.setText(T.get(40));
		txt4.setText(T.get(44));
		rubB.setText(T.get(43));
		Tooltip.install(bgImg,new Tooltip(T.get(39)));
		rubM.setText(T.get(59));
		Tooltip.install(meImg,new Tooltip(T.get(39)));	
		rubB2.setText(T.get(80));
		Tooltip.install(bg2Img,new Tooltip(T.get(39)));
		rubS.setText(T.get(41));
		soundCheck.setText(T.get(46));
		cancelBtn.setText(T.get(36));			
	
		// the subdialogues	
		if(bgDlg != null) {
			bgDlg.setTitle(T.get(43));
			bgDlg.header.setText(T.get(47));
			bgDlg.txt1.setText(T.get(39));
			bgDlg.OKButton.setText(T.get(48));
		}
		
		if(bg2Dlg != null) {
			bg2Dlg.setTitle(T.get(43));
			bg2Dlg.header.setText(T.get(47));
			bg2Dlg.txt1.setText(T.get(39));
			bg2Dlg.OKButton.setText(T.get(48));
		}
		
		if(meDlg != null) {
			meDlg.setTitle(T.get(59));
			meDlg.header.setText(T.get(58));
			meDlg.txt1.setText(T.get(60));
			meDlg.closeBtn.setText(T.get(48));		
		}
	}
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			// Every node registering this filter got an id in init, and the switch dispatches on
			// that id.
			Node source = (Node)e.getSource() ;
			String id = source.getId();

			switch(id) {
				case "OK":
					int smallBlind, bigBlind, startMoney;
					// Parsing all three fields before any assignment is what keeps G unchanged
					// when one of them fails.
					try {
						smallBlind = Integer.parseInt(small.getText());
						bigBlind = Integer.parseInt(big.getText());
						startMoney = Integer.parseInt(startup.getText());
					} catch (NumberFormatException ex) {
						return; // a field that is no number: nothing is applied, the dialog stays open
					}
					// transfer settings
					G.soundsw = soundCheck.isSelected();
					G.noLimit = check1.isSelected();
					G.pressDealerBtn = check2.isSelected();
					G.logStart = check3.isSelected();
					G.smallBlind = smallBlind;
					G.bigBlind = bigBlind;
					G.startMoney = startMoney;

					// After this, lang equals G.lang, so the onHidden handler set in init does not
					// switch the language back.
					if( lang != G.lang) {
						G.lang = lang;
						B.changeLang(lang);
					}
					// hide, not close, so the dialog and its chooser dialogs stay alive for the
					// next setup and showing.
					stage.hide();
					break;
				case "BG":
					chooseBg();
					break;
				case "BG2":
					chooseBg2();
					break;
				case "TEST":
					G.playSound(Game.TEST, false);
					break;
				case "CANCEL":
					// Hiding runs the onHidden handler, which reverts an unconfirmed language
					// change; the volume and sound switch already written to G stay as they are.
					stage.hide();				
					break;
				case "ME":
					chooseMe();
					break;
			}
		}
	};

	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
		@Override
		public void handle(MouseEvent e) {
			Node source = (Node)e.getSource() ;
			String id = source.getId();

			switch(id) {
				case "VOL":
					setVolume();
					break;				
			}
		}
	};
	
	EventHandler<ActionEvent> actionHandler = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent e) {
			Node source = (Node)e.getSource() ;
			String id = source.getId();

			switch(id) {
				case "LANG":
					langPressed();
					break;				
				case "SOUND":
					// The volume controls follow the check box immediately, and G.soundsw is set
					// now as well, so Cancel does not undo it.
					slider.setDisable(!soundCheck.isSelected());
					testBtn.setDisable(!soundCheck.isSelected());	
					// remember it
					G.soundsw = soundCheck.isSelected();
					break;				
			}
		}
	};

}
