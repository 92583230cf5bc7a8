/*
 * Checks that the idle menu plays its recorded demo and that one key ends it, clearing the score.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DemoTest
{
	@Test
	public void idleMenuPlaysTheRecordingUntilAKey()
	{
		Phone.start();
		MFMain game = Phone.game;
		Phone.waitFor(() -> game.demo && MFMain.screen == 0);
		for (int i = 0; i < 64; i++)
		{
			// The recording holds the 64 drop types and lanes as pairs from offset 6300, type
			// first.
			assertEquals(game.demoData[6300 + i * 2], DropManager.types[i]);
			assertEquals(game.demoData[6301 + i * 2], DropManager.lanes[i]);
		}
		// The recording walks the dragon left and places a piece.
		Phone.waitFor(() -> MFMain.xpos < 62 && MFMain.score > 0);
		Phone.press('0');
		Phone.waitFor(() -> MFMain.screen == 1);
		assertEquals(false, game.demo);
		assertEquals(0, MFMain.score);
	}
}
