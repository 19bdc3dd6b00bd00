/*
 * Runs a Texas hold'em table of up to ten seats as a chain of JavaFX Timelines. Each timer handler
 * performs one step (dealer draw, blinds, dealing, betting, community cards, showdown) and then
 * arms the next timer, so control passes from handler to method to handler rather than through a
 * loop. Shared working fields such as action, state, player, playernr, card, cardnr, minBet,
 * currBet and pots carry each step's context, so most methods expect the caller to have set player
 * and playernr first. Hand strength is written into player.cvalue and the hc[] tie-break ranks,
 * which getWinner and showDown use to pay the main pot and side pots. Settings and the win/loss
 * history are read from a line-ordered file in the constructor and written back in the same order.
 */
package application;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.util.Duration;

/**
 * Holds the game rules, the table state and the animation timers; createPlayers and createCards
 * use B, which must be set before they run.
 */
public class Game {

	MainPane M;
	Board B;
	Texts T;

	// CONSTANTS
	static final String VERSION = "1.4";
	static final String DATE = "Mar 2024";

	/**
	 * Values of state; gameTiming only acts on PLAYING and GAMEOVER.
	 */
	static final int UNCERTAIN = 0;
	static final int NEWGAME = 1;
	static final int PLAYING = 2;
	static final int GAMEOVER = 3;
	static final int INTERRUPTED = 11;

	/**
	 * Steps of a hand kept in action; gameTiming, cardTiming and dealerAction dispatch on these
	 * values.
	 */
	static final int DEALER = 0;
	static final int BLINDS = 2;
	static final int DEALCARDS = 4;
	static final int PREFLOP = 6;
	static final int FLOP = 8;
	static final int POSTFLOP = 10;
	static final int TURN = 12;
	static final int RIVER = 14;
	static final int SHOWDOWN = 16;
	static final int ENDROUND = 18;
	static final int NEWROUND= 20;

	/**
	 * Player states: IN players are counted in numPin and get cards, FOLDED ones are skipped by
	 * getNextPlayerIn, and OUT ones are also skipped by getNextPlayer.
	 */
	static final int IN = 1; // PLAYER CONSTANTS
	static final int FOLDED = 2;
	static final int BUST = 3;
	static final int OUT = 9;

	/**
	 * Base scores for player.cvalue; a higher score beats a lower one, and equal scores are split
	 * by comparing hc[] rank by rank.
	 */
	static final int H_ROYAL = 1000; // HAND CONSTANTS
	static final int H_SFLUSH = 800;
	static final int H_FOUR = 700;
	static final int H_FULL = 600;
	static final int H_FLUSH = 500;
	static final int H_STRAIGHT = 400;
	static final int H_THREE = 300;
	static final int H_2PAIR = 200;
	static final int H_PAIR = 100;

	// VARIABLES
	String cfgName = "TexasFX.cfg";
	String gameName = "TexasFX.game";

	ArrayList<Player> allPlayers = new ArrayList<Player>();
	/**
	 * Seat index equals the player's nr; null marks an empty seat.
	 */
	Player[] table = new Player[10];
	/**
	 * Screen coordinates per seat, all indexed by seat number 0 to 9.
	 */
	int playerX[] = { 411, 235, 176, 230, 431, 676, 856, 928, 799, 670 };
	int playerY[] = { 449, 395, 250, 70, 32, 25, 79, 235, 381, 435 };
	int moneyX[] = { 452, 313, 270, 292, 457, 703, 856, 936, 799, 711 };
	int moneyY[] = { 456, 415, 272, 166, 134, 126, 157, 291, 434, 436 };
	int infoX[] = { 285, 120, 4, 91, 332, 692, 932, 1042, 982, 730 };
	int infoY[] = { 710, 675, 327, 158, 88, 88, 148, 335, 645, 725 };
	int cardpX[] = { 462, 342, 311, 341, 461, 701, 821, 857, 821, 681 };
	int cardpY[] = { 383, 361, 280, 200, 180, 180, 191, 280, 360, 380 };
	int dealerX[] = { 524, 376, 294, 306, 427, 665, 816, 892, 879, 647 };
	int dealerY[] = { 434, 424, 338, 222, 160, 171, 151, 245, 383, 427 };
	int winnerX[] = { 420, 180, 90, 160, 420, 670, 930, 1010, 940, 670 };
	int winnerY[] = { 565, 495, 285, 35, 0, 0, 35, 255, 475, 565 };
	int deckX = 680;
	int deckY = 315;
	int dealerPX = 600;
	int dealerPY = 165;
	int sbX = 719;
	int sbY = 210;
	int bbX = 739;
	int bbY = 210;
	int commonX[] = { 492, 534, 576, 618, 660 };
	int commonY = 250;
	int betsX = 576;
	int betsY = 315;

	String[] playerName = { "me", "Doris", "Zack", "Dorothy", "Jason", "Billy", "Chien Li", "Dustin", "Russel", "John" };

	/**
	 * origDeck holds the 52 card nodes created once; deck is a reshuffled copy, and cardnr is
	 * pre-incremented before each deal, so -1 means no card has been taken yet.
	 */
	ArrayList<Card> origDeck = new ArrayList<Card>();
	ArrayList<Card> deck = new ArrayList<Card>();
	/**
	 * Community card slots, null until dealt; the evaluators stop at the first null.
	 */
	Card[] commCards = new Card[5];
	char[] color = { 'H', 'S', 'C', 'D' };
	Image cardBack;

	Random rn = new Random(System.nanoTime());

	// Game parameters
	int gamenr;
	int lang = 0;
	int startMoney = 1000;
	int smallBlind = 10;
	int bigBlind = 20;
	int bgnr = -1;
	int newbgnr = 12;
	int bg2nr = -1;
	int newbg2nr = 1;
	float volume = -13f;
	Boolean soundsw = true;
	Boolean noLimit = true;
	Boolean pressDealerBtn = true;
	Boolean logStart = true;
	int meNr = 1;
	int antStat = 1;
	/**
	 * Running total of seat 0's net winnings after each finished game; antStat is the number of
	 * entries in use, up to 30.
	 */
	int[] wlStat = new int[30];
	Boolean configSaved = false;
	Boolean dealerBtnActive = false;

	// Game working vars
	int state = UNCERTAIN;
	int action;
	int numGames;
	int numPlayers;
	int numPin;
	int cardCtr;
	int playernr;
	int playerSmall;
	int playerBig;
	Player player;
	int dealRound;
	int dealer;

	int cardnr;
	Card card;
	/**
	 * roundPot holds chips bet in the current round that have not yet been moved into pots;
	 * currBet is the amount the acting player adds now; minBet is the highest total bet this round
	 * that others must match.
	 */
	int roundPot;
	int currBet;
	int minBet;
	int minRaise;
	int raiseCnt;
	ImageView betImage;
	ArrayList<Player> winners = new ArrayList<Player>();
	Player winner = null;
	/**
	 * Seats still taking part in the dealer draw; seats that lose the draw are set to null.
	 */
	Player[] dpList = new Player[10];
	ArrayList<Card> dealerCards = new ArrayList<Card>();
	int blinkCtr;

	/**
	 * allInSw is set when someone goes all-in this round, which makes bettingDone open a new pot
	 * after each layer of bets.
	 */
	Boolean allInSw;
	int numAllin;
	/**
	 * pots[0] is the main pot and the later entries are side pots; a zero entry ends the sweep in
	 * showDown.
	 */
	int potNr;
	int[] pots = new int[10];
	/**
	 * antNr counts cards per rank, with an ace counted at both 1 and 14; antCol counts cards per
	 * suit in the same H, S, C, D order as color.
	 */
	int[] antNr = new int[15];
	int[] antCol = new int[4];

	Timeline gTimer;
	Timeline dbTimer;
	int dbCtr;
	Timeline dmTimer;
	int dmCtr;
	Timeline cTimer;
	Timeline bTimer;
	Timeline mTimer;
	Timeline cbTimer;
	Timeline winTimer;
	ArrayList<ImageView> wiList = new ArrayList<ImageView>();
	int winCtr;

	/**
	 * Card animation: the card starts at the deck position, dXC and dYC hold the distance to its
	 * target, and moveCtrC counts down from 10.
	 */
	Card moveCard;
	int moveCtrC;
	int toXC, toYC;
	int dXC, dYC;

	int toXD, toYD;
	int dXD, dYD;
	int moveCtrM;
	int toXM, toYM;
	int dXM, dYM;
	Boolean dealerBlink = false;

	SoundPlayer sound;
	Thread sthread;
	static final int TEST = 0;
	static final int DEAL = 1;
	static final int BET = 2;
	static final int CHECK = 3;
	static final int WIN = 4;
	static final int LOSS = 5;
	static final int EFFECT = 6;
	final String[] sTypes = { "T", "deal", "bet", "check", "win", "lose", "E" };

	// TEST variables
	Boolean testP = false;
	Boolean testA = false;
	Boolean testB = false;
	Boolean testC = false;

	public Game(MainPane m) {
		M = m;
		T = M.T;

		// Saves the configuration when the JVM exits, unless writeConfig already ran.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				endCleanup();
			}
		});

		// Every timer is indefinite, but gTimer, bTimer and winTimer stop themselves as their
		// handlers begin, so each play() runs one tick after its delay; the movement timers stop
		// once their counter reaches zero.
		gTimer = new Timeline(new KeyFrame(Duration.millis(60), gameTiming));
		gTimer.setCycleCount(Animation.INDEFINITE);

		dbTimer = new Timeline(new KeyFrame(Duration.millis(150), dBtnBlinkTiming));
		dbTimer.setCycleCount(Animation.INDEFINITE);

		dmTimer = new Timeline(new KeyFrame(Duration.millis(40), dBtnMoveTiming));
		dmTimer.setCycleCount(Animation.INDEFINITE);

		cTimer = new Timeline(new KeyFrame(Duration.millis(25), cardTiming));
		cTimer.setCycleCount(Animation.INDEFINITE);

		bTimer = new Timeline(new KeyFrame(Duration.millis(1000), bettTiming));
		bTimer.setCycleCount(Animation.INDEFINITE);

		mTimer = new Timeline(new KeyFrame(Duration.millis(15), moneyTiming));
		mTimer.setCycleCount(Animation.INDEFINITE);
		mTimer.setDelay(Duration.millis(20));

		cbTimer = new Timeline(new KeyFrame(Duration.millis(200), blinkTiming));
		cbTimer.setCycleCount(Animation.INDEFINITE);
		cbTimer.setDelay(Duration.millis(300));

		winTimer = new Timeline(new KeyFrame(Duration.millis(200), winnerTiming));
		winTimer.setCycleCount(Animation.INDEFINITE);

		cardBack = new Image("file:res/cards37/B12.png");

		// The config must be read before setLang because it supplies lang.
		readConfig();
		T.setLang(lang);
		sound = new SoundPlayer("res/sounds/", sTypes);
	}

	/**
	 * Creates one Player per seat; player i always belongs to seat i.
	 */
	public void createPlayers() {
		for (int i = 0; i < 10; i++) {
			Player p = new Player(B, i);
			allPlayers.add(p);
		}
	}

	/**
	 * Builds the 52 cards with ranks 1 to 13 (the ace is 1) and places each face down on the board
	 * at the deck position.
	 */
	public void createCards() {
		for (int i = 0; i < 4; i++) {
			for (int j = 1; j < 14; j++) {
				Card c = new Card(this, color[i], j);
				c.relocate(deckX, deckY);
				B.getChildren().add(c);
				origDeck.add(c);
			}
		}
	}

	/**
	 * Reads the settings in the exact line order that writeConfig writes them; if the file is
	 * missing, the defaults stay.
	 */
	public void readConfig() {
		BufferedReader in;
		try {
			in = new BufferedReader(new FileReader(cfgName));
		} catch (FileNotFoundException ex) {
			return;
		}
		try {
			// line 1 - position of game window on screen
			String line = in.readLine();
			String[] parm = line.split(",");
			// The window position is applied only when the line has exactly two comma-separated
			// fields.
			if (parm.length == 2) {
				M.wPos.x = Integer.parseInt(parm[0]);
				M.wPos.y = Integer.parseInt(parm[1]);
			}
			// The saved background numbers are loaded into newbgnr and newbg2nr, while writeConfig
			// saves the current bgnr and bg2nr.
			newbgnr = Integer.parseInt(in.readLine());
			newbg2nr = Integer.parseInt(in.readLine());
			soundsw = Boolean.parseBoolean(in.readLine());
			volume = Float.parseFloat(in.readLine());
			smallBlind = Integer.parseInt(in.readLine());
			bigBlind = Integer.parseInt(in.readLine());
			startMoney = Integer.parseInt(in.readLine());
			noLimit = Boolean.parseBoolean(in.readLine());
			pressDealerBtn = Boolean.parseBoolean(in.readLine());
			logStart = Boolean.parseBoolean(in.readLine());
			lang = Integer.parseInt(in.readLine());
			meNr = Integer.parseInt(in.readLine());

			testP = Boolean.parseBoolean(in.readLine());
			testA = Boolean.parseBoolean(in.readLine());
			testB = Boolean.parseBoolean(in.readLine());
			testC = Boolean.parseBoolean(in.readLine());

			// Last line: the entry count followed by 30 values, all separated by ';'.
			line = in.readLine(); // read statistics
			parm = line.split(";");
			antStat = Integer.parseInt(parm[0]);
			for (int i = 0; i < 30; i++) {
				wlStat[i] = Integer.parseInt(parm[i + 1]);
			}
			in.close();
		} catch (IOException ex) {
			System.out.println("Error reading config file");
		}
	}

	/**
	 * Records the stage position and writes every setting, one per line, in the order readConfig
	 * expects.
	 */
	public void writeConfig() {
		M.wPos.x = (int) M.stage.getX();
		M.wPos.y = (int) M.stage.getY();
		try {
			PrintWriter out = new PrintWriter(new FileWriter(cfgName));
			out.println(M.wPos.x + "," + M.wPos.y);
			out.println(Integer.toString(bgnr));
			out.println(Integer.toString(bg2nr));
			out.println(Boolean.toString(soundsw));
			out.println(Float.toString(volume));
			out.println(Integer.toString(smallBlind));
			out.println(Integer.toString(bigBlind));
			out.println(Integer.toString(startMoney));
			out.println(Boolean.toString(noLimit));
			out.println(Boolean.toString(pressDealerBtn));
			out.println(Boolean.toString(logStart));
			out.println(Integer.toString(lang));
			out.println(Integer.toString(meNr));
			out.println(Boolean.toString(testP));
			out.println(Boolean.toString(testA));
			out.println(Boolean.toString(testB));
			out.println(Boolean.toString(testC));
			String line = Integer.toString(antStat);
			for (int i = 0; i < 30; i++) {
				line += ";" + wlStat[i];
			}
			out.println(line);
			out.close();
			// Marks the config as saved, so the shutdown hook does not write it a second time.
			configSaved = true;
		} catch (IOException ex) {
			return;
		}
	}

	/**
	 * Resets the table for a new game: empties every seat, returns all cards face down to the
	 * deck, and seats only player 0 again.
	 */
	public void initGame() {
		state = NEWGAME;
		numGames = 0;
		M.quitBtn.setVisible(true);
		M.newBtn.setVisible(false);
		B.dealerBtn.relocate(dealerPX, dealerPY);
		B.sbBtn.relocate(sbX, sbY);
		B.bbBtn.relocate(bbX, bbY);
		M.showMessage(T.get(22));
		M.log.clean();
		for (int i = 0; i < 10; i++) {
			if (table[i] != null) {
				Player p = table[i];
				p.showPlayer(false);
				table[i] = null;
			}
		}
		for (int i = 0; i < 52; i++) {
			Card c = origDeck.get(i);
			c.turnCard(false);
			c.relocate(deckX, deckY);
		}
		B.removeMoney();
		M.scorePanel.setVisible(false);
		numPlayers = 0;
		addPlayer(0);
		M.log.addText(T.get(0));
	}

	/**
	 * Prepares a hand: on the first game each seated player gets startMoney, and anyone holding
	 * less than the big blind is removed.
	 */
	public void startGame() {
		M.log.addText(T.get(23));
		M.playBtn.setVisible(false);
		M.scorePanel.setVisible(false);
		numPin = 0;
		numAllin = 0;
		for (int i = 0; i < 10; i++) {
			B.chair[i].setCursor(Cursor.DEFAULT);
			if (table[i] != null) {
				Player p = table[i];
				if (p.state != OUT) {
					if (numGames == 0) {
						p.money = startMoney;
					}
					if (p.money < bigBlind) {
						p.state = OUT;
						removePlayer(p);
					} else {
						p.state = IN;
						p.bet = 0;
						p.potNr = 0;
						p.checked = false;
						p.allIn = false;
						p.card1 = null;
						p.card2 = null;
						numPin++;
					}
				}
			}
		}
		// The first bet sets minBet to the small blind, which betBlinds uses to tell which blind
		// comes next.
		minBet = 0;
		minRaise = bigBlind;
		potNr = 0;
		pots[potNr] = 0;
		M.scorePanel.setVisible(true);
		M.scorePanel.showPot();
		state = PLAYING;
		shuffleDeck();
		// The first game finds the dealer by drawing cards; later games pass the button one
		// occupied seat on from the previous dealer.
		if (numGames == 0) { // initiate the dealer procedure
			action = DEALER;
			M.log.addText(T.get(24));
			for (int i = 0; i < 10; i++) {
				dpList[i] = table[i];
			}
			playernr = -1;
			numGames++;
			gTimer.play();
		} else {
			B.removeMoney();
			M.log.clean();
			getDealer();
			getNextPlayer();
			dealer = playernr;
			action = BLINDS;
			moveDealerBtn();
		}
	}

	/**
	 * Each call draws one card for the next seat still in dpList, and cardTiming calls back here
	 * once the card has landed. When every seat has drawn, the highest rank wins, with an ace
	 * counted as 14. Example: seats 0, 3 and 5 draw a 9, an ace and an ace, so high is 14, seats 3
	 * and 5 stay in dpList, dealer is 5, and blinkTiming sees two tied cards and starts a redraw.
	 */
	public void setDealer() { // pick up a card and check if dealer is found
		cardnr++;
		card = deck.get(cardnr);
		playernr++;
		while (playernr < 10 && dpList[playernr] == null) {
			playernr++;
		}
		// Every seat has drawn: only holders of the highest rank are kept, and dealer becomes the
		// last of them.
		if (playernr >= 10) { // handle equal cards
			dealer = 0;
			int high = 0;
			int i, nr;
			for (i = 0; i < 10; i++) {
				if (dpList[i] != null) {
					nr = dpList[i].dcard.nr;
					if (nr == 1) {
						nr = 14;
					}
					if (nr > high) {
						high = nr;
					}
				}
			}
			dealerCards.clear();
			for (i = 0; i < 10; i++) {
				if (dpList[i] != null) {
					card = dpList[i].dcard;
					nr = card.nr;
					if (nr == 1) {
						nr = 14;
					}
					if (nr == high) {
						dealerCards.add(card);
						dealer = i;
					} else {
						dpList[i] = null;
					}
				}
			}
			blinkCtr = 8;
			cbTimer.play();
			return;
		}
		player = dpList[playernr];
		player.dcard = card;
		toXC = cardpX[playernr];
		toYC = cardpY[playernr];
		cTimer.setDelay(Duration.millis(100));
		dealACard();
	}

	/**
	 * Runs three times, with moneyTiming re-arming gTimer after each chip animation: first the
	 * small blind, then the big blind, and a third call moves on to dealing.
	 */
	public void betBlinds() {
		if (minBet == 0) {
			M.log.addText("--- BLINDS ---");
			roundPot = 0;
			player = table[playerSmall];
			playernr = player.nr;
			currBet = minBet = smallBlind;
			makeBet();
		} else if (minBet == smallBlind) {
			player = table[playerBig];
			playernr = player.nr;
			currBet = minBet = bigBlind;
			makeBet();
		} else {
			action = DEALCARDS;
			gTimer.setDelay(Duration.millis(1000));
			gTimer.play();
		}
	}

	/**
	 * dealRound 0 marks the first card of the hand: the deck is reshuffled and the community slots
	 * are cleared. Each call then deals one card to the next IN seat, and cardTiming calls again
	 * until numPin cards have gone out in this round.
	 */
	public void deal2Cards() {
		if (dealRound == 0) {
			M.log.addText(T.get(25));
			shuffleDeck();
			for (int i = 0; i < 5; i++) {
				commCards[i] = null;
			}
			dealRound = 1;
			cardCtr = 0;
		}
		getNextPlayerIn();
		cardnr++;
		card = deck.get(cardnr);
		if (dealRound == 1) {
			player.card1 = card;
			toXC = cardpX[playernr];
			toYC = cardpY[playernr];
		} else {
			player.card2 = card;
			toXC = cardpX[playernr] + 20;
			toYC = cardpY[playernr] + 10;
		}
		cTimer.setDelay(Duration.millis(100));
		dealACard();
	}

	// BETTING
	public void preFlop() {
		M.log.addText(T.get(26));
		getDealer();
		do {
			evaluate2();
			getNextPlayerIn();
		} while (playernr != dealer);
		startBetting();
	}

	/**
	 * Each call deals into the first empty slot of the three flop cards; cardTiming re-arms
	 * gTimer, so the step runs again until all three are filled and then moves to POSTFLOP.
	 */
	public void flop() {
		int i;
		for (i = 0; i < 3; i++) {
			if (commCards[i] == null) {
				break; // one null are enough
			}
		}
		if (i == 3) {
			action = POSTFLOP;
			gTimer.setDelay(Duration.millis(1000));
			gTimer.play();
			return;
		}
		cardnr++;
		card = deck.get(cardnr);
		commCards[i] = card;
		toXC = commonX[i];
		toYC = commonY;
		cTimer.setDelay(Duration.millis(100));
		dealACard();
	}

	/**
	 * Scores each IN player's best hand so far plus a bonus for draws.
	 */
	public void postFlop() {
		M.log.addText(T.get(27));
		getDealer();
		do {
			if (player.state == IN) {
				evaluate57();
				evaluateAlmost();
			}
			getNextPlayer();
		} while (playernr != dealer);
		// With fewer than two players still able to bet, the hand skips betting and dealerAction
		// deals the next card.
		if (numPin - numAllin < 2) { // no betting; finish hand
			dealerAction();
		} else {
			startBetting();
		}
	}

	public void turn() {
		getDealer();
		do {
			if (player.state == IN) {
				evaluate57();
				evaluateAlmost();
			}
			getNextPlayer();
		} while (playernr != dealer);
		// In fixed-limit mode the bet size doubles from the turn onwards.
		if (!noLimit) {
			minBet = minRaise = bigBlind * 2;
		}
		if (numPin - numAllin < 2) { // no betting; finish hand
			dealerAction();
		} else {
			startBetting();
		}
	}

	/**
	 * Scores the final hands; a hand scoring exactly what the board alone scores is negated, so
	 * decideBet treats it as weak. Example: the board holds a pair of kings, so commValue is 100,
	 * and a player with nothing else also scores H_PAIR 100, which becomes -100 and falls into the
	 * weakest river branch.
	 */
	public void river() {
		M.log.addText(T.get(28));
		int commValue = evaluateCommon();
		if (testP) {
			System.out.println(" Common cards: " + commValue);
		}
		getDealer();
		do {
			if (player.state == IN) {
				evaluate57();
				if (player.cvalue == commValue) {
					player.cvalue *= -1;
				}
			}
			getNextPlayer();
		} while (playernr != dealer);
		if (numPin - numAllin < 2) { // no betting; finish hand
			action = SHOWDOWN;
			gTimer.setDelay(Duration.millis(2000));
			gTimer.play();
		} else {
			startBetting();
		}
	}

	/**
	 * Pays the pots from index 0 upwards; potHigh is the last pot opened. A player's potNr is the
	 * highest pot they paid into, and getWinner only considers players whose potNr reaches the
	 * current pot.
	 */
	public void showDown() {
		// Sign flip undoes the marking done in river().
		int potHigh = potNr;
		int potLow, x, winPot;
		String s, winMsg = "";
		M.log.addText(T.get(29)); // SHOWDOWN
		for (int i = 0; i < 10; i++) {
			Player p = table[i];
			if (p != null && p.state == IN) {
				if (p.cvalue < 0) {
					p.cvalue *= -1;
				}
				if (testP) {
					System.out.println(String.format(" Hand %10s: %03d, %02d %02d %02d %02d %02d - pot nr %d", p.name, p.cvalue, p.hc[0], p.hc[1], p.hc[2], p.hc[3], p.hc[4], p.potNr + 1));
				}
			}
		}
		potNr = 0;
		while (pots[potNr] != 0) {
			M.log.addText(String.format(" %s %d: %d", T.get(30), potNr + 1, pots[potNr])); // POT
			getWinner();
			if (winners.size() == 0) {
				break;
			}
			if (winners.size() == 1) {
				winner = winners.get(0);
				B.addWinner(winner);
				winPot = 0;
				// A single winner sweeps every pot up to their own potNr. Example: pots {300,
				// 100}, winner A with potNr 0 takes 300, and the next pass considers only players
				// with potNr 1 or higher for the 100.
				while (!(potNr > winner.potNr || potNr > potHigh)) {
					winPot += pots[potNr];
					pots[potNr] = 0;
					potNr++;
				}
				winner.money += winPot;
				winner.moneyImage.setVisible(true);
				if (winner.nr == 0) {
					s = String.format(" %s $%d", T.get(31), winPot); // You won
				} else {
					s = String.format(" %s %s $%d", winner.name, T.get(32), winPot); // has won
				}
				winMsg = winMsg + s;
				M.log.addText(s);
			} else {
				// Split pots: the tied winner with the lowest potNr decides how far the pots are
				// swept this pass, and only winners at that potNr are paid and shown.
				while (winners.size() > 0 && potNr <= potHigh) {
					potLow = 9;
					x = 0;
					for (int i = 0; i < winners.size(); i++) {
						Player p = winners.get(i);
						if (p.potNr == potLow) {
							x++;
						} else if (p.potNr < potLow) {
							potLow = p.potNr;
							x = 1; // reset winner count
						}
					}
					winPot = 0;
					while (!(potNr > potLow || potNr > potHigh)) {
						winPot += pots[potNr];
						pots[potNr] = 0;
						potNr++;
					}
					M.log.addText(String.format(" %d %s $%d", x, T.get(33), winPot));
					// Integer division: 301 split between two winners pays 150 each.
					winPot /= x;
					for (int i = 0; i < winners.size(); i++) {
						Player p = winners.get(i);
						if (p.potNr == potLow) {
							B.addWinner(p);
							p.money += winPot;
							p.moneyImage.setVisible(true);
							if (p.nr == 0) {
								s = String.format(" %s $%d", T.get(31), winPot); // You won
							} else {
								s = String.format(" %s %s $%d", p.name, T.get(32), winPot); // has won
							}
							winMsg = winMsg + s;
							M.log.addText(s);
						}
					}
					winners.clear();
				}
			}
			if (potNr > potHigh) {
				break;
			}
		}
		M.scorePanel.showPot();
		B.showWinner();
		playSound(WIN, false);
		M.showMessage(winMsg);
		M.playBtn.setVisible(true);

		// Remove busted players; the game is over when only one is left
		int nop = 0;
		for (int i = 0; i < 10; i++) {
			if (table[i] != null) {
				Player p = table[i];
				if (p.money < bigBlind) {
					removePlayer(p);
				} else {
					nop++;
				}
			}
		}
		if (nop == 1) {
			state = GAMEOVER;
			gTimer.setDelay(Duration.millis(3000));
			gTimer.play();
		}
	}

	/**
	 * Updates the buttons and message shown at game end and records the result for seat 0.
	 */
	public void endGame() {
		M.playBtn.setVisible(false);
		M.quitBtn.setVisible(false);
		M.newBtn.setVisible(true);
		M.showMessage("Game has ended");
		addStat();
	}

	/**
	 * Appends seat 0's new cumulative total, which is the previous entry plus this game's net
	 * result; when all 30 entries are in use, the oldest is dropped first. Example: antStat 3 with
	 * wlStat[2] = 150 and a final balance of 1200 against a start of 1000 stores 350 in wlStat[3]
	 * and sets antStat to 4.
	 */
	public void addStat() {
		Player p = allPlayers.get(0);
		int money = wlStat[antStat - 1];
		if (antStat == 30) {
			for (int i = 1; i < 30; i++) {
				wlStat[i - 1] = wlStat[i];
			}
		}
		money += p.money - startMoney;
		if (antStat < 30) {
			antStat++;
		}
		wlStat[antStat - 1] = money;
	}

	/**
	 * Rebuilds the deck from all 52 cards, shuffles it three times with rn, and puts every card
	 * face down back on the deck position.
	 */
	public void shuffleDeck() {
		M.log.addText(T.get(51));
		deck.clear();
		for (int i = 0; i < 52; i++) {
			deck.add(origDeck.get(i));
		}
		Collections.shuffle(deck, rn);
		Collections.shuffle(deck, rn);
		Collections.shuffle(deck, rn);
		for (int i = 0; i < 52; i++) {
			Card c = deck.get(i);
			c.turnCard(false);
			c.relocate(deckX, deckY);
		}
		// The next pre-increment of cardnr takes deck index 0.
		cardnr = -1;
	}

	/**
	 * Seats the player whose nr is n; the play button appears as soon as two players are seated.
	 */
	public void addPlayer(int n) {
		Player p = allPlayers.get(n);
		table[n] = p;
		p.showPlayer(true);
		numPlayers++;
		if (numPlayers == 2) {
			M.playBtn.setVisible(true);
			M.showMessage(T.get(52));
		}
	}

	public void removePlayer(Player p) {
		table[p.nr] = null;
		p.showPlayer(false);
		numPlayers--;
		if (numPlayers == 1) {
			M.playBtn.setVisible(false);
		}
	}

	/**
	 * Points player and playernr at the dealer's seat.
	 */
	public void getDealer() {
		for (int i = 0; i < 10; i++) {
			if (table[i] != null) {
				Player p = table[i];
				if (p.nr == dealer) {
					player = p;
					playernr = dealer;
					return;
				}
			}
		}
		// Only playernr is set here, so the next getNextPlayer or getNextPlayerIn call starts from
		// the empty seat.
		playernr = dealer; // the dealer has left the table: the button passes on from his seat
	}

	/**
	 * Animates the button from where it is now to the dealer's spot in 10 ticks after a one-second
	 * wait; dBtnMoveTiming then assigns the blinds.
	 */
	public void moveDealerBtn() {
		M.showMessage(T.get(53) + table[dealer].name); // The dealer
		M.log.addText(T.get(53) + table[dealer].name);
		// set move values
		toXD = dealerX[dealer];
		toYD = dealerY[dealer];
		dXD = toXD - (int) B.dealerBtn.getLayoutX();
		dYD = toYD - (int) B.dealerBtn.getLayoutY();
		dmCtr = 10;
		dmTimer.setDelay(Duration.millis(1000));
		dmTimer.play();
	}

	/**
	 * Moves to the next seat in increasing order, wrapping from 9 to 0, and skips empty and OUT
	 * seats but not folded ones; at least one such seat must exist or the loop never ends.
	 */
	public void getNextPlayer() {
		do {
			playernr++;
			if (playernr == 10) {
				playernr = 0;
			}
			player = table[playernr];
		} while (player == null || player.state == OUT);
	}

	/**
	 * Same walk, but stops only on IN players, so folded and all-in-excluded states are skipped.
	 */
	public void getNextPlayerIn() {
		do {
			playernr++;
			if (playernr == 10) {
				playernr = 0;
			}
			player = table[playernr];
		} while (player == null || player.state != IN);
	}

	/**
	 * Looks up a card by rank and suit in the full deck; returns null if there is no match.
	 */
	public Card getCard(int nr, char suite) {
		for (int i = 0; i < 52; i++) {
			Card c = origDeck.get(i);
			if (c.nr == nr && c.color == suite) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Moves the hand forward once a betting round is finished: after the preflop round it triggers
	 * the flop, after the flop it deals the turn into slot 3, and after the turn it deals the
	 * river into slot 4. Any other action does nothing.
	 */
	public void dealerAction() {
		if (pressDealerBtn) {
			M.showMessage("");
		}
		switch (action) {
		case PREFLOP:
			action = FLOP;
			M.log.addText(T.get(54)); // THE FLOP
			gTimer.setDelay(Duration.millis(1000));
			gTimer.play();
			break;
		case POSTFLOP:
			action = TURN;
			M.log.addText(T.get(55)); // THE TURN
			cardnr++;
			card = deck.get(cardnr);
			commCards[3] = card;
			toXC = commonX[3];
			toYC = commonY;
			cTimer.setDelay(Duration.millis(1000));
			dealACard();
			break;
		case TURN:
			action = RIVER;
			M.log.addText(T.get(56)); // THE RIVER
			cardnr++;
			card = deck.get(cardnr);
			commCards[4] = card;
			toXC = commonX[4];
			toYC = commonY;
			dealACard();
		}
	}

	/**
	 * Starts the deal animation for card; every card travels from the deck position.
	 */
	public void dealACard() {
		B.myCards.setVisible(false);
		moveCard = card;
		dXC = toXC - deckX;
		dYC = toYC - deckY;
		moveCtrC = 10;
		playSound(DEAL, false);
		cTimer.play();
	}

	/**
	 * Clears the per-round flags for every seated player.
	 */
	public void startBetting() {
		for (int i = 0; i < 10; i++) {
			if (table[i] != null) {
				table[i].bet = 0;
				table[i].checked = false;
				table[i].raised = false;
			}
		}
		// Preflop, startBetting clears the blinds' bets like everyone else's, so they are restored
		// here to let them count toward minBet. playernr ends on the big blind, so the seat after
		// it acts first.
		if (action == PREFLOP) {
			player = table[playerSmall];
			playernr = player.nr;
			player.bet = smallBlind;
			player = table[playerBig];
			playernr = player.nr;
			player.bet = bigBlind;
		} else {
			// After the flop, action starts from the seat after the dealer with nothing to match.
			getDealer();
			minBet = 0;
		}
		raiseCnt = 0;
		allInSw = false;
		if (action == PREFLOP) {
			bTimer.setDelay(Duration.millis(10));
		} else {
			bTimer.setDelay(Duration.millis(1000));
		}
		bTimer.play();
	}

	/**
	 * Moves to the next IN player, marks them with the star, and sets currBet to the amount needed
	 * to call. Seat 0 is the human, whose choice comes through M.showMyBet; other seats decide at
	 * once, and all-in players are skipped after a short 100 ms delay.
	 */
	public void bettingRound() {
		getNextPlayerIn();
		B.star.setVisible(true);
		B.star.relocate(cardpX[playernr] + 27, cardpY[playernr] + 17);
		B.star.toFront();
		currBet = minBet - player.bet;
		bTimer.setDelay(Duration.millis(100));
		if (!player.allIn) {
			bTimer.setDelay(Duration.millis(1000));
			if (playernr == 0) {
				M.showMyBet();
			} else {
				decideBet(); // Make a decision and set state
				checkBet();
			}
		} else {
			bTimer.play(); // all-in: go on to the next player
		}
	}

	/**
	 * Chooses fold, call, check or raise by chance, with fold and raise percentages picked from
	 * the stage and the score; the meaning of cvalue changes by stage, since preflop uses the
	 * evaluate2 scale.
	 */
	public void decideBet() {
		int percFold = 0;
		int percRaise = 0;
		int raiseAmount = 0;

		player.checked = false;
		player.raised = false;
		switch (action) {
		case PREFLOP:
			// The > 100 test also catches an ace with a suited high card, e.g. A and K of hearts
			// scores 30 + 60 + 1 + 13 = 104.
			if (player.cvalue > 100) { // pair
				percFold = 0;
				percRaise = 20;
				raiseAmount = minRaise;
			} else if (player.cvalue > 11) { // higher than 11
				percFold = 2;
				percRaise = 0;
			} else {
				percFold = 8; // small chance to fold
				percRaise = 0;
			}
			break;
		case POSTFLOP:
			if (player.cvalue >= H_STRAIGHT) { // straight or better
				percFold = 0;
				percRaise = 15;
				raiseAmount = minRaise;
			} else if (player.cvalue >= 126) {
				percFold = 5;
				percRaise = 10;
				raiseAmount = minRaise;
			} else {
				percFold = 10; // small chance to fold
				percRaise = 0;
			}
			break;
		case TURN:
			if (player.cvalue >= H_FLUSH) { // flush or better
				percFold = 0;
				percRaise = 40;
				raiseAmount = minRaise;
			} else if (player.cvalue >= H_2PAIR) { // two pairs or better
				percFold = 5;
				percRaise = 20;
				raiseAmount = minRaise;
			} else if (player.cvalue >= H_PAIR) { // pair or better
				percFold = 8;
				percRaise = 10;
				raiseAmount = minRaise;
			} else {
				percFold = 20;
				percRaise = 1; // bluffing
			}
			break;
		case RIVER:
			if (player.cvalue >= H_STRAIGHT) {
				percFold = 0;
				percRaise = 90;
				if (noLimit) {
					raiseAmount = minRaise + rn.nextInt(3) * 25;
				} else {
					raiseAmount = minRaise;
				}
			} else if (player.cvalue >= H_THREE) {
				percFold = 4; // three of a kind
				percRaise = 80;
				if (noLimit) {
					raiseAmount = minRaise + rn.nextInt(3) * 15;
				} else {
					raiseAmount = minRaise;
				}
			} else if (player.cvalue >= H_2PAIR) {
				percFold = 7; // two pair
				percRaise = 60;
				if (noLimit) {
					raiseAmount = minRaise + rn.nextInt(3) * 10;
				} else {
					raiseAmount = minRaise;
				}
			} else if (player.cvalue >= H_PAIR) {
				// Odds depend on the pair rank: a pair of aces (14) gives a 50% fold chance and a
				// 62% first-raise chance, while a pair of twos gives 98% and 2%.
				percFold = 106 - player.hc[0] * 4;
				if (raiseCnt == 0) {
					percRaise = player.hc[0] * 5 - 8;
				} else {
					percRaise = player.hc[0] - 7;
				}
				raiseAmount = minRaise;
			} else {
				// Calling would take all of the player's money.
				if (currBet >= player.money) {
					percFold = 99;
					percRaise = 0;
				} else {
					percFold = 85;
					percRaise = 1; // bluffing
				}
			}
		}
		if (currBet == 0) {
			percFold = 0; // no fold, free to see
		}

		if (rn.nextInt(100) + 1 <= percFold) { // we got a losing hand - fold!
			player.state = FOLDED;
		} else {
			// The ratio of money to call is integer-divided; at 2 or below, for example money 50
			// against a call of 20, the raise chance drops by a quarter.
			float div = 100;
			if (currBet > 0) {
				div = player.money / currBet;
			}
			if (div <= 2.5) {
				percRaise = percRaise - percRaise / 4;
			}
			if (raiseCnt > 0) { // we already have a raise this round
				int d = raiseCnt;
				if (d > 3) {
					d = 3;
				}
				// One earlier raise cuts the chance by 25%, two by 50%, three or more by 75%; for
				// example 80 becomes 40 after two raises.
				percRaise = percRaise - percRaise * d / 4; // lower chance to re-raise
			}
			if (rn.nextInt(100) + 1 <= percRaise) { // we decide to raise
				if (raiseAmount < minRaise) {
					raiseAmount = minRaise;
				}
				currBet += raiseAmount;
				player.raised = true;
				raiseCnt++;
			}
			// After the flop, a player goes all-in when fewer than four big blinds would remain
			// after the stake, or when the stake would not reach minBet. Example with a big blind
			// of 20: money 150 and a call of 80 leaves 70, which is less than 80, so the player
			// bets all 150.
			if ((player.money - currBet < 4 * bigBlind || currBet + player.bet < minBet) && action != PREFLOP) { // go all-in
				currBet = player.money;
				player.allIn = true;
			}
			if (currBet == 0) {
				player.checked = true; // no bet and no raise = check
			}
		}
		if (testP) {
			System.out.println(String.format(" %s: %c%d %c%d fold=%d raise=%d", player.name, player.card1.color, player.card1.nr, player.card2.color, player.card2.nr, percFold, percRaise));
		}
	}

	/**
	 * Applies the chosen action, then checks whether the betting round is over.
	 */
	public void checkBet() {
		if (player.state == FOLDED) {
			foldPlayer();
			currBet = 0;
		} else if (player.allIn || currBet >= player.money) { // this is an all-in: no one bets more than he has
			currBet = player.money;
			player.allIn = true;
			allInSw = true;
			numAllin++;
		} else if (currBet == 0) {
			playSound(CHECK, false);
			M.showMessage(player.name + T.get(57));
			M.log.addText(" " + player.name + T.get(57)); // checks
		}
		if (currBet > 0) {
			if (currBet - minBet > minRaise) {
				minRaise = currBet - minBet;
			}
			makeBet();
			if (player.money < bigBlind) {
				player.moneyImage.setVisible(false);
			}
		}
		// The round ends when every IN player who is not all-in has matched minBet and has acted;
		// makeBet also sets checked. With only one player left in, the round is always over.
		Boolean done = true;
		if (numPin > 1) {
			for (int i = 0; i < 10; i++) {
				Player p = table[i];
				if (p != null && p.state == IN && !p.allIn) {
					if (p.bet < minBet || !p.checked) {
						done = false;
						break;
					}
				}
			}
		}
		if (done) { // all done, clean up
			bettingDone();
			// The last player standing wins without further cards.
			if (numPin == 1) {
				action = RIVER;
			}
			if (action == RIVER) {
				action = SHOWDOWN;
				gTimer.setDelay(Duration.millis(2000));
				gTimer.play();
			} else if (pressDealerBtn && table[0] != null && table[0].state != FOLDED) { // highlight the continue button
				dealerBlink = true;
				dbCtr = 8;
				dbTimer.setDelay(Duration.millis(300));
				dbTimer.play();
				M.showMessage(T.get(45));
			} else {
				dealerAction();
			}
		} else {
			bTimer.play();
		}
	}

	/**
	 * Moves currBet from the player's money into their bet and roundPot, raises minBet if this bet
	 * tops it, and animates a chip image over 6 ticks.
	 */
	public void makeBet() {
		int fX = cardpX[playernr];
		int fY = cardpY[playernr];
		String msg = "";
		betImage = B.betMoney(fX, fY);
		if (action == BLINDS) {
			if (currBet == smallBlind) {
				msg = " Small blind: " + player.name;
			} else {
				msg = " Big blind:   " + player.name;
			}
		} else {
			// The raise is measured over the old minBet; for example minBet 40, an existing bet of
			// 20 and currBet 60 give a raise of 40.
			int raise = player.bet + currBet - minBet;
			if (raise > minRaise) {
				minRaise = raise;
			}
			if (player.allIn) {
				msg = String.format(" %s all-in $%d", player.name, currBet);
			} else if (player.raised) {
				msg = String.format(" %s %s $%d", player.name, T.get(62), raise); // raise
			} else {
				msg = String.format(" %s %s $%d", player.name, T.get(63), currBet); // bets
			}
		}
		if (!msg.isEmpty()) {
			M.showMessage(msg);
			M.log.addText(msg);
		}
		player.checked = true;
		player.bet += currBet;
		player.money -= currBet;
		roundPot += currBet;
		if (player.bet > minBet) {
			minBet = player.bet;
		}
		M.scorePanel.showPot();
		dXM = toXM - fX;
		dYM = toYM - fY;
		moveCtrM = 6;
		mTimer.play();
	}

	/**
	 * Moves this round's bets into the pots. Folded players' bets go straight into the current
	 * pot; the remaining bets are peeled off in layers of the smallest bet, and each contributor's
	 * potNr is set to that layer's pot.
	 */
	public void bettingDone() {
		int si = 0;
		int[] bets = new int[10];
		int i, smallBet, antal;
		for (i = 0; i < 10; i++) {
			if (table[i] != null) {
				Player p = table[i];
				if (p.state == FOLDED && p.bet > 0) {
					roundPot -= p.bet;
					pots[potNr] += p.bet;
					p.bet = 0;
				} else {
					bets[i] = p.bet;
				}
			}
		}
		do {
			antal = 0;
			smallBet = 999999;
			for (i = 0; i < 10; i++) {
				if (bets[i] != 0) {
					si = i;
					antal++;
					if (bets[i] < smallBet) {
						smallBet = bets[i];
					}
				}
			}
			// An unmatched excess belongs to a single player, who gets it back.
			if (antal == 1) { // one bet left - return to player
				Player p = table[si];
				p.money += bets[si];
				roundPot -= bets[si];
				p.allIn = false;
				p.moneyImage.setVisible(true);
				M.log.addText(" " + bets[si] + T.get(64) + p.name); // returned
				antal--;
			} else if (antal > 1) {
				for (i = 0; i < 10; i++) {
					if (bets[i] != 0) {
						bets[i] -= smallBet;
						pots[potNr] += smallBet;
						roundPot -= smallBet;
						table[i].potNr = potNr;
						if (bets[i] == 0) {
							antal--;
						}
					}
				}
				// With an all-in this round, each layer gets its own pot. Example: A is all-in for
				// 50 while B and C bet 100 each. Pot 0 gets 150 with A's potNr set to 0, pot 1
				// gets 100 with B's and C's set to 1, and potNr ends on an empty pot 2 where later
				// rounds collect.
				if (allInSw) {
					potNr++;
					pots[potNr] = 0;
					M.log.addText(T.get(65)); // more pots
				}
			}
		} while (antal > 0);
		pots[potNr] += roundPot;
		roundPot = 0;
		M.scorePanel.showPot();
	}

	/**
	 * Logs the fold, drops the player from numPin, and returns both cards face down to the deck.
	 */
	public void foldPlayer() {
		if (player.nr == 0) {
			M.showMessage(T.get(66)); // I fold
			M.log.addText(T.get(66));
		} else {
			M.showMessage(player.name + T.get(67)); // folds
			M.log.addText(" " + player.name + T.get(67));
		}
		numPin--;
		Card c = player.card1;
		c.turnCard(false);
		c.relocate(deckX, deckY);
		c = player.card2;
		c.turnCard(false);
		c.relocate(deckX, deckY);
	}

	/**
	 * Preflop score: 100 for a pair, or 30 for suited cards, plus 60 per ace, plus both ranks with
	 * the ace counted as 1. Example: a pair of kings scores 126, and an ace with a 7 of the same
	 * suit scores 98.
	 */
	public void evaluate2() {
		Card c1 = player.card1;
		Card c2 = player.card2;
		int value = 0;
		if (c1.nr == c2.nr) {
			value += 100; // pair
		} else {
			if (c1.color == c2.color) {
				value += 30; // same color
			}
		}
		if (c1.nr == 1) {
			value += 60;
		}
		if (c2.nr == 1) {
			value += 60;
		}
		value += c1.nr;
		value += c2.nr;
		player.cvalue = value;
	}

	/**
	 * Scores the community cards alone using rank multiples only; the suit tallies do not affect
	 * the result.
	 */
	public int evaluateCommon() {
		char col = 'H';
		int i, nr, value = 0;
		for (i = 0; i < 15; i++) {
			antNr[i] = 0;
		}
		for (i = 0; i < 4; i++) {
			antCol[i] = 0;
		}
		for (i = 0; i < 5; i++) {
			if (commCards[i] == null) {
				break;
			}
			nr = commCards[i].nr;
			col = commCards[i].color;
			antNr[nr]++;
			if (nr == 1) {
				antNr[14]++;
			}
			switch (col) {
			case 'C':
				antCol[2]++;
				break;
			case 'H':
				antCol[0]++;
				break;
			case 'S':
				antCol[1]++;
				break;
			default:
				antCol[3]++;
			}
		}
		for (i = 2; i < 15; i++) {
			switch (antNr[i]) {
			case 2:
				value += H_PAIR; // pairs
				break;
			case 3:
				value += H_THREE; // three of a kind
				break;
			case 4:
				value += H_FOUR; // four of a kind
				break;
			default:
			}
			// Three of a kind plus a pair sum to 400 in either order and are turned into a full
			// house, while two pairs stay at 200.
			if (value == H_STRAIGHT) {
				value = H_FULL;
			}
		}
		return value;
	}

	/**
	 * Finds the best hand from the two hole cards and the community cards dealt so far. It checks
	 * four of a kind first, then flush, then straight (with straight flush and royal flush decided
	 * inside the flush case), then trips, pairs and high card. It leaves antNr and antCol filled
	 * for evaluateAlmost.
	 */
	public void evaluate57() {
		Card[] cards = { player.card1, player.card2, commCards[0], commCards[1], commCards[2], commCards[3], commCards[4] };
		int i, j, nr, top1, c1, c2;
		int[] sf = new int[15];
		char col = 'H';

		player.cvalue = player.hc[0] = player.hc[1] = player.hc[2] = player.hc[3] = player.hc[4] = 0;

		for (i = 0; i < 15; i++) {
			antNr[i] = 0;
		}
		for (i = 0; i < 4; i++) {
			antCol[i] = 0;
		}
		for (i = 0; i < 7; i++) {
			if (cards[i] == null) {
				break;
			}
			nr = cards[i].nr;
			col = cards[i].color;
			antNr[nr]++;
			if (nr == 1) {
				antNr[14]++;
			}
			switch (col) {
			case 'C':
				antCol[2]++;
				break;
			case 'H':
				antCol[0]++;
				break;
			case 'S':
				antCol[1]++;
				break;
			default:
				antCol[3]++;
			}
		}
		// check for four
		for (i = 2; i < 15; i++) {
			if (antNr[i] > 3) {
				player.cvalue = H_FOUR;
				player.hc[0] = i;
				return;
			}
		}
		col = ' ';
		// Five cards of one suit make a flush; sf then counts that suit's ranks, and hc takes its
		// five highest ranks with the ace as 14.
		for (i = 0; i < 4; i++) {
			if (antCol[i] > 4) {
				col = color[i];
				break;
			}
		}
		if (col != ' ') { // check for flush
			for (j = 0; j < 7; j++) {
				if (cards[j] == null) {
					break;
				}
				if (cards[j].color == col) {
					nr = cards[j].nr;
					sf[nr]++;
					if (nr == 1) {
						sf[14]++;
					}
				}
			}
			i = 14;
			j = 0;
			while (i > 1) {
				if (sf[i] > 0) {
					player.hc[j] = i;
					if (j == 4) {
						break;
					}
					j++;
				}
				i--;
			}
			player.cvalue = H_FLUSH;
		}
		// check for straight
		top1 = 0;
		c1 = 0;
		i = 1;
		// Scans ranks 1 to 14, so both A-2-3-4-5 and 10-J-Q-K-A are found; top1 ends at the
		// highest rank of a run of five or more. Example: 9 through A gives a run that reaches 5
		// at the king and then 6 at the ace, so top1 is 14.
		while (i < 15) {
			if (antNr[i] > 0) {
				c1++;
				if (c1 > 4) {
					top1 = i; // calculate top card
				}
			} else {
				c1 = 0;
			}
			i++;
		}
		// With a flush, the straight must also be five consecutive suited ranks counting down from
		// top1; otherwise the hand stays a flush.
		if (top1 > 0) {
			if (player.cvalue == H_FLUSH) {
				c1 = 0;
				i = top1;
				while (i > 0) {
					if (sf[i] > 0) {
						c1++;
						if (c1 > 4) {
							break;
						}
					} else {
						c1 = 0;
					}
					i--;
				}
				if (c1 < 5) {
					return;
				}
				if (top1 == 14) {
					player.cvalue = H_ROYAL;
				} else {
					player.cvalue = H_SFLUSH;
				}
			} else {
				player.cvalue = H_STRAIGHT;
			}
			player.hc[0] = top1;
			return;
		}

		// check for pairs
		if (player.cvalue >= H_FLUSH) {
			return;
		}
		int top3, top2;
		top3 = top2 = top1 = c1 = c2 = 0;
		player.hc[1] = player.hc[2] = 0;
		// Scans from ace down: top1 is the highest three of a kind, top2 the highest pair, and
		// top3 the highest single card.
		for (i = 14; i > 1; i--) {
			if (antNr[i] == 3) {
				c1++;
				if (top1 == 0) {
					top1 = i; // three of a kind
				} else { // a second three serves as the pair
					c2++;
					top2 = i;
				}
			} else if (antNr[i] == 2) {
				c2++;
				if (top2 == 0) {
					top2 = i;
				} // highest pair
			} else {
				if (top3 == 0) {
					top3 = i; // top card
				}
			}
		}
		// Two threes count as a full house, the lower three serving as the pair.
		if (c1 > 0 && c2 > 0) {
			player.cvalue = H_FULL; // full house
			if (top1 > top2) {
				player.hc[0] = top1;
				player.hc[1] = top2;
			} else {
				player.hc[0] = top2;
				player.hc[1] = top1;
			}
			player.hc[3] = 0;
			return;
		}
		if (c1 > 0) {
			player.cvalue = H_THREE; // three of a kind
			player.hc[0] = top1;
			return;
		}
		if (c2 > 0) {
			if (c2 > 1) {
				player.cvalue = H_2PAIR; // two pairs
				// hc[0] and hc[1] are the two highest pairs; hc[2] is the next rank found going
				// down, either a third pair or a single card.
				for (i = 14; i > 1; i--) {
					if (antNr[i] != 0) {
						if (antNr[i] == 2) {
							if (player.hc[0] == 0) {
								player.hc[0] = i; // highest
							} else if (player.hc[1] == 0) {
								player.hc[1] = i; // second highest
							} else if (player.hc[2] == 0) {
								player.hc[2] = i; // third highest
							}
						} else {
							if (player.hc[2] == 0) {
								player.hc[2] = i; // top card - kicker
							}
						}
					}
				}
			} else {
				player.cvalue = H_PAIR; // pair
				player.hc[0] = top2;
				// hc[1] to hc[3] are the three highest ranks other than the pair.
				for (i = 14; i > 1; i--) {
					if (antNr[i] != 0 && i != top2) {
						if (player.hc[1] == 0) {
							player.hc[1] = i; // Highest
						} else if (player.hc[2] == 0) {
							player.hc[2] = i; // Second highest
						} else if (player.hc[3] == 0) {
							player.hc[3] = i; // Third highest
							break;
						}
					}
				}
			}
			return;
		}
		// High card
		i = 14;
		j = 0;
		while (i > 1) {
			if (antNr[i] > 0) {
				player.hc[j] = i;
				if (j == 4) {
					break;
				}
				j++;
			}
			i--;
		}
	}

	/**
	 * Adds a bonus for made pairs and trips and for straight and flush draws, using the counts
	 * left by evaluate57 for the same player, so it must run right after it. straight is the most
	 * distinct ranks found in any window of five consecutive ranks; flush is the largest suit
	 * count.
	 */
	public void evaluateAlmost() {
		int i, j, value, pair, three, straight, flush, c1;
		value = pair = three = straight = flush = c1 = 0;
		for (i = 2; i < 15; i++) { // aces at 14 only, not again at 1
			if (antNr[i] == 2) {
				pair++;
			}
			if (antNr[i] == 3) {
				three++;
			}
		}
		for (i = 1; i < 11; i++) {
			c1 = 0;
			for (j = 0; j < 5; j++) {
				if (antNr[i + j] > 0) {
					c1++;
				}
			}
			if (c1 > straight) {
				straight = c1;
			}
		}
		for (i = 0; i < 4; i++) {
			if (antCol[i] > flush) {
				flush = antCol[i];
			}
		}
		// After the flop, three cards toward a draw earn the bonus and the sum is divided by 3; on
		// the turn four are needed and the sum is divided by 2. Example: a flopped pair with three
		// hearts gets (100 + 500) / 3 = 200.
		if (action == POSTFLOP) {
			value += pair * H_PAIR;
			value += three * H_THREE;
			if (straight > 2) {
				value += H_STRAIGHT;
			} // possible straight
			if (flush > 2) {
				value += H_FLUSH;
			} // possible flush
			value /= 3;
		} else {
			value += pair * H_PAIR;
			value += three * H_THREE;
			if (straight > 3) {
				value += H_STRAIGHT;
			} // possible straight
			if (flush > 3) {
				value += H_FLUSH;
			} // possible flush
			value /= 2;
		}
		player.cvalue += value;
	}

	/**
	 * Collects the best hands among IN players eligible for the current pot: highest cvalue first,
	 * then hc compared rank by rank, with exact ties all kept. High-card hands have cvalue 0 and
	 * so enter through the equal branch, where any nonzero hc[0] beats the starting zeros.
	 */
	public void getWinner() {
		int winScore = 0;
		int[] high = { 0, 0, 0, 0, 0 };
		winners.clear();
		for (int i = 0; i < 10; i++) {
			Player p = table[i];
			if (p != null && p.state == IN && p.potNr >= potNr) {
				if (p.cvalue > winScore) {
					winScore = p.cvalue;
					high[0] = p.hc[0];
					high[1] = p.hc[1];
					high[2] = p.hc[2];
					high[3] = p.hc[3];
					high[4] = p.hc[4];
					winners.clear();
					winners.add(p);
				} else if (p.cvalue == winScore) {
					if (p.hc[0] > high[0]) {
						high[0] = p.hc[0];
						high[1] = p.hc[1];
						high[2] = p.hc[2];
						high[3] = p.hc[3];
						high[4] = p.hc[4];
						winners.clear();
						winners.add(p);
					} else if (p.hc[0] == high[0]) {
						if (p.hc[1] > high[1]) {
							high[1] = p.hc[1];
							high[2] = p.hc[2];
							high[3] = p.hc[3];
							high[4] = p.hc[4];
							winners.clear();
							winners.add(p);
						} else if (p.hc[1] == high[1]) {
							if (p.hc[2] > high[2]) {
								high[2] = p.hc[2];
								high[3] = p.hc[3];
								high[4] = p.hc[4];
								winners.clear();
								winners.add(p);
							} else if (p.hc[2] == high[2]) {
								if (p.hc[3] > high[3]) {
									high[3] = p.hc[3];
									high[4] = p.hc[4];
									winners.clear();
									winners.add(p);
								} else if (p.hc[3] == high[3]) {
									if (p.hc[4] > high[4]) {
										high[4] = p.hc[4];
										winners.clear();
										winners.add(p);
									} else if (p.hc[4] == high[4]) {
										winners.add(p);
									}
								}
							}
						}
					}
				}
				// Reveals each eligible player's cards.
				p.card1.turnCard(true);
				p.card2.turnCard(true);
			}
		}
	}

	/**
	 * Saves the config from the shutdown hook unless it has already been saved.
	 */
	public void endCleanup() {
		if (!configSaved) {
			writeConfig();
		}
	}

	public void testFunc1() { // TEST function 1
	}

	public void testFunc2() { // TEST function 2
		M.video.showVideo();
	}

	// TIMERS
	public void playSound(int type, boolean wait) {
		if (soundsw) {
			sthread = sound.play(type, wait, volume);
		}
	}

	/**
	 * Main step dispatcher: it stops itself, hides the star, and runs the step for the current
	 * action; that step arms the next timer.
	 */
	EventHandler<ActionEvent> gameTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			gTimer.stop();
			B.star.setVisible(false);
			B.star.relocate(600, 280);
			switch (state) {
			case PLAYING:
				switch (action) {
				case DEALER:
					setDealer();
					break;
				case BLINDS:
					betBlinds();
					break;
				case DEALCARDS:
					getDealer();
					deal2Cards();
					break;
				case PREFLOP:
					preFlop();
					break;
				case FLOP:
					flop();
					break;
				case POSTFLOP:
					postFlop();
					break;
				case TURN:
					turn();
					break;
				case RIVER:
					river();
					break;
				case SHOWDOWN:
					showDown();
					break;
				}
				break;
			case GAMEOVER:
				endGame();
			}
		}
	};

	/**
	 * Toggles the dealer button on each tick; after 8 toggles it is back in its starting
	 * visibility, and dealerBtnActive is set so the human can continue.
	 */
	EventHandler<ActionEvent> dBtnBlinkTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			dbCtr--;
			if (dbCtr == 0) {
				dbTimer.stop();
				dealerBlink = false;
				dealerBtnActive = true;
				B.star.setVisible(false);
				B.star.relocate(600, 280);
			}
			if (B.dealerBtn.isVisible()) {
				B.dealerBtn.setVisible(false);
			} else {
				B.dealerBtn.setVisible(true);
			}
		}
	};

	/**
	 * Linear move: position = target - distance * remaining / 10, reaching the target exactly at
	 * 0. Example: going from 600 to 524 gives dXD = -76, and the first tick lands at 524 + 68 =
	 * 592.
	 */
	EventHandler<ActionEvent> dBtnMoveTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			int x, y;
			dmCtr--;
			x = toXD - dXD * dmCtr / 10;
			y = toYD - dYD * dmCtr / 10;
			B.dealerBtn.relocate(x, y);
			if (dmCtr == 0) {
				dmTimer.stop();
				if (action == DEALER) {
					action = BLINDS;
				}
				// The blinds go to the next two IN seats after the dealer; with two players the
				// other player posts the small blind and the dealer posts the big blind.
				getDealer();
				getNextPlayerIn();
				playerSmall = playernr;
				B.sbBtn.relocate(dealerX[playernr], dealerY[playernr]);
				getNextPlayerIn();
				playerBig = playernr;
				B.bbBtn.relocate(dealerX[playernr], dealerY[playernr]);
				getNextPlayerIn();
				dealRound = 0;
				gTimer.setDelay(Duration.millis(1000));
				gTimer.play();
			}
		}
	};

	/**
	 * Moves the card with the same 10-step interpolation, turns it face up when it lands at seat
	 * 0, and then resumes the step that dealt it.
	 */
	EventHandler<ActionEvent> cardTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			int x, y;
			moveCtrC--;
			x = toXC - dXC * moveCtrC / 10;
			y = toYC - dYC * moveCtrC / 10;
			moveCard.relocate(x, y);
			if (moveCtrC == 0) {
				cTimer.stop();
				moveCard.toFront();
				if (playernr == 0) {
					moveCard.turnCard(true);
				}
				switch (action) {
				case DEALER:
					moveCard.turnCard(true);
					setDealer();
					break;
				case DEALCARDS:
					// cardCtr counts the cards dealt in this pass; after numPin cards the second
					// pass starts, and after the second pass preflop betting follows.
					cardCtr++;
					if (cardCtr < numPin) {
						deal2Cards();
						break;
					}
					if (dealRound == 1) {
						dealRound = 2;
						cardCtr = 0;
						gTimer.setDelay(Duration.millis(500));
					} else {
						action = PREFLOP;
						M.scorePanel.showPot();
						gTimer.setDelay(Duration.millis(2000));
					}
					gTimer.play();
					break;
				case FLOP:
					moveCard.turnCard(true);
					M.log.addText(T.get(68) + moveCard.color + moveCard.nr);
					gTimer.setDelay(Duration.millis(300));
					gTimer.play();
					break;
				case TURN:
					moveCard.turnCard(true);
					M.log.addText(T.get(68) + moveCard.color + moveCard.nr);
					gTimer.setDelay(Duration.millis(2000));
					gTimer.play();
					break;
				case RIVER:
					moveCard.turnCard(true);
					M.log.addText(T.get(68) + moveCard.color + moveCard.nr);
					gTimer.setDelay(Duration.millis(2000));
					gTimer.play();
				}
			}
		}
	};

	EventHandler<ActionEvent> bettTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			bTimer.stop();
			bettingRound();
		}
	};

	/**
	 * Moves the chip image over 6 ticks; during the blinds it re-arms gTimer so betBlinds posts
	 * the next blind.
	 */
	EventHandler<ActionEvent> moneyTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			int x, y;
			moveCtrM--;
			x = toXM - dXM * moveCtrM / 6;
			y = toYM - dYM * moveCtrM / 6;
			betImage.relocate(x, y);
			if (moveCtrM == 0) {
				mTimer.stop();
				playSound(BET, false);
				if (action == BLINDS) {
					gTimer.setDelay(Duration.millis(100));
					gTimer.play();
				}
			}
		}
	};

	/**
	 * Flashes the winning dealer-draw cards; after 8 toggles they are visible again and the deck
	 * is reshuffled. Tied cards restart the draw among the remaining seats, and a single winner
	 * gets the dealer button.
	 */
	EventHandler<ActionEvent> blinkTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			Card c = null;
			blinkCtr--;
			for (int i = 0; i < dealerCards.size(); i++) {
				c = dealerCards.get(i);
				if (c.isVisible()) {
					c.setVisible(false);
				} else {
					c.setVisible(true);
				}
			}
			if (blinkCtr == 0) {
				cbTimer.stop();
				shuffleDeck();
				if (dealerCards.size() > 1) {
					playernr = -1;
					gTimer.setDelay(Duration.millis(100));
					gTimer.play();
				} else {
					moveDealerBtn();
				}
			}
		}
	};

	/**
	 * Blinks the winner images: the first toggle is followed by a 600 ms pause and later ones by
	 * 80 ms, and after winCtr reaches 7 the list is cleared.
	 */
	EventHandler<ActionEvent> winnerTiming = new EventHandler<ActionEvent>() {
		public void handle(ActionEvent e) {
			winTimer.stop();
			for (int i = 0; i < wiList.size(); i++) {
				ImageView wi = wiList.get(i);
				if (wi.isVisible()) {
					wi.setVisible(false);
				} else {
					wi.setVisible(true);
				}
			}
			if (winCtr < 7) {
				if (winCtr == 0) {
					winTimer.setDelay(Duration.millis(600));
				} else {
					winTimer.setDelay(Duration.millis(80));
				}
				winCtr++;
				winTimer.play();
			} else {
				wiList.clear();
			}
		}
	};
}
