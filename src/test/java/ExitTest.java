/*
 * Checks that firing the entry three steps left ends the MIDlet.
 */
import org.junit.Test;

public class ExitTest
{
	@Test
	public void exitEndsTheMidlet()
	{
		Phone.start();
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		Phone.waitFor(Phone::ended);
	}
}
