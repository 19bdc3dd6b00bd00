/*
 * Tests the poker rules by driving the game directly. Setup starts a game through button presses,
 * seats three players, and gives each of them known chips. Each test then writes cards, bets and
 * pot fields straight into the game state, calls one rule routine, and checks money, pots, winners
 * or log text. Work that touches the game runs inside run, and values are read back through fx.
 */
package application;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RulesTest extends FxBase {

	@BeforeEach
	void setUp() {
		startGame();
		// Seats 0 to 2 each start IN with 1000, which is the base for every money assertion below,
		// such as 1050 or 1150.
		run(() -> {
			press(M.newBtn);
			press(B.chair[1]);
			press(B.chair[2]);
			for (int i : new int[] {0, 1, 2}) {
				G.table[i].state = Game.IN;
				G.table[i].money = 1000;
			}
		});
	}

	/** Deals the player two cards and the table up to five, as "H01" (colour letter, number). */
	Player hand(int seat, String... cards) {
		Player p = G.table[seat];
		p.card1 = card(cards[0]);
		p.card2 = card(cards[1]);
		// The board is rewritten on each call, so the last hand dealt sets the board for everyone.
		// With seven cards, cards[2..6] fill slots 0..4; with four, only slots 0 and 1 are filled
		// and the rest become null.
		for (int i = 0; i < 5; i++) G.commCards[i] = i + 2 < cards.length ? card(cards[i + 2]) : null;
		G.player = p;
		G.evaluate57();
		return p;
	}

	Card card(String s) {
		// The first character is the colour letter and the rest is the number, so "D12" gives 12
		// and 'D'.
		return G.getCard(Integer.parseInt(s.substring(1)), s.charAt(0));
	}

	int rank(String... cards) {
		return fx(() -> hand(1, cards).cvalue);
	}

	@Test
	void handsAreRanked() {
		assertEquals(Game.H_ROYAL, rank("H01", "H13", "H12", "H11", "H10", "C02", "D03"));
		assertEquals(Game.H_SFLUSH, rank("S09", "S08", "S07", "S06", "S05", "C13", "D13"));
		assertEquals(Game.H_FOUR, rank("H07", "S07", "C07", "D07", "H02", "C03", "D09"));
		assertEquals(Game.H_FULL, rank("H07", "S07", "C07", "D09", "H09", "C03", "D02"));
		// Sevens and nines are both trips here; the nines are kept as the three.
		assertEquals(Game.H_FULL, rank("H07", "S07", "C07", "D09", "H09", "C09", "D02"));
		assertEquals(7, fx(() -> G.player.hc[1]));	// the lower three is the pair
		assertEquals(Game.H_FLUSH, rank("H02", "H05", "H09", "H11", "H13", "C03", "D04"));
		assertEquals(Game.H_STRAIGHT, rank("H01", "S02", "C03", "D04", "H05", "C09", "D13"));
		// A-2-3-4-5 counts the ace low, so the top card is 5 and not 14.
		assertEquals(5, fx(() -> G.player.hc[0]));	// the wheel tops at five
		assertEquals(Game.H_THREE, rank("H07", "S07", "C07", "D09", "H02", "C03", "D12"));
		assertEquals(Game.H_2PAIR, rank("H07", "S07", "C09", "D09", "H02", "C03", "D12"));
		assertEquals(Game.H_PAIR, rank("H07", "S07", "C09", "D01", "H02", "C04", "D12"));
		assertEquals(0, rank("H07", "S05", "C09", "D01", "H02", "C04", "D12"));
		// The ace counts as 14, and the best five of seven are kept in descending order, so the 4
		// and the 2 drop out.
		assertArrayEquals(new int[] {14, 12, 9, 7, 5}, fx(() -> G.player.hc));
	}

	@Test
	void theKickerDecidesAndEqualHandsSplit() {
		run(() -> {
			// Both players pair the board's sevens, and the ace ties, so seat 1's king beats seat
			// 2's queen.
			hand(1, "H01", "S13", "C07", "D07", "H02", "C04", "D09");
			hand(2, "C01", "D12", "C07", "D07", "H02", "C04", "D09");
			G.table[0].state = Game.FOLDED;
			G.potNr = 0;
			G.getWinner();
		});
		assertEquals(1, G.winners.size());
		assertSame(G.table[1], G.winners.get(0));
		run(() -> {
			// With a king as well, both five-card hands are equal, so the pot is split between two
			// winners.
			hand(2, "C01", "D13", "C07", "D07", "H02", "C04", "D09");
			G.getWinner();
		});
		assertEquals(2, G.winners.size());
	}

	@Test
	void anAllInOpensASidePotAndAnUnmatchedBetIsReturned() {
		run(() -> {
			Player me = G.table[0], a = G.table[1], b = G.table[2];
			me.bet = 50; me.allIn = true;
			a.bet = 150; b.bet = 100;
			G.roundPot = 300;
			G.potNr = 0;
			G.pots[0] = 0;
			G.allInSw = true;
			// Seat 0's 50 all-in takes 50 from each player into the main pot (150). Seat 2's extra
			// 50 is matched by 50 of seat 1's bet, giving a side pot of 100. The remaining 50 of
			// seat 1's 150 is returned: 1000 + 50 = 1050.
			G.bettingDone();
		});
		assertEquals(150, G.pots[0]);
		assertEquals(100, G.pots[1]);
		assertEquals(1050, G.table[1].money);
		assertEquals(0, G.table[0].potNr);
		assertEquals(1, G.table[2].potNr);
		assertTrue(fx(() -> M.log.lText.getText()).contains(" 50 returned to Doris"));

		run(() -> {
			hand(1, "H02", "S05", "C09", "D01", "H13", "C04", "D12");
			// On the board A K Q 9 4, seat 2's six kicker beats seat 1's five for the side pot.
			hand(2, "H03", "S06", "C09", "D01", "H13", "C04", "D12");
			hand(0, "H09", "S09", "C09", "D01", "H13", "C04", "D12");
			G.showDown();
			G.winTimer.stop();
		});
		assertEquals(1150, G.table[0].money);	// the main pot only
		assertEquals(1100, G.table[2].money);	// the side pot
		assertEquals(1050, G.table[1].money);
		assertTrue(fx(() -> M.scorePanel.txt.getText()).contains("Me         $1150"));
	}

	@Test
	void aCallOfMoreThanHeHasIsAnAllIn() {
		run(() -> {
			Player me = G.table[0], a = G.table[1], b = G.table[2];
			G.action = Game.PREFLOP;
			G.numPin = 3; G.numAllin = 0; G.allInSw = false; G.potNr = 0; G.pots[0] = 0;
			// Seat 2 has 300 in and 700 left. Seat 1 and seat 0 each call with only 200.
			b.bet = G.minBet = G.roundPot = 300; b.money = 700; b.checked = true;
			a.money = 200; a.card1 = card("H09"); a.card2 = card("S09");	// a pair never folds
			G.player = a; G.playernr = 1; G.currBet = 300;
			G.evaluate2();
			G.decideBet();
			G.checkBet();
			G.bTimer.stop();
			me.money = 200; G.player = me; G.playernr = 0; G.currBet = 300;
			M.showMyBet();
			press(M.mybetDlg.betBtn);	// Call
			M.quitGame();
		});
		assertEquals(0, G.table[0].money);
		assertEquals(0, G.table[1].money);
		assertEquals(2, G.numAllin);
		assertEquals(600, G.pots[0]);
		// The pot is three times 200, which is 600. Seat 2 gets back the 100 above 200: 700 + 100
		// = 800.
		assertEquals(800, G.table[2].money);	// the 100 nobody matched is returned
		String log = fx(() -> M.log.lText.getText());
		assertTrue(log.contains(" " + G.table[0].name + " all-in $200"), log);
		assertTrue(log.contains(" " + G.table[1].name + " all-in $200"), log);
	}

	@Test
	void computerPlayersDecide() {
		run(() -> {
			Player p = hand(1, "H07", "S02", "C09", "D01", "H13", "C04", "D12");
			G.action = Game.RIVER;
			G.currBet = 0;
			for (int i = 0; i < 200; i++) {
				G.decideBet();
				assertNotEquals(Game.FOLDED, p.state);	// nothing to call: no fold
			}
			p.money = 50;
			G.action = Game.PREFLOP;
			G.evaluate2();
			for (int i = 0; i < 200; i++) {
				G.decideBet();
				assertFalse(p.allIn);	// never all-in before the flop
				// Resetting to IN keeps a fold in one round from carrying into the next.
				p.state = Game.IN;
			}
			G.action = Game.TURN;
			G.minBet = 40;
			G.currBet = 40;
			// This repeats until the player does not fold. With 50 left facing 40 on the turn, the
			// test expects the whole stack to go in, making the bet 50.
			do { p.state = Game.IN; G.decideBet(); } while (p.state == Game.FOLDED);
			assertTrue(p.allIn);
			assertEquals(50, G.currBet);
		});
	}
}
