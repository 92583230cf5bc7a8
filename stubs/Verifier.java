/**
 * Stand-in for the operator's SMS billing, which is not rebuilt here. It sends nothing and
 * always answers unpaid, so the purchase notice stays in force.
 */
public class Verifier
{
	/** What getInstance returns; only test code in this package replaces it. */
	static Verifier instance = new Verifier();

	public static Verifier getInstance()
	{
		return instance;
	}

	public void send(String number, String text)
	{
		System.out.println("Verifier stand-in: no SMS sent to " + number);
	}

	public boolean isSuccess()
	{
		return false;
	}
}
