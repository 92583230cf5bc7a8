/*
 * Keeps a small table of sound entries and plays one at a time through a single shared Player.
 * playSound decides whether to restart, stop or replace the current player, playSoundEffect picks
 * tone or file playback by the entry's format, and playFile builds the player. initSounds must run
 * before loadSounds, which fills slots 0 to 3 with MIDI resources, and a SoundManager must have
 * been constructed because playFile loads resources through instance.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundManager
{
	public static int soundCount;
	private static int volume = 5;
	
	/**
	 * Trace text updated at each step of playSound.
	 */
	public static String lastStatus;

	public static boolean loaded;

	private static boolean soundEnabled = true;

	public static MenuItem[] sounds;

	/**
	 * Only player for the class; starting a different sound releases the old one first.
	 */
	public static Player player = null;

	private static int defaultSound = -1;

	public static int currentSound = defaultSound;
	public static SoundManager instance = null;
	static
	{
		soundCount=0;
		lastStatus=null;
		loaded = false;
	}
	public static void loadSounds()
	{
		try
		{
			// Type 1 means MIDI; the ids match the four slots initSounds allocates.
			SoundManager.createSound(0, 1, "/eggo_title_zero.mid");
			SoundManager.createSound(1, 1, "/eggo_ingame_zero.mid");
			SoundManager.createSound(2, 1, "/eggo_lose_v3_zero.mid");
			SoundManager.createSound(3, 1, "/eggo_win_zero.mid");
		} catch (Exception e)
		{
			GameCanvas.log("Exception loading sounds" + e.toString());
		}
		// Set even if a sound failed to load.
		loaded = true;
	}

	public SoundManager()
	{
		instance = this;
	}

	public static int resolveId(int id)
	{
		return id;
	}

	public static void initSounds()
	{
		// Four slots, ids 0 to 3.
		sounds = new MenuItem[3+1];
	}

	private static void playFile(String n, int type, boolean loop)
	{
		InputStream st = null;

		try
		{
			st = instance.getClass().getResourceAsStream(n);
			System.out.println("Reading uncached file.");
		} catch (Exception e1)
		{
			GameCanvas.log("Error openeing resource stream " + n + " : " + e1.toString());
		}
		if (st == null)
		{
			System.out.println("Error Playing sound");
			System.out.println("Could not find file " + n);
			return;
		}
		// Types 1, 2 and 3 pick MIDI, WAV and AMR; any other value logs and returns without
		// touching the player.
		if (type == 1)
			try
			{
				player = Manager.createPlayer(st, "audio/midi");
			} catch (IOException e)
			{
				e.printStackTrace();
			} catch (MediaException e)
			{
				e.printStackTrace();
			}
		else if (type == 2)
			try
			{
				player = Manager.createPlayer(st, "audio/wav");
			} catch (IOException e)
			{
				e.printStackTrace();
			} catch (MediaException e)
			{
				e.printStackTrace();
			}

		else if (type == 3)
			try
			{
				player = Manager.createPlayer(st, "audio/amr");
			} catch (IOException e)
			{
				e.printStackTrace();
			} catch (MediaException e)
			{
				e.printStackTrace();
			}

		else
		{
			GameCanvas.log("Unknown file format " + type + " for file " + n);
			return;
		}

		try
		{
			player.realize();
			player.prefetch();
			// A loop count of -1 repeats until stopped.
			if (loop)
				player.setLoopCount(-1);
			player.start();
		} catch (Exception e)
		{
			GameCanvas.log("Error playing sound file " + n + ", " + type + ", " + loop + ", " + e.toString());
		}

	}

	private static void playTone(int tone, int duration)
	{
		try
		{
			// tone is a MIDI note and duration is in ms; the default volume 5 maps to 60 of the 0
			// to 100 range.
			Manager.playTone(tone, duration, volume * 60 / 5);
		} catch (Exception e)
		{
			GameCanvas.log("Error playing tone " + tone + ", " + duration);
		}
	}
	//returns true if the sound was previously playing and has been restarted.
	public static boolean stopCurrent(int nextId)
	{
		// Same id while a player exists: that player is stopped and started again instead of being
		// rebuilt, and true tells playSound to skip creating one.
		if ((nextId != -1)&&(currentSound==nextId)&&player!=null)
		{
			try
			{
				player.stop();
			} catch (Exception e)
			{
				System.out.println("m_player.stop() threw :" + e.toString());
			}
			try
			{
				player.start();
			} catch (Exception e2)
			{
				GameCanvas.log("Exception restarting sound " + e2.toString());
			}
			return true; //dont replay
		}
		try
		{
			if (player != null)
			{
				player.stop();
				// With nextId -1 the player is only stopped and kept. Any other id releases it before
				// a new one is made.
				if (nextId != -1)
				{
					player.deallocate();
					player.close();
					player = null;
				}
			}
		} catch (Exception e)
		{
			System.out.println("Error stopping sound");
			System.out.println(e.toString());
			GameCanvas.log("Error stopping sound : " + e.toString());
		}
		return false;		
		
	}

	public static void playSound(int id, boolean loop)
	{
		boolean restarted=false;
		lastStatus="P "+id+" "+loop;
		int nextId = resolveId(id);
		// Disabled sound or zero volume turns the call into a plain stop of the current player.
		if (!soundEnabled)
		{
			nextId = -1;
		}
		if (volume==0)
			nextId=-1;
		lastStatus="SE =  "+nextId;
		try
		{
		 restarted = stopCurrent(nextId);
		} catch (Exception e)
		{
			System.out.println("Exception in stopping sound");
		}
		if (!restarted)
		{
			if (nextId != -1)
			{
				try
				{
					System.out.println("PlaySoundEffect(" + nextId
							+ ", " + loop + ")");
					playSoundEffect(nextId, loop);
					System.out.println("skipping sound");
				} catch (Exception e2)
				{
					GameCanvas.log("Error in playsound " + id + ", " + loop + " : "
							+ e2.toString());
				}
			}
		} else
		{
			lastStatus="restart?";
		}
	}

	public static void playSoundEffect(int id, boolean loop)
	{
		lastStatus="PSE "+id;
		if (sounds[id] == null)
		{
			return;
		}
		try
		{
			if (sounds[id].tileType == 0)
			{
				// Tone entries keep their note in hitCount and duration in state.
				playTone(sounds[id].hitCount, sounds[id].state);
			} else if (sounds[id].tileType == 1
					|| sounds[id].tileType == 2
					|| sounds[id].tileType == 3)
			{
				playFile(sounds[id].name, sounds[id].tileType, loop);
			}
		} catch (Exception e)
		{
			GameCanvas.log("Error in PlaySoundEffect " + id + ", " + loop + " : "
					+ e.toString());
		}
		// Recorded even if playback failed, but not for an empty slot, which returns above.
		currentSound = id;
	}

	public static void createSound(int id, int type, String ts)
	{
		// An id of -1 is refused; an id past the table end throws, is logged, and still counts.
		if (id == -1)
		{
			GameCanvas.log("Trying to create sound -1 from resource " + ts);
			return;
		}
		try
		{
			sounds[id] = new MenuItem(type, ts);
		} catch (Exception e)
		{
			GameCanvas.log("Exception CreateSound " + id + " " + type + " " + ts + " : "
					+ e.toString());
		}
		soundCount++;

	}


}
