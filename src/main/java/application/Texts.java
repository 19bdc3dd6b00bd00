/*
 * Holds every text of the game as a table of one row per language. A fixed index picks a string,
 * and lang picks the row. Code refers to a text only by its number, so a text must keep the same
 * index in both rows.
 */
package application;

/**
 * All texts of the game, indexed by number, in English (0) and Swedish (1).
 */
public class Texts {

	/**
	 * Defaults to row 0, so get returns English until setLang is called.
	 */
	int lang = 0;

	/**
	 * Rows are indexed as txt[lang][index]. A new text has to be added at the same position in
	 * both rows, or the indexes after it no longer match.
	 */
	String[][] txt = {
		{	"--- NEW GAME ---", "New game", "Quit game", "Play next hand", "Settings", "About", "Exit",
			"Show log", "Hide log", "Your bet", "All in", "Raise:", "Fold", "Raise", "Money: $",
			"Check", "Call", "To call:", "About ", "Texas hold'em poker", "Help", "Me",
			"Click on the chairs to seat players", "--- NEW HAND ---", " Draw a card for the dealer",
			" Dealing cards", "--- BETTING PRE-FLOP ---", "--- BETTING POST-FLOP ---",
			"--- BETTING AFTER THE RIVER ---", "--- SHOWDOWN ---", "Pot", "You won", "has won", "share",
			"Options", "Language:", "Cancel", "No limit", "Press dealer button to go on",
			"Click the picture to choose", "Show log at start", "Sound", "Wrong amount!", "Background",
			"Start money:", "Press the dealer button to continue", "Sound on", "Choose a background",
			"Close", "", "", " Shuffling the deck", "Press Play to start", "The dealer is ",
			"--- THE FLOP ---", "--- THE TURN ---", "--- THE RIVER ---", " checks", "Choose your avatar",
			"Avatar", "Click the picture to choose it", "", "raises", "bets", " returned to ",
			" A side pot is opened", "I fold", " folds", " Card: ", "", "", "", "", "", "",
			"Statistics", "Reset", "Statistics", "Your result over the last 30 games",
			"Reset the statistics?", "Log background" },
		{	"--- NYTT SPEL ---", "Nytt spel", "Avsluta spelet", "Spela nästa giv", "Inställningar", "Om",
			"Avsluta", "Visa logg", "Dölj logg", "Ditt bud", "Allt", "Höj:", "Lägg", "Höj", "Pengar: $",
			"Passa", "Syna", "Att syna:", "Om ", "Texas hold'em poker", "Hjälp", "Jag",
			"Klicka på stolarna för att placera spelare", "--- NY GIV ---", " Dra ett kort om given",
			" Korten delas ut", "--- BUD FÖRE FLOPPEN ---", "--- BUD EFTER FLOPPEN ---",
			"--- BUD EFTER RIVERN ---", "--- VISNING ---", "Pott", "Du vann", "har vunnit", "delar på",
			"Alternativ", "Språk:", "Avbryt", "Ingen gräns", "Tryck på givknappen för att fortsätta",
			"Klicka på bilden för att välja", "Visa logg vid start", "Ljud", "Fel belopp!", "Bakgrund",
			"Startpengar:", "Tryck på givknappen för att fortsätta", "Ljud på", "Välj en bakgrund",
			"Stäng", "", "", " Kortleken blandas", "Tryck på Spela för att börja", "Given är hos ",
			"--- FLOPPEN ---", "--- TURN ---", "--- RIVERN ---", " passar", "Välj din avatar",
			"Avatar", "Klicka på bilden för att välja den", "", "höjer", "satsar", " tillbaka till ",
			" En sidopott öppnas", "Jag lägger mig", " lägger sig", " Kort: ", "", "", "", "", "", "",
			"Statistik", "Nollställ", "Statistik", "Ditt resultat de senaste 30 spelen",
			"Nollställa statistiken?", "Loggens bakgrund" } };

	/**
	 * The value is not checked. Anything other than 0 or 1 makes the next get throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setLang(int l) {
		lang = l;
	}

	/**
	 * For example, get(4) gives "Settings" with lang 0 and "Inställningar" with lang 1.
	 */
	public String get(int i) {
		return txt[lang][i];
	}
}
