import org.junit.Test;

public class PhoneEndsTest
{
	@Test
	public void thePhoneEndsTheMidletWhileAMenuScreenIsShown()
	{
		Phone.startInHelp();
		// The phone calls destroyApp from its own thread.
		new Thread(() -> Phone.game.destroyApp(true)).start();
		Phone.waitFor(Phone::ended);
	}
}
