/*
 * Ends a game with 300 points by raising the water, enters a name, then reads the table back from
 * store "Eggo" to check it matches the game's.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class WaterTest
{
	@Test
	public void waterOverTheTowerEndsTheGameAndTheNameGoesInTheTable() throws Exception
	{
		Phone.start();
		Phone.startPlaying();
		MFMain game = Phone.game;
		MFMain.score = 300;
		MFMain.water = 27; // a row under the first row with holes
		MFMain.waterDelay = 0;
		Phone.waitFor(() -> MFMain.waterWarning);
		Phone.waitFor(() -> MFMain.gameOver != 0);
		Phone.waitFor(() -> SoundManager.currentSound == 2); // the lose track

		// Fire adds A, right and fire add B, up and three lefts reach delete to remove B, and
		// right and fire finish.
		Phone.waitFor(() -> MFMain.screen == 3);
		Phone.press(Phone.FIRE); // A
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE); // B
		Phone.press(Phone.UP);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE); // delete
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE); // done
		Phone.waitFor(() -> MFMain.screen == 1);

		String[] names = new String[5];
		RecordStore store = RecordStore.openRecordStore("Eggo", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		// The record opens with two ints, then holds per entry an int, the score and a UTF name.
		in.readInt();
		in.readInt();
		for (int i = 0; i < 5; i++)
		{
			in.readInt();
			assertEquals(game.scores[i], in.readInt());
			names[i] = in.readUTF();
			assertEquals(names[i], game.names[i].toString());
		}
		store.closeRecordStore();
		// The new 300 leads, its name padded to four characters, and Zest falls off.
		assertArrayEquals(new String[] {"A   ", "Kite", "Moss", "Pine", "Wren"}, names);
		assertArrayEquals(new int[] {300, 200, 175, 150, 125}, game.scores);
	}
}
