import org.junit.Test;
import org.microemu.MIDletBridge;

public class PhoneEndsTest
{
	@Test
	public void thePhoneEndsTheMidletWhileAMenuScreenIsShown() throws Exception
	{
		Phone.startInHelp();
		// The phone calls destroyApp from its own thread.
		new Thread(() -> {
			try
			{
				MIDletBridge.getMIDletAccess(Phone.game).destroyApp(true);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}).start();
		Phone.waitFor(Phone::ended);
	}
}
