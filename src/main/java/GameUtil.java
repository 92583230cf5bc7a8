/*
 * Shared static helpers: screen layout that centres a 176 by 300 play area, image loading,
 * busy-wait pauses that yield the thread, and sound dispatch to SoundManager. updateScreenBounds
 * must run before offsetX and offsetY are used, since BlockBoard.draw translates by them.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameUtil
{
    public static int offsetX;
    public static int offsetY;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public static int areaWidth = 176;
    public static int areaHeight = 300;
    /**
     * Seeded once from the clock when the class loads.
     */
    public static Random random = new Random(System.currentTimeMillis());

    /**
     * Returns null after printing the trace when the resource cannot be read as an IOException;
     * callers get no other signal.
     */
    public static Image loadImage(String filename)
    {
        Image image = null;

        try
        {
            image = Image.createImage(filename);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

        return image;
    }

    public static boolean updateScreenBounds(Canvas canvas)
    {
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();

        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;

        // Example: a 240 x 320 canvas gives offsetX 32 and offsetY (20 / 2) + 1 = 11; a smaller
        // canvas clamps either offset to 0.
        offsetX = (screenWidth - areaWidth) / 2;

        if (offsetX < 0)
        {
            offsetX = 0;
        }

        offsetY = ((screenHeight - areaHeight) / 2) + 1;

        if (offsetY < 0)
        {
            offsetY = 0;
        }

        return true;
    }

    /**
     * Two rounds of System.gc, each followed by 100 ms of yielding.
     */
    public static void collectGarbage()
    {
        for (int i = 2; i > 0; i--)
        {
            System.gc();

            long startTime = System.currentTimeMillis();
            while (System.currentTimeMillis() - startTime < 100L)
            {
                Thread.yield();
            }
        }
    }

    public static void idleHook(int timeBeforeRepaint, int timeBeforeReturn)
    {
        // Yields until timeBeforeRepaint ms have passed, repaints once, then yields until
        // timeBeforeReturn ms have passed since the call began.
        long startTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - startTime < timeBeforeRepaint)
        {
            Thread.yield();
        }
        MFMain.repaintDisplay();
        while (System.currentTimeMillis() - startTime < timeBeforeReturn)
        {
            Thread.yield();
        }
    }

    /*****************************！！！播放音效开始！！！*************************/

    public static int soundEnabled = 100;        //== 0 音效不播放 
    public static int musicEnabled = 1;

    private static final int sfxChannels[] = {0, 1, 2, 3}; // 0 and 1 loop

    /**
     * option is not used.
     */
    public static void playSoundAt(int source, int option, int soundId)
    {
        playSound(source, soundId);
    }

    public static void playSound(int source, int soundId)
    {
        // Printed before the checks below, so muted requests are logged as well.
        System.out.println("Play sfx " + soundId);

        // Only 0 silences effects; any other value lets them play.
        if (soundEnabled == 0)
        {
            return;
        }

        if (SoundManager.instance == null)
        {
            return;
        }

        if (!SoundManager.loaded)
        {
            return;
        }

        System.out.println("playSound(" + source + ", " + soundId + ")");

        // soundId must lie in 0 to 3 to index sfxChannels; channels 2 and 3 fall through to the
        // one-shot default.
        switch (sfxChannels[soundId])
        {
            case 0:
            {
                SoundManager.playSound(sfxChannels[soundId], true);
                break;
            }

            case 1:
            {
                SoundManager.playSound(sfxChannels[soundId], true);
                break;
            }

            case 2:
            default:
            {
                SoundManager.playSound(sfxChannels[soundId], false);
                break;
            }
        }
    }

    public static void stopSound()
    {
        System.out.println("Stop Sound");
        if (SoundManager.instance == null)
        {
            return;
        }

        if (!SoundManager.loaded)
        {
            return;
        }

        SoundManager.stopCurrent(-1);
    }

}
