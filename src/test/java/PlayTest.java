import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest
{
	@BeforeClass
	public static void startPlaying()
	{
		Phone.start();
		Phone.startPlaying();
	}

	/** Waits for the dragon to stand with empty hands, throwing away what it caught on the way. */
	private static void standEmptyHanded()
	{
		Phone.waitFor(() -> MFMain.phase == 0);
		if (MFMain.carriedPiece != -1)
		{
			Phone.press('9');
		}
		Phone.waitFor(() -> MFMain.carriedPiece == -1 && MFMain.phase == 0);
	}

	/** Lets a piece of the given type reach the standing dragon, as a falling one would. */
	private static void feed(int type)
	{
		do
		{
			standEmptyHanded();
			DropManager.xs[1] = MFMain.xpos + 16;
			DropManager.ys[1] = MFMain.ypos + 10;
			DropManager.speeds[1] = 1;
			DropManager.frameIndex[1] = type;
			DropManager.active[1] = true;
			Phone.waitFor(() -> MFMain.carriedPiece != -1);
		}
		while (MFMain.carriedPiece != type);
	}

	@Test
	public void caughtPieceTurnsShowsWhereItFitsAndIsPlaced()
	{
		feed(2);
		assertEquals(0, MFMain.rotation);
		Phone.press('3');
		assertEquals(1, MFMain.rotation);
		Phone.press('1');
		Phone.press('1');
		assertEquals(3, MFMain.rotation);
		assertTrue("the ghost is green", MFMain.board.canPlace((2 << 2) + 3, MFMain.xpos, MFMain.ypos));
		int score = MFMain.score;
		Phone.press('5');
		Phone.waitFor(() -> MFMain.carriedPiece == -1);
		assertEquals(score + 5, MFMain.score);
		assertEquals(16, BlockBoard.map[22 * 8 + 3]);
		assertEquals(44, MFMain.towerHeight);
		// The side bar beside the play area: the tower in orange under the water's blue.
		Phone.waitFor(() -> Phone.screen()[250 * 240 + 200] == 0xff8000);
		assertEquals(0x0064ff, Phone.screen()[265 * 240 + 200]);
		assertTrue("the clock runs", Phone.game.secondUnits + Phone.game.secondTens + Phone.game.minutes > 0);
	}

	@Test
	public void thrownPieceFallsAway()
	{
		feed(4);
		Phone.press('9');
		assertEquals(-1, MFMain.carriedPiece);
		boolean falling = false;
		for (int i = 1; i < 12; i++)
		{
			falling |= DropManager.active[i] && DropManager.speeds[i] == 8 && DropManager.frameIndex[i] == 4;
		}
		assertTrue(falling);
	}

	@Test
	public void droppingIntoTheWaterRidesTheLiftBack()
	{
		standEmptyHanded();
		Phone.press('8');
		Phone.waitFor(() -> MFMain.phase == 4);
		Phone.waitFor(() -> MFMain.phase == 0);
	}
}
