import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelTest
{
	@Test
	public void reachingTheTopShowsWellDoneThenTheNextLevel()
	{
		Phone.start();
		Phone.startPlaying();
		Phone.waitFor(() -> MFMain.phase == 0);
		MFMain.canvas.keyPressed(Phone.UP);
		Phone.waitFor(() -> MFMain.phase == 2);
		MFMain.ypos = 4; // the top of the tower, in the middle of the jump
		MFMain.canvas.keyReleased(Phone.UP);
		Phone.waitFor(() -> MFMain.done > 1);
		Phone.waitFor(() -> SoundManager.currentSound == 3); // the win track
		Phone.waitFor(() -> MFMain.level == 1 && MFMain.screen == 0 && MFMain.done == 0);
		assertEquals("the water starts low again", 6, MFMain.water);
	}
}
