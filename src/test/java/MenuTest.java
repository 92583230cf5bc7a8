import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{
	@BeforeClass
	public static void startGame()
	{
		Phone.start();
	}

	@Test
	public void startShowsTheMainMenu()
	{
		assertEquals(1, MFMain.cli);
		assertEquals(0, Phone.game.selected);
	}
}
