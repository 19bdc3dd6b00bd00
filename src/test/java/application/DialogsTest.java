/*
 * Tests the dialogs and small windows against a fully built game, with each action run on the FX
 * thread. Dialogs opened with showAndWait are pressed through later and then awaited with waitFor,
 * because a direct press would block until the dialog closed. myTurn sets up a betting turn for
 * seat 0 after the flop, and answer presses one of the bet dialog's buttons. The tests check that
 * each choice reaches the player's money, state and the log, and that settings, statistics, help,
 * the log button, sound and video all take effect in the game.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Window;

class DialogsTest extends FxBase {

	@BeforeEach
	void setUp() {
		startGame();
	}

	/** Your turn after the flop, with the two computer players still to act. */
	void myTurn(int currBet) {
		// Chairs 1 and 2 are seated only on the first call, so later calls in the same test reuse
		// the same three players and only reset their state.
		run(() -> {
			if (G.table[1] == null) {
				press(M.newBtn);
				press(B.chair[1]);
				press(B.chair[2]);
			}
			for (int i : new int[] {0, 1, 2}) {
				G.table[i].state = Game.IN;
				G.table[i].checked = false;
			}
			Player me = G.table[0];
			me.money = 500; me.bet = 0; me.allIn = false;
			// Fixed hole cards keep the situation the same on each run.
			me.card1 = G.getCard(1, 'H'); me.card2 = G.getCard(2, 'H');
			G.numPin = 3;
			G.action = Game.POSTFLOP;
			// minBet is the amount you must call. With 0 the bet button reads Check, and with 20 a
			// call takes $20 from your $500.
			G.minBet = currBet; G.minRaise = 20; G.potNr = 0; G.pots[0] = 0; G.roundPot = 0;
			// Setting playernr to 9 puts the turn just before seat 0, so bettingRound hands the
			// turn to you, as the assertion below confirms.
			G.playernr = 9;
			G.bettingRound();
		});
		assertTrue(fx(() -> M.mybetDlg.isShowing()));
	}

	void answer(Button b) {
		// Stops bTimer and mTimer right after the answer, so that no timed step runs while the
		// test reads the state.
		run(() -> { press(b); G.bTimer.stop(); G.mTimer.stop(); });
	}

	@Test
	void yourBetDialogActsThroughItsButtons() {
		myTurn(0);
		Player me = G.table[0];
		assertEquals("Check", M.mybetDlg.betBtn.getText());
		answer(M.mybetDlg.betBtn);
		assertTrue(me.checked);
		assertFalse(fx(() -> M.mybetDlg.isShowing()));

		myTurn(20);
		answer(M.mybetDlg.betBtn);
		// Calling 20 leaves 500 - 20 = 480, and the pot shows the 20 that was put in.
		assertEquals(480, me.money);
		assertTrue(fx(() -> M.scorePanel.txt.getText()).startsWith("Pot: $20"));

		myTurn(20);
		// Each bad entry must keep the dialog open and show T.get(42). The empty string is not a
		// number, and 5 is below the minimum raise of 20.
		for (String bad : new String[] {"", "5", "490"}) {	// 490 and the 20 to call are more than he has
			run(() -> M.mybetDlg.amountR.setText(bad));
			answer(M.mybetDlg.raiseBtn);
			assertTrue(fx(() -> M.mybetDlg.isShowing() && M.mybetDlg.msg.isVisible()));
			assertEquals(G.T.get(42), M.mybetDlg.msg.getText());
		}
		run(() -> M.mybetDlg.amountR.setText("40"));
		answer(M.mybetDlg.raiseBtn);
		// A raise of 40 on top of the 20 to call costs 60, which leaves 440.
		assertEquals(440, me.money);
		assertTrue(me.raised);

		myTurn(20);
		// The error message from the earlier raises must be hidden again when a new turn starts.
		assertFalse(M.mybetDlg.msg.isVisible());
		answer(M.mybetDlg.allinBtn);
		assertTrue(me.allIn);
		// All-in puts the whole $500 in, and the log records it in that amount.
		assertEquals(0, me.money);
		assertEquals(1, G.numAllin);
		assertTrue(fx(() -> M.log.lText.getText()).contains("Me all-in $500"));

		myTurn(20);
		answer(M.mybetDlg.foldBtn);
		assertEquals(Game.FOLDED, me.state);
		// Folding costs nothing here, so the player still has $500.
		assertEquals(500, me.money);
	}

	@Test
	void settingsMoveIntoTheGame() {
		// Sent through later, because the settings dialog opens with showAndWait.
		later(() -> press(M.settingsBtn));
		waitFor(() -> M.settingsDlg != null && M.settingsDlg.isShowing(), 10);
		DialogSettings d = M.settingsDlg;
		// Firing the radio group's action switches the language at once, and Cancel must switch it
		// back. Both the texts and the dialog's title are checked.
		run(() -> { Event.fireEvent(d.radios, new ActionEvent()); press(d.cancelBtn); });
		assertEquals("Settings", G.T.get(4));	// a cancelled switch is switched back
		assertEquals("Settings", d.getTitle());
		later(() -> press(M.settingsBtn));
		waitFor(() -> d.isShowing(), 10);
		run(() -> {
			d.check1.setSelected(false);
			d.check3.setSelected(false);
			d.small.setText("5");
			d.big.setText("10");
			d.startup.setText("300");
			Event.fireEvent(d.radios, new ActionEvent());
		});
		assertEquals("Inställningar", d.getTitle());
		later(() -> press(d.bgImg));
		waitFor(() -> d.bgDlg != null && d.bgDlg.isShowing(), 10);
		int bg = G.bgnr, me = G.meNr, bg2 = G.bg2nr;
		// Next followed by a click on the picture and OK moves the background one step forward,
		// wrapping at the end of bgList.
		run(() -> { press(d.bgDlg.next); press(d.bgDlg.bgImg); press(d.bgDlg.OKButton); });
		assertEquals((bg + 1) % M.bgList.size(), G.bgnr);
		assertSame(M.bgList.get(G.bgnr), d.bgImg.getImage());
		later(() -> press(d.meImg));
		waitFor(() -> d.meDlg != null && d.meDlg.isShowing(), 10);
		assertEquals("Avatar", d.meDlg.getTitle());
		run(() -> { press(d.meDlg.next); press(d.meDlg.meImg); press(d.meDlg.closeBtn); });
		later(() -> press(d.bg2Img));
		waitFor(() -> d.bg2Dlg != null && d.bg2Dlg.isShowing(), 10);
		run(() -> { press(d.bg2Dlg.next); press(d.bg2Dlg.bg2Img); press(d.bg2Dlg.OKButton); });
		int smallBlind = G.smallBlind;
		// "x" is not a number, so OK must leave the dialog open and apply nothing, not even the
		// small blind.
		run(() -> { d.big.setText("x"); press(d.OKBtn); });
		assertTrue(fx(() -> d.isShowing()));	// no number: nothing is applied
		assertEquals(smallBlind, G.smallBlind);
		run(() -> { d.big.setText("10"); press(d.OKBtn); });

		assertFalse(G.noLimit);
		assertFalse(G.logStart);
		assertEquals(5, G.smallBlind);
		assertEquals(10, G.bigBlind);
		assertEquals(300, G.startMoney);
		assertEquals(1, G.lang);
		// "Jag" is text 21 in row 1, which shows that seat 0's name follows the language.
		assertEquals("Jag", G.playerName[0]);
		assertSame(M.newImg[1], M.newBtn.getImage());
		// The avatar chooser's next arrow moves one step past G.meNr among three avatars. For
		// example, meNr 3 becomes 1.
		assertEquals(me % 3 + 1, G.meNr);
		assertTrue(B.meIcon.getUrl().endsWith("me" + G.meNr + ".png"));
		assertSame(B.meIcon, d.meImg.getImage());
		assertSame(B.meIcon, G.allPlayers.get(0).picture.getImage());
		assertNotEquals(bg2, G.bg2nr);
		assertSame(M.log.bg2Array[G.bg2nr], M.log.logIV.getImage());
		// Switches the language back to English after the test.
		run(() -> B.changeLang(0));
	}

	@Test
	void statisticsAddShiftAndReset() {
		run(() -> {
			// wlStat holds a running total of the result. A game won by 100 after a total of 0
			// stores 100 in the next slot and raises antStat from 1 to 2.
			G.antStat = 1; G.wlStat[0] = 0;
			G.allPlayers.get(0).money = G.startMoney + 100;
			G.endGame();
		});
		assertEquals(2, G.antStat);
		assertEquals(100, G.wlStat[1]);
		// With all 30 slots full, the values shift down by one, so slot 0 gets 1. The new last
		// slot is the earlier last value 29 plus 100, which is 129.
		run(() -> {
			G.antStat = 30;
			for (int i = 0; i < 30; i++) G.wlStat[i] = i;
			G.endGame();
		});
		assertEquals(30, G.antStat);
		assertEquals(1, G.wlStat[0]);
		assertEquals(129, G.wlStat[29]);

		later(() -> press(M.statBtn));
		waitFor(() -> M.statDlg != null && M.statDlg.isShowing(), 10);
		// Reset asks for confirmation with an Alert. Pressing Yes clears the history back to one
		// slot with a last value of 0.
		later(() -> press(M.statDlg.resetBtn));
		waitFor(() -> alert() != null, 10);
		run(() -> ((Button) alert().lookupButton(ButtonType.YES)).fire());
		waitFor(() -> G.antStat == 1, 10);
		assertEquals(0, G.wlStat[29]);
		run(() -> press(M.statDlg.OKBtn));
	}

	/** The showing Alert of the statistics' Reset, or null. */
	static DialogPane alert() {
		// Searches every showing window for one whose scene root is a DialogPane, which is how an
		// Alert is built.
		return Window.getWindows().stream().filter(Window::isShowing).map(w -> w.getScene().getRoot())
				.filter(DialogPane.class::isInstance).map(DialogPane.class::cast).findFirst().orElse(null);
	}

	@Test
	void helpOpensOnTheLanguageAndTheFlagSwitchesIt() {
		later(() -> press(M.aboutBtn));
		waitFor(() -> M.aboutDlg != null && M.aboutDlg.isShowing(), 10);
		run(() -> press(M.aboutDlg.helpBtn));
		// Help replaces the About dialog, and it opens on the page for language 0.
		assertTrue(fx(() -> M.help.isShowing() && !M.aboutDlg.isShowing()));
		assertTrue(fx(() -> M.help.engine.getLocation()).endsWith("help_us.html"));
		run(() -> press(M.help.hFlag));
		assertTrue(fx(() -> M.help.engine.getLocation()).endsWith("help_sv.html"));
		run(() -> M.help.hide());
	}

	@Test
	void theLogButtonShowsAndHidesTheLog() {
		boolean shown = fx(() -> M.log.isShowing());
		List<String> tips = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			run(() -> press(B.logBtn));
			assertNotEquals(shown, fx(() -> M.log.isShowing()));
			shown = !shown;
			// Tooltip.install stores the tooltip in the node's properties under this key, so the
			// test can read it there without hovering.
			tips.add(((Tooltip) B.logBtn.getProperties().get("javafx.scene.control.Tooltip")).getText());
			assertSame(shown ? B.logHide : B.logShow, B.logBtn.getImage());
		}
		assertTrue(tips.contains("Show log") && tips.contains("Hide log"));
	}

	@Test
	void soundPlaysAndTheVideoShows() {
		List<Throwable> errors = new ArrayList<>();
		// SoundPlayer rethrows failures inside its own thread, so an uncaught-exception handler is
		// the only way the test can see them.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
		run(() -> { G.soundsw = true; G.playSound(Game.BET, true); });
		// Called with wait set, so the sound thread has already ended when play returns.
		assertFalse(G.sthread.isAlive());
		assertEquals(List.of(), errors);

		run(() -> {
			G.testA = true;	// F2 calls testFunc2, which shows the video
			// The key event is fired at the stage, where MainPane's key filter picks it up.
			Event.fireEvent(M.stage, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.F2, false, false, false, false));
		});
		assertTrue(fx(() -> M.video.isShowing()));
		// The window must close on its own when the clip ends, and the player must not report an
		// error.
		waitFor(() -> !M.video.isShowing(), 20);
		assertNull(M.video.player.getError());
	}
}
