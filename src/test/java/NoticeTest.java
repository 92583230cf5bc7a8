/*
 * Unpaid, fire from the menu opens the notice, screen 100, which scrolls down and back.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NoticeTest
{
	@Test
	public void unpaidNoticeScrollsStaysLockedAndExits() throws Exception
	{
		Phone.start();
		MFMain game = Phone.game;
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> MFMain.screen == 100);
		Phone.press(Phone.DOWN);
		Phone.waitFor(() -> game.scrollOffset > 0);
		Phone.press(Phone.UP);
		Phone.waitFor(() -> game.scrollOffset == 0);

		// The left soft key creates the verifier, yet role and screen stay; the right soft key
		// exits.
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(() -> game.verifier != null);
		Phone.sleep(300);
		assertEquals(0, game.roleLevel);
		assertEquals(100, MFMain.screen);

		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(Phone::ended);
	}
}
