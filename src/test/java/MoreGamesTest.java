/*
 * Listens to the emulator's messages, fires the entry one step left of the first and checks that
 * the text shown as the MIDlet ends names the game URL.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class MoreGamesTest
{
	@Test
	public void moreGamesHandsTheUrlToThePhoneAndEnds()
	{
		StringBuilder shown = new StringBuilder();
		Message.addListener((level, title, text, error) -> shown.append(text));
		Phone.start();
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		Phone.waitFor(Phone::ended);
		Phone.waitFor(() -> shown.length() > 0);
		assertTrue(shown.toString(), shown.toString().contains(Phone.game.gameUrl));
	}
}
