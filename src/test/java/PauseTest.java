/*
 * Walks one running game through the pause key and every pause-menu entry in turn. The right soft
 * key toggles suspend and holds waterDelay; pick opens the menu with the left soft key and steps
 * to entry n. Entry 2 toggles sound, 3 and 4 show help and about until fire, 0 resumes, 1 returns
 * to the menu and 5, after play restarts, ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest
{
	private static MFMain game;

	/** Opens the pause menu and picks entry n, walking up or down to it. */
	private static void pick(int n, int key)
	{
		Phone.press(Phone.LEFT_SOFT);
		assertTrue(game.suspend && MFMain.menu);
		while (MFMain.pauseSelection != n)
		{
			Phone.press(key);
		}
		Phone.press(Phone.FIRE);
	}

	@Test
	public void pauseKeyAndEveryPauseMenuEntry()
	{
		Phone.start();
		Phone.startPlaying();
		game = Phone.game;

		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(game.suspend);
		int waterDelay = MFMain.waterDelay;
		Phone.sleep(200);
		assertEquals("the water waits", waterDelay, MFMain.waterDelay);
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(game.suspend);

		pick(2, Phone.DOWN);
		assertEquals(0, GameUtil.soundEnabled);
		// A second fire toggles sound back on while the menu stays open.
		Phone.press(Phone.FIRE);
		assertEquals(100, GameUtil.soundEnabled);
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(game.suspend);

		for (int entry = 3; entry <= 4; entry++)
		{
			pick(entry, Phone.DOWN);
			// Help and about are drawn on black over the whole screen.
			Phone.waitFor(() -> Phone.screen()[300 * 240 + 5] == 0);
			assertTrue(game.suspend && MFMain.menu);
			Phone.press(Phone.FIRE);
			assertFalse(game.suspend || MFMain.menu);
		}

		pick(0, Phone.UP);
		assertFalse(game.suspend || MFMain.menu);

		pick(1, Phone.DOWN);
		Phone.waitFor(() -> MFMain.screen == 1);

		Phone.startPlaying();
		pick(5, Phone.UP);
		Phone.waitFor(Phone::ended);
	}
}
