import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InterruptTest
{
	@Test
	public void hiddenGamePausesAndPaintsNothingThenGoesOnRedrawn()
	{
		Phone.start();
		Phone.startPlaying();
		MFMain.canvas.hideNotify();
		int waterDelay = MFMain.waterDelay;
		Phone.sleep(300);
		assertTrue(Phone.game.suspend);
		assertEquals("the water waits", waterDelay, MFMain.waterDelay);
		// A plain pause paints its white text in this band; a hidden game paints nothing.
		int[] screen = Phone.screen();
		for (int i = 100 * 240; i < 160 * 240; i++)
		{
			assertTrue(screen[i] != 0xffffff);
		}

		MFMain.canvas.showNotify();
		Phone.waitFor(() -> !MFMain.clear && MFMain.waterDelay != waterDelay);
	}
}
