/*
 * A full-screen canvas that hands painting to the game, draws queued marker images on top, turns
 * key events into flags in keyStates and suspends or wakes the game on hide and show.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas
{
	public static int updateCount = 0;
	public MFMain game;
	/**
	 * 21 flags: 0 to 9 digits, 7 shared with fire, 14 and 16 the two soft key codes, 15 fire, 17
	 * right, 18 left, 19 down, 20 up.
	 */
	public boolean[] keyStates;
	public boolean keyHeld;


	/**
	 * Holds up to 10 x,y pairs; particleCount counts pairs, not ints.
	 */
	public static final int[] particlePositions = new int[20];
	public static int particleCount = 0;
	public static int scrollY = 0;
	public boolean firstPaint = false;
	/**
	 * Constructs a GameCanvas for the specified game. The canvas is set to full
	 * screen mode.
	 * 
	 * @param g
	 *            the game to which this canvas belongs
	 */
	public GameCanvas(MFMain g)
	{
		game = g;
		setFullScreenMode(true);
		GameUtil.updateScreenBounds(this);
		keyStates = new boolean[21];
		keyHeld = false;
	}

	protected void sizeChanged(int w, int h)
	{
		GameUtil.screenWidth = w;
		GameUtil.screenHeight = h;
		GameUtil.centerX = GameUtil.screenWidth >> 1;
		GameUtil.centerY = GameUtil.screenHeight >> 1;
		// Centres a 176 px square: a 240 px wide screen gives offsetX 32, a narrower one clamps to
		// 0.
		GameUtil.offsetX = (GameUtil.screenWidth - 176) / 2;
		if (GameUtil.offsetX < 0)
		{
			GameUtil.offsetX = 0;
		}
		GameUtil.offsetY = (GameUtil.screenHeight - 176) / 2;
		if (GameUtil.offsetY < 0)
		{
			GameUtil.offsetY = 0;
		}
	}

	
	/**
	 * Does nothing.
	 */
	public void onStart()
	{
	}

	/**
	 * Does nothing.
	 */
	public void onStop()
	{
	}

	public void release()
	{
		game = null;
		keyStates = null;
		GameUtil.collectGarbage();
	}

	
	
	
	protected void paint(Graphics g)
	{

		// The first paint call draws nothing; later ones also wait until the game reports loaded.
		if (!this.firstPaint){
			firstPaint=true;
			return;
		}
		
			GameUtil.updateScreenBounds(this);
			if (!MFMain.loaded){
				return;
			}
			try
			{
				game.paintGame(g);
				drawParticles(g);
			} catch (Exception e)
			{
				try {
					System.out.println("Exception Painting game : "+e.toString());
					
					e.printStackTrace();
					// Pauses the painting thread 4 s after a failure.
					Thread.sleep(4000);
				} catch (Exception e2)
				{
				}
				
			}
		
	}

	public static void drawParticles(Graphics g)
	{
		for (int i = 0; i < particleCount; i++)
		{
			g
					.drawImage(MFMain.targetImage, particlePositions[i * 2]
							- (MFMain.targetImage.getWidth() / 2),
							particlePositions[i * 2 + 1]
									- (MFMain.targetImage.getHeight() / 2)
									- scrollY, Graphics.TOP
									| Graphics.LEFT);
		}
		// The queue is emptied after each draw, so markers must be re-added every frame.
		particleCount = 0;
	}

	protected void keyPressed(int k)
	{
		MFMain.cmd = k;
		handleKey(k, true);
		// Any key ends the demo. Clearing keys also drops the press just recorded.
		if (game.demo)
		{
			MFMain.score = 0;
			game.demo = false;
			game.running = false;
			clearKeys();
		}
		keyHeld = true;
	}

	protected void keyReleased(int k)
	{
		MFMain.cmd = 88888;
		handleKey(k, false);
		keyHeld = false;
	}

	protected void handleKey(int keyCode, boolean on)
	{
		int gameAction = 0;

		try
		{
			// getGameAction throws for an invalid code, which is then treated as no action.
			gameAction = this.getGameAction(keyCode);
		} catch (IllegalArgumentException e)
		{
			gameAction = 0;
		}
		// Any press or release resets the idle count.
		game.idleCounter = 0;
		// Key codes -7 and -6 are tested before game actions, so they never set a direction flag;
		// digits are tested separately, so a digit with a game action sets both flags.
		if (keyCode == -7)
			keyStates[14] = on;
		else if (keyCode == -6)
			keyStates[16] = on;
		else if (gameAction == Canvas.UP)
			keyStates[20] = on;
		else if (gameAction == Canvas.DOWN)
			keyStates[19] = on;
		else if (gameAction == Canvas.LEFT)
			keyStates[18] = on;
		else if (gameAction == Canvas.RIGHT)
			keyStates[17] = on;
		else if (gameAction == Canvas.FIRE)
		{
			keyStates[15] = on;
			keyStates[7] = on;
		}

		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
		{
			// Digits land in slots 0 to 9.
			keyStates[keyCode - KEY_NUM0] = on;
		}

	}

	public void clearKeys()
	{
		for (int i = 0; i < 21; ++i)
		{
			keyStates[i] = false;
		}
	}

	protected void showNotify()
	{
		game.suspend = false;
		MFMain.frozen = false;
		MFMain.visible = true;
		MFMain.active = true;
		game.clear = true;
		game.redrawAll = true;
	}

	protected void hideNotify()
	{
		// game is checked because release may already have cleared it.
		if (game != null)
		{
			game.suspend = true;
			MFMain.frozen = true;
		}
	}

	/**
	 * Writes a message to the console.
	 * 
	 * @param s -
	 *            the message to write to the debug console for trace logging.
	 */
	public static void log(String s)
	{
		System.out.println(s);
	}

	public static void tick()
	{
		updateCount++;
		MFMain.repaintDisplay();
	}

}
