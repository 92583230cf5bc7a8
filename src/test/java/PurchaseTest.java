/*
 * With billing made to answer paid, checks that play unlocks without a painting exception, that
 * the unlock is saved, and that a later start skips the notice.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PurchaseTest
{
	@Test
	public void paidPurchaseUnlocksPlayOnceAndForAll() throws Exception
	{
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// System.out is restored in finally so a failed start still reports normally.
		System.setOut(new PrintStream(log, true));
		try
		{
			Phone.start();
			Phone.startPlaying();
		}
		finally
		{
			System.setOut(out);
		}
		assertEquals(1, Phone.game.roleLevel);
		assertFalse(log.toString(), log.toString().contains("Exception Painting game"));
		RecordStore store = RecordStore.openRecordStore("dycxj", false);
		// Byte 3 of record 1 in store "dycxj" must read 1 once play is unlocked.
		assertEquals(1, store.getRecord(1)[3]);
		store.closeRecordStore();

		// Back to the main menu through the pause menu, then start again: no notice.
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> MFMain.screen == 1);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> MFMain.screen != 1);
		// Screen 100 must not appear on the way to play.
		assertTrue("screen " + MFMain.screen, MFMain.screen != 100);
		Phone.waitFor(() -> MFMain.screen == 0);
	}
}
