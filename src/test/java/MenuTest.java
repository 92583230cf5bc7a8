/*
 * Drives the main menu by key presses on one MIDlet started once for the class, so each test
 * starts from the entry the last one left selected and returns to screen 1.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{
	@BeforeClass
	public static void startGame()
	{
		Phone.start();
	}

	/** Steps right through the menu to entry n; the menu never gets a key it doesn't handle. */
	private static void select(int n)
	{
		while (Phone.game.selected != n)
		{
			Phone.press(Phone.RIGHT);
		}
	}

	@Test
	public void startShowsTheMenuWithTheTitleMusic()
	{
		assertEquals(1, MFMain.screen);
		assertNotNull(SoundManager.instance);
		for (int i = 0; i < 4; i++)
		{
			// After start each of the first four sounds has tileType 1 and track 0 is current.
			assertEquals(1, SoundManager.sounds[i].tileType);
		}
		assertEquals(0, SoundManager.currentSound);
	}

	@Test
	public void leftAndRightWrapAroundTheSevenEntries()
	{
		select(0);
		// Left wraps from 0 to 6, and '6' steps right back round to 0.
		Phone.press(Phone.LEFT);
		assertEquals(6, Phone.game.selected);
		Phone.press('6');
		assertEquals(0, Phone.game.selected);
		// '4' steps left from 0 to 6, so two rights land on 1.
		Phone.press('4');
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		assertEquals(1, Phone.game.selected);
	}

	@Test
	public void entriesOpenTheirScreensAndTheRightSoftKeyOrFireComesBack()
	{
		// Entries 1, 2, 3, 5 open screens 5, 8, 9, 4; even i uses fire then the right soft key,
		// odd i the left soft key then fire.
		int[] entries = {1, 2, 3, 5};
		int[] screens = {5, 8, 9, 4};
		for (int i = 0; i < entries.length; i++)
		{
			select(entries[i]);
			Phone.press(i % 2 == 0 ? Phone.FIRE : Phone.LEFT_SOFT);
			assertEquals(screens[i], MFMain.screen);
			Phone.press(i % 2 == 0 ? Phone.RIGHT_SOFT : Phone.FIRE);
			assertEquals(1, MFMain.screen);
		}
	}

	@Test
	public void highScoresHoldTheDefaultTable()
	{
		select(5);
		Phone.press(Phone.FIRE);
		assertEquals(4, MFMain.screen);
		String[] names = new String[5];
		for (int i = 0; i < 5; i++)
		{
			names[i] = Phone.game.names[i].toString();
		}
		assertArrayEquals(new String[] {"Kite", "Moss", "Pine", "Wren", "Zest"}, names);
		assertArrayEquals(new int[] {200, 175, 150, 125, 100}, Phone.game.scores);
		Phone.press(Phone.RIGHT_SOFT);
	}

	@Test
	public void soundScreenTurnsSoundOffAndOnWithTheTitleMusic()
	{
		select(1);
		Phone.press(Phone.FIRE);
		assertEquals(5, MFMain.screen);
		Phone.press(Phone.LEFT);
		// lastStatus is cleared before sound is turned back on, so its being set again shows the
		// title music was asked for.
		assertEquals(0, GameUtil.soundEnabled);
		SoundManager.lastStatus = null;
		Phone.press(Phone.RIGHT);
		assertEquals(100, GameUtil.soundEnabled);
		assertNotNull("the title music is asked for again", SoundManager.lastStatus);
		assertEquals(0, SoundManager.currentSound);
		Phone.press(Phone.RIGHT_SOFT);
	}
}
