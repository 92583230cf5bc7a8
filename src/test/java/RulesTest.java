/*
 * Calls the drop spawner, catch test, score insert, text wrap and sky gradient directly while the
 * game thread rests on the help screen.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

/** The falling pieces, the score table, the notice's line breaks and the sky. */
public class RulesTest
{
	private static MFMain game;

	@BeforeClass
	public static void startGame()
	{
		Phone.startInHelp();
		game = Phone.game;
	}

	@Test
	public void piecesSpawnEveryFortyTwoTicksAndAreCaughtWhenClose()
	{
		DropManager drops = MFMain.drops;
		// After reset, slots 11 and 8 rest at heights 26 and 152; one tick spawns slot 7 at -22 in
		// lane 4.
		drops.reset();
		assertEquals(26, DropManager.ys[11]);
		assertEquals(152, DropManager.ys[8]);
		drops.spawnTick();
		assertEquals(-22, DropManager.ys[7]);
		assertEquals(DropManager.lanes[4], DropManager.xs[7]);
		for (int i = 0; i < 41; i++)
		{
			drops.spawnTick();
		}
		assertFalse(DropManager.active[6]);
		drops.spawnTick();
		assertEquals(6, DropManager.spawnIndex);

		// Only a drawn drop within 11 across and 22 down of the dragon is caught.
		MFMain.xpos = 40;
		MFMain.ypos = 100;
		MFMain.carriedPiece = -1;
		// Drop 9 at 67,116 is within reach of the dragon at 40,100, yet it is only caught once
		// visible, and it then goes inactive.
		DropManager.xs[9] = 67;
		DropManager.ys[9] = 116;
		DropManager.frameIndex[9] = 5;
		DropManager.visible[9] = false;
		drops.checkCollision();
		assertEquals(-1, MFMain.carriedPiece);
		DropManager.visible[9] = true;
		drops.checkCollision();
		assertEquals(5, MFMain.carriedPiece);
		assertFalse(DropManager.active[9]);

		// A thrown piece falls fast from under the dragon.
		drops.spawn(30, 5);
		assertEquals(135, DropManager.ys[9]);
		assertEquals(8, DropManager.speeds[9]);
		assertEquals(6, DropManager.spawnIndex);
	}

	@Test
	public void scoresTieAboveMissOrMoveTheRowsBelowDown()
	{
		// A tie goes above: 175 takes index 1, Moss to Wren move down and Zest drops off; 99
		// misses with -1.
		assertEquals(-1, game.insertScore(99));
		assertEquals(1, game.insertScore(175));
		assertArrayEquals(new int[] {200, 175, 175, 150, 125}, game.scores);
		assertEquals("Moss", game.names[2].toString());
		assertEquals("Wren", game.names[4].toString());
	}

	@Test
	public void noticeTextBreaksAtNewlinesAndWidth()
	{
		assertArrayEquals(new String[] {""}, game.wrapText("", 100));
		assertArrayEquals(new String[] {"ab", "cd"}, game.wrapText("ab\ncd", 1000));
		int width = MFMain.noticeFont.charWidth('a') * 3 + 1;
		assertArrayEquals(new String[] {"aaa", "aaa"}, game.wrapText("aaaaaa", width));
	}

	@Test
	public void skyRunsFromTopToBottomColourAndLowToHigh()
	{
		// Arguments 0 and 7 give the top and bottom colours; heights of 0 or below give the low
		// palette, 5000 the high one.
		MFMain.computeSkyColor(0, -50);
		assertArrayEquals(MFMain.skyTopLow, MFMain.colour);
		MFMain.computeSkyColor(7, 0);
		assertArrayEquals(MFMain.skyBottomLow, MFMain.colour);
		MFMain.computeSkyColor(7, 5000);
		assertArrayEquals(MFMain.skyBottomHigh, MFMain.colour);
		MFMain.computeSkyColor(0, 5000);
		assertArrayEquals(MFMain.skyTopHigh, MFMain.colour);
	}
}
