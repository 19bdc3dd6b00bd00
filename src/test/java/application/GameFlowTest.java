/*
 * Plays the game through the window's own controls, from start-up and seating to whole hands,
 * quitting and the rules that move players and the dealer button. seat presses New and then the
 * chosen chairs. Some tests set the game's fields directly and then call one game step, to check a
 * single rule without waiting on the timers. Tests that leave timers running end with quitGame.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import javafx.animation.Animation;

class GameFlowTest extends FxBase {

	@BeforeEach
	void setUp() {
		startGame();
	}

	void seat(int... chairs) {
		run(() -> {
			press(M.newBtn);
			// Pressing a chair seats the player who belongs to that chair number.
			for (int c : chairs) press(B.chair[c]);
		});
	}

	@Test
	void startBuildsTheWindowAndKeepsTheConfig() throws Exception {
		assertTrue(fx(() -> M.stage.isShowing()));
		assertTrue(B.getChildren().contains(B.table));
		assertEquals(10, B.chair.length);
		assertEquals(52, G.origDeck.size());
		assertTrue(fx(() -> M.newBtn.isVisible() && !M.quitBtn.isVisible() && !M.playBtn.isVisible()));
		assertEquals(G.logStart, fx(() -> M.log.isShowing()));

		// The config is written to and read from a temporary file, so the user's own file is left
		// alone. The values are changed between the write and the read, which proves that the read
		// restores them.
		File cfg = File.createTempFile("texas", ".cfg");
		cfg.deleteOnExit();
		run(() -> {
			G.cfgName = cfg.getPath();
			G.meNr = 3; G.startMoney = 700; G.wlStat[29] = -40;
			G.writeConfig();
			G.meNr = 1; G.startMoney = 1000; G.wlStat[29] = 0;
			G.readConfig();
		});
		assertEquals(3, G.meNr);
		assertEquals(700, G.startMoney);
		assertEquals(-40, G.wlStat[29]);
	}

	@Test
	void newGameSeatsThroughTheChairs() {
		run(() -> press(M.newBtn));
		assertEquals(Game.NEWGAME, G.state);
		assertNotNull(G.table[0]);
		assertFalse(fx(() -> M.playBtn.isVisible()));
		run(() -> press(B.chair[4]));
		// Chair 4 seats "Jason", and with one opponent seated, the Play icon appears with
		// T.get(52) on the message line.
		assertEquals("Jason", G.table[4].name);
		assertTrue(fx(() -> M.playBtn.isVisible() && G.table[4].picture.isVisible()));
		assertEquals(G.T.get(52), M.message.getText());
	}

	@Test
	void newAfterAnEndedGameSeatsOnlyYou() {
		seat(2);
		// After the only other player has left, New seats only you. That leaves numPlayers at 1
		// and Play hidden.
		run(() -> { G.removePlayer(G.table[2]); press(M.newBtn); });
		assertEquals(1, G.numPlayers);
		assertFalse(fx(() -> M.playBtn.isVisible()));
	}

	@Test
	void aWholeHandIsPlayedToTheShowdown() {
		seat(3, 6);
		run(() -> {
			// With pressDealerBtn off, the hand runs on without waiting for the dealer button.
			G.pressDealerBtn = false;
			press(M.playBtn);
		});
		long end = System.currentTimeMillis() + 150_000;
		while (!fx(() -> M.playBtn.isVisible())) {
			assertTrue(System.currentTimeMillis() < end, "the hand did not end");
			run(() -> {
				// Every betting turn of yours is answered with the bet button, which checks or
				// calls, until Play shows again. The limit is 150 seconds.
				if (M.mybetDlg != null && M.mybetDlg.isShowing()) press(M.mybetDlg.betBtn);
			});
			try { Thread.sleep(100); } catch (InterruptedException e) { }
		}
		String log = fx(() -> M.log.lText.getText());
		assertTrue(log.contains(G.T.get(29)), log);
		// The showdown must end with either you winning or another player winning.
		assertTrue(log.contains(G.T.get(31)) || log.contains(G.T.get(32)), log);
		assertTrue(fx(() -> M.scorePanel.txt.getText()).startsWith(G.T.get(30)));
	}

	@Test
	void quitStopsTheRunningGame() {
		seat(5);
		run(() -> press(M.playBtn));
		// The test waits until a hand is actually under way before quitting, so that Quit has
		// running timers to stop.
		waitFor(() -> G.cTimer.getStatus() == Animation.Status.RUNNING, 10);
		run(() -> press(M.quitBtn));
		assertEquals(Game.INTERRUPTED, G.state);
		assertTrue(fx(() -> M.newBtn.isVisible() && !M.quitBtn.isVisible() && !M.playBtn.isVisible()));
		assertEquals(Animation.Status.STOPPED, G.cTimer.getStatus());
		assertEquals(Animation.Status.STOPPED, G.gTimer.getStatus());
	}

	@Test
	void theTurnPassesAnAllInPlayer() {
		seat(1, 2);
		run(() -> {
			G.table[1].state = G.table[2].state = Game.IN;
			G.table[1].allIn = true;
			G.playernr = 0;
			G.bettingRound();
		});
		assertEquals(1, G.playernr);
		// The turn moves to seat 1 and bTimer is left running, so quitGame stops it before the
		// next test.
		assertEquals(Animation.Status.RUNNING, G.bTimer.getStatus());
		run(() -> M.quitGame());
	}

	@Test
	void aPlayerShortOfTheBigBlindLeaves() {
		seat(1, 2);
		run(() -> {
			G.numGames = 1;
			G.table[0].state = G.table[1].state = G.table[2].state = Game.IN;
			G.table[0].money = 500; G.table[1].money = 500;
			// Seat 2 has $1 less than the big blind. startGame must remove that player, leave 2
			// players, and pass the dealer button from seat 2 on to seat 0.
			G.table[2].money = G.bigBlind - 1;
			G.dealer = 2; G.playernr = 0;
			G.startGame();
			M.quitGame();
		});
		assertNull(G.table[2]);
		assertEquals(2, G.numPin);
		assertFalse(G.allPlayers.get(2).picture.isVisible());
		assertEquals(0, G.dealer);	// the button passes on from the seat the dealer left
	}

	@Test
	void tiedDealerCardsDrawAgain() {
		seat(1, 2, 5);
		run(() -> {
			G.shuffleDeck();
			// Seats 1 and 5 both draw an ace, while seat 0 draws a three and seat 2 a king. The
			// assertions expect seats 0 and 2 to leave dpList while seat 1 stays, with two cards
			// in dealerCards and dealer 5. cbTimer is stopped so the game does not go on with its
			// next timed step.
			for (int i = 0; i < 10; i++) G.dpList[i] = G.table[i];
			G.table[0].dcard = G.getCard(3, 'H');
			G.table[1].dcard = G.getCard(1, 'S');
			G.table[2].dcard = G.getCard(13, 'S');
			G.table[5].dcard = G.getCard(1, 'C');
			G.playernr = 5;
			G.setDealer();
			G.cbTimer.stop();
		});
		assertEquals(2, G.dealerCards.size());
		assertNull(G.dpList[0]);
		assertNull(G.dpList[2]);
		assertNotNull(G.dpList[1]);
		assertEquals(5, G.dealer);
	}
}
