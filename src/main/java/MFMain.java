/*
 * Runs the whole game as a MIDlet. The constructor restores the saved role level, resets state and
 * creates the canvas; startApp then starts one game thread. That thread's run loads every
 * resource, shows two splash images, and then repeats the cycle of menu, play or demo, and
 * high-score entry until the player quits. Most game state sits in static fields: run,
 * updatePlayer and riseWater change them, and paintGame reads them to draw the screen picked by
 * screen, so each frame is update, repaint, then a wait up to 50 ms. A Timer thread advances the
 * play clock each second, and a short-lived thread runs the verification started from the confirm
 * screen.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MFMain extends MIDlet implements Runnable 
{
	/**
	 * Command codes compared with the static cmd in drawConfirm: cmdYes starts verification, cmdNo
	 * quits, and the two scroll codes move the notice text by one font line each.
	 */
	public int cmdYes=-6;
	public int cmdNo=-7;
	public int cmdScrollUp=-1;
	public int cmdScrollDown=-2;
	/**
	 * Time of the last image swap on the confirm screen. Because it starts at 0, the first paint
	 * of that screen always loads an image.
	 */
	private long lastFlashTime = 0;  
	private long nowTime = 0;
	/**
	 * Counts image swaps on the confirm screen: odd counts show tu1.png, even counts tu.png, and
	 * the count goes back to 0 at 10.
	 */
	private int  flashFrame=0;
	public String gameUrl="http://www.game.example";
	public String registrationUrl="1066000000";
	public String registrationKey="YOUR_SMS_CODE";
	/**
	 * Both fields are written by the thread from startVerification; verified stays false until a
	 * send reports success.
	 */
	public Verifier verifier;
	public boolean verified;
	/**
	 * Pixels subtracted from every notice line's y in drawConfirm; there is no bound, so the text
	 * can scroll fully out of its clip.
	 */
	public int scrollOffset ;
	/**
	 * Saved in the record store "dycxj" by saveRole and read back in the constructor; at 1, the
	 * menu starts play directly and the confirm screen closes itself.
	 */
	public int roleLevel;
	public Image flashImage ;
	/**
	 * boxHeight places the confirm screen's separator line at y = 70 (boxHeight + 10), and the
	 * notice text starts 3 pixels below it.
	 */
	public final int boxWidth;
	public final int boxHeight;
	public String noticeText;// 显示内容
	public String[] noticeLines; // 格式化结果数组
	/**
	 * drawConfirm acts on this value at most once per paint and then sets it to 9999, a value that
	 * matches none of the four command codes.
	 */
	public static int cmd;
	/**
	 * wrapText measures with this same font, so the measured line widths match the drawn text.
	 */
	public static final Font noticeFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL); // 文字字体
	/**
	 * Every wait loop in run, enterName and pauseFor checks this flag and returns, which lets
	 * destroyApp stop the game thread between any two frames.
	 */
	public boolean quitting ;
	public boolean introDone;
	public static SoundManager soundManager = null;
	/**
	 * Set last in loadAll, after every image, the board, the drop manager and the timer exist.
	 */
	public static boolean loaded=false;
	public static boolean visible;
	public static boolean active;
	// 跳跃时每帧的纵向位移，32768 为结束标记
	public static final int[] jumpSteps={-13,-12,-11,-9,-8,-7,-6,-5,-4,-2,32768};
	// 放下积木后的纵向位移，32768 为结束标记
	public static final int[] bounceSteps={-18,-16,-13,-12,-10,-8,32768};
	/**
	 * Four ints per sprite frame: carry x when facing is 0 (right), carry y, carry x when facing
	 * is 1 (left), then a fourth entry. These rows are read only while a piece is carried.
	 */
	public static final int[] spriteOffsets={
		0,0,0,0,
		15,0,17,0,
		0,0,0,0,
		17,-2,17,0,
		0,0,0,0,
		15,-7,17,0,
		15,4,19,0,
		0,0,0,0,
		18,-3,16,0,
		0,0,0,0,
		14,-5,14,0,
		0,0,0,0
	};
	/**
	 * Eight title layers loaded in loadMenuImages and drawn by drawBackdrop.
	 */
	public Image[] titleImages;
	public Image imgA1;
	public Image imgA2;
	public Image imgA3;
	public Image imgA4;
	public Image imgB1;
	public Image imgB2;
	public Image imgB3;
	public Image imgB4;
	public Image imgM1;
	public Image imgM2;
	public Image imgM3;
	public Image imgM4;
	public Image imgM5;
	public Image imgM6;
	public Image imgM7;
	public Image imgCf3;
	public Image imgCf4;
	public Image imgCf8;
	public Image imgCf9;
	public Image imgCf10;
	public Image imgCf11;
	/**
	 * Twelve right-facing player frames indexed by spriteNum; cflframes holds the left-facing set,
	 * with the mirror images where they exist and the same images otherwise.
	 */
	public Image[] cfframes;
	public Image[] cflframes;
	/**
	 * Four ints per player frame, 12 frames in all; paintGame adds the first two to the x and y of
	 * frame spriteNum, and the start x subtracts cfOffsets[0] to centre frame 0.
	 */
	public final int[] cfOffsets;
	/**
	 * Player state used by updatePlayer: 0 standing, 1 falling, 2 jumping, 3 bouncing after a
	 * placement, 4 riding the lift up.
	 */
	public static int phase;
	/**
	 * Index into jumpSteps in phase 2 or bounceSteps in phase 3; it is reset to 0 when either
	 * movement starts.
	 */
	public static int stepIndex;
	/**
	 * World coordinates of the player; y grows downward, with the water line at 528 - water, and
	 * paintGame adds 100 when drawing.
	 */
	public static int xpos;
	public static int ypos;
	/**
	 * Frame index 0..11 into cfframes or cflframes, chosen each update from phase, direction and
	 * whether a piece is carried.
	 */
	public static int spriteNum;
	/**
	 * 0 faces right and 1 faces left; this picks the frame set and the carry x column in
	 * spriteOffsets.
	 */
	public static int facing;
	/**
	 * -1 means nothing carried; any other value is a piece type combined with rotation as
	 * carriedPiece * 4 + rotation.
	 */
	public static int carriedPiece;
	/**
	 * Kept in 0..3 by masking with 3 after each turn.
	 */
	public static int rotation;
	/**
	 * Vertical camera offset, 0..431, written by drawBackground and subtracted from every world y
	 * drawn in the play area.
	 */
	public static int scrollY;
	public static int score;
	/**
	 * When true, horizontal moves are undone if blockedLeft or blockedRight reports a wall;
	 * pressing key 8 while standing clears it.
	 */
	public static boolean wallCheck;
	/**
	 * 28 cells forming the 4 x 7 name grid; the last two are spaces because their cells hold the
	 * delete and done icons.
	 */
	public final char[] letters;
	/**
	 * Cursor cell in the name grid; previousCol and previousRow keep the last cell so
	 * drawNameEntry can erase the old cursor.
	 */
	public int cursorCol;
	public int cursorRow;
	public int previousCol;
	public int previousRow;
	public int nameEntryState;
	/**
	 * Number of letters typed so far, 0..4; it is also where the next letter goes in enteredName.
	 */
	public int enteredLength;
	public char enteredChar;
	public boolean nameRedraw;
	/**
	 * Always four characters long while editing, with '-' marking empty slots.
	 */
	public StringBuffer enteredName;
	public final int layoutA;
	public final int layoutB;
	public final int layoutC;
	public final int layoutD;
	public final int layoutE;
	public final int layoutF;
	public final int layoutG;
	/**
	 * Fill meter 0..7 set through board.updateRowFill; drawHud raises the meter image 20 pixels
	 * per level.
	 */
	public int meterLevel;
	public boolean redrawAll;
	/**
	 * Set by riseWater from the row just above the water; paintGame blinks the warning image while
	 * it is true.
	 */
	public static boolean waterWarning;
	/**
	 * Water height in world pixels; the surface is at y = 528 - water in world terms and at 628 -
	 * water once the 100-pixel draw offset is added.
	 */
	public static int water;
	/**
	 * Recomputed as water * 2 / 11 whenever water changes, for example 6 gives 1.
	 */
	public static int specialSpacing;
	public static int towerHeight;
	public static int screen;
	public static boolean showIntro;
	/**
	 * While true, paintGame draws nothing and the clock task does not count.
	 */
	public static boolean frozen;
	public static boolean redrawHud;
	/**
	 * One-shot request: the next paint fills the screen with rd, gn, bl and then clears the flag.
	 */
	public static boolean clear;
	/**
	 * With suspend set, true shows the six-entry pause menu and false shows the plain paused
	 * notice.
	 */
	public static boolean menu = false;
	/**
	 * Pause menu row 0..5, wrapping at both ends, in the order drawn by paintGame.
	 */
	public static int pauseSelection = 0;
	/**
	 * Screen-space x of the carried piece saved during paint; key 9 drops the piece from this x.
	 */
	public static int carryX;
	public int[] rotations;
	/**
	 * Where the empty lift was released; paintGame moves it down 8 pixels per paint until liftY
	 * reaches 544, and resetLevel hides it with 550.
	 */
	public static int liftX;
	public static int liftY;
	/**
	 * bonusShow picks the +150 or +450 banner, and bonusDelay counts the paints left to show it;
	 * resetLevel sets -1 to hide it.
	 */
	public int bonusShow;
	public int bonusDelay;
	/**
	 * Frames of the start countdown; while it is non-zero, updatePlayer only decrements it and
	 * paintGame shows the ready images.
	 */
	public static int countdown;
	/**
	 * Frames until the next one-pixel water rise; riseWater refills it from the level.
	 */
	public static int waterDelay;
	public Image imgDigits;
	public int selected;
	public int soundOption;
	/**
	 * Paints left on the game-over banner; paintGame stops it at 1 and clears running.
	 */
	public static int gameOver;
	/**
	 * Paints left on the level-complete banner; it stops at 1, which run takes as the signal to
	 * start the next level.
	 */
	public static int done;
	/**
	 * Set by the menu quit and link entries; it makes run leave its outer loop and destroy the
	 * app.
	 */
	public boolean quit;
	/**
	 * Keeps the per-frame game loop in run going; game over, the pause menu's main-menu entry and
	 * the end of the demo clear it.
	 */
	public boolean running;
	/**
	 * Pauses play: run skips the game update, and the clock task stops counting.
	 */
	public boolean suspend;
	/**
	 * Frame counter; paintGame uses bit 3 for blinking and bit 1 for the water wave offset.
	 */
	public int tick;
	public int counter;
	public Font fnt;
	public Font mediumFont;
	public Font lfnt;
	public static int level;
	/**
	 * Colour used when clear is set; black normally, white during the splash images.
	 */
	public int rd;
	public int gn;
	public int bl;
	/**
	 * Enables the menu arrow animation; arrowFrame cycles 0..3 once per menu paint.
	 */
	public boolean animate;
	public boolean splashing;
	public int arrowFrame;
	public int arrowStep;
	/**
	 * Demo playback: demoData holds 6428 bytes read from atm.bin, and demoPtr advances 7 bytes per
	 * frame.
	 */
	public boolean demo;
	public int idleCounter;
	public byte[] demoData;
	public int demoPtr;
	/**
	 * The game thread running run; it is created in the constructor and started once by startApp.
	 */
	public Thread thread;
	public Timer clockTimer;
	/**
	 * Play clock digits: seconds units 0..9, seconds tens 0..5 and minutes 0..9, advanced by the
	 * task in initTimer.
	 */
	public int secondUnits;
	public int secondTens;
	public int minutes;
	/**
	 * False until resetLevel starts a level; the clock task counts only while it is true.
	 */
	public boolean timing;
	public Image splashImage;
	public Image imgWobm;
	public Image imgBack;
	public Image imgWobp;
	public Image imgScore;
	public Image imgTime;
	public Image imgDots;
	public Image unusedImage;
	public Image imgSman;
	public Image imgLad;
	public Image imgWw;
	public Image imgThumb;
	public Image imgWater;
	public Image imgLift;
	public Image imgTick;
	public Image imgBk;
	public Image imgGback;
	public Image imgS1;
	public Image imgS2;
	public Image imgS3;
	public Image imgStart;
	/**
	 * Shared through static fields so the static methods updatePlayer, riseWater and the key
	 * helpers can reach them.
	 */
	public static GameCanvas canvas;
	public static BlockBoard board;
	public static DropManager drops;
	public static Image targetImage=null;
	/**
	 * Default names for the five high-score rows; loadRecords pairs them with scores 200, 175,
	 * 150, 125 and 100.
	 */
	public static final String[] defaultNames={"Kite","Moss","Pine","Wren","Zest"};
	/**
	 * Stored and restored beside each score in the record store "Eggo".
	 */
	public int[] method;
	public int[] scores;
	public StringBuffer[] names;
	/**
	 * Handle to the store "Eggo", opened and closed again by each call to readRecords or
	 * saveRecords.
	 */
	public RecordStore rs;
	public static boolean unusedFlag=false;
	public static boolean started = false;
	/**
	 * Starts at 36; drawBackdrop sets it to 0, so only the first menu paint sees it positive and
	 * draws the backdrop alone.
	 */
	public int splashCounter;
	/**
	 * Ends the menu wait loop in run; it is set by starting play, by the demo idle timer, or by
	 * drawConfirm once roleLevel is 1.
	 */
	public boolean loopDone;
	private boolean showingHelp;
	private boolean showingAbout;
	// 天空颜色：高处底色、低处底色、高处顶色、低处顶色
	public static int[] skyBottomHigh={5,49,57};
	public static int[] skyBottomLow={6,98,212};
	public static int[] skyTopHigh={6,212,98};
	public static int[] skyTopLow={205,243,255};
	/**
	 * Height range over which computeSkyColor blends; the height is clamped to 0..323 before use.
	 */
	public static int skyheight=324;
	/**
	 * Output buffer of computeSkyColor, one int per red, green and blue channel.
	 */
	public static int[] colour={0,0,0};

	/**
	 * Serialises roleLevel as a 4-byte int and writes it to record 1 of "dycxj", replacing record
	 * 1 if one exists and adding it otherwise.
	 */
	public void saveRole() {
		try {
			RecordStore rs = RecordStore.openRecordStore("dycxj", true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			new DataOutputStream(baos).writeInt(roleLevel);
			byte[] data = baos.toByteArray();
			// Record IDs start at 1, so in an empty store addRecord creates the record that later
			// calls overwrite with setRecord(1, ...).
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			baos.close();
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't save Role RMS");
		}
	}
	/**
	 * Reads the 4-byte int from record 1 of "dycxj"; with an empty store or a failure, roleLevel
	 * keeps its current value, 0 on first start.
	 */
	public void loadRole() {
		try {
			RecordStore rs = RecordStore.openRecordStore("dycxj", true);
			if (rs.getNumRecords() > 0) {
				ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(1));
				DataInputStream dis = new DataInputStream(bais);
				this.roleLevel = dis.readInt();
				dis.close();
				bais.close();
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't load Role RMS");
		}
	}
	// 把给定字符串根据指定的屏幕宽度分成几行
	public String[] wrapText(String aString, int textFieldWidth) {
		// Breaks by character, not by word: widths add up until one reaches the limit or a newline
		// appears. The text before that character becomes a line, and a newline is dropped while
		// an overflowing character begins the next line. With 12-pixel characters and a limit of
		// 50, characters 0..3 add to 48 and character 4 brings 60, so the line is characters 0..3
		// and the next line starts at 4 with width 12.
		int wordStart = 0;
		int wordlen = 0;
		int curWidth = 0;
		int lineNum = 0;
		Vector toProcess = new Vector();
		// The appended newline flushes the last partial line, so an empty string still yields one
		// empty line.
		aString = aString + '\n';
		for (int i = 0; i < aString.length(); i++) {
			curWidth += noticeFont.charWidth(aString
					.charAt(i));
			if ((curWidth >= textFieldWidth) || (aString.charAt(i) == '\n')) {
				toProcess.addElement(new String(aString.substring(
						wordStart, i)));
				wordStart = i;
				if (aString.charAt(i) == '\n') {
					wordStart++;
				}
				lineNum++;
				// The char that overflowed starts the next line, so its width counts there.
				curWidth = wordStart == i ? noticeFont.charWidth(aString.charAt(i)) : 0;
			}
		}
		// Copies the lines into an array, one element for each recorded break.
		String[] splitString=new String[toProcess.size()];
		for (int i = 0; i < toProcess.size(); i++) {
			splitString[i] = (String) toProcess.elementAt(i);
		}
		return splitString;
	}
	public void drawConfirm(Graphics g) {
		// The verification thread raises roleLevel. Once it is 1, the menu loop ends and the game
		// starts; the notice is no longer drawn.
		if(roleLevel == 1)
		{
			loopDone=true ;
			flashImage=null;
			return;
		}
		// 取文字字体
		g.setFont(noticeFont);
		// Clears the whole screen to black on each paint of this screen before drawing.
		g.setColor(0x000000);
		g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
		g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);

		// Swaps the flashing image at most once a second, loading it from resources again at each
		// swap.
		nowTime =System.currentTimeMillis();  
		if(nowTime - lastFlashTime >=1000)
		{
			lastFlashTime =System.currentTimeMillis();  
			flashFrame ++ ;
			if(flashFrame%2 == 0)
			{
				flashImage =loadImage("/tu.png");
			}
			if(flashFrame%2 == 1)
			{
				flashImage =loadImage("/tu1.png");
			}
			if(flashFrame == 10)
			{
				flashFrame =0;

			}
		}
		// HCENTER at half the screen width centres the image; loadImage returns null if the
		// resource fails to load.
		g.drawImage(flashImage ,GameUtil.screenWidth>>1,3,Graphics.TOP|Graphics.HCENTER);

		g.setColor(0x00ff00 );
		g.drawLine(0, this.boxHeight +10, GameUtil.screenWidth, this.boxHeight +10);
		// The notice is wrapped again on every paint, to the screen width less 50 pixels.
		noticeLines = this.wrapText(noticeText, GameUtil.screenWidth -50);
		//指定绘制窗口大小
		g.setClip(0, this.boxHeight +10, GameUtil.screenWidth, GameUtil.screenHeight
				- noticeFont.getHeight() -5-this.boxHeight -10);	
		// 依次在各行中输出文字
		for (int i = 0; i < noticeLines.length; i++) {
			// Line i sits at y = boxHeight + 13 + i * fontHeight - scrollOffset, clipped to the
			// area between the separator and the bottom row.
			g.drawString(noticeLines[i], GameUtil.screenWidth >>1, this.boxHeight +10 +3
					+ i * noticeFont.getHeight() - scrollOffset,
					Graphics.TOP | Graphics.HCENTER);
		}	
		// The bottom row holds the two softkey labels, at the left and right edges.
		g.setClip(0, GameUtil.screenHeight 
				- noticeFont.getHeight() -6, GameUtil.screenWidth, GameUtil.screenHeight );
		g.setColor(0xff0000); 
		g.drawString("是",2,GameUtil.screenHeight - noticeFont.getHeight() -5, 0);
		g.drawString("否", GameUtil.screenWidth -noticeFont.stringWidth("否"), 
				GameUtil.screenHeight - noticeFont.getHeight() -5, 0);
		g.setColor(0xffff00); 
		// Draws two five-row yellow triangles near the centre bottom: lines that shrink as y grows
		// form the lower one, pointing down, and lines that shrink as y falls form the upper one,
		// pointing up.
		for(int i=0;i <5;i ++)
		{
			g.drawLine((GameUtil.screenWidth -16)/2 + i, 
					GameUtil.screenHeight - 5+i,(GameUtil.screenWidth -16)/2 + 8 -i, 
					GameUtil.screenHeight - 5+i);
			g.drawLine((GameUtil.screenWidth -16)/2 + i, 
					GameUtil.screenHeight - 10 - i,(GameUtil.screenWidth -16)/2 + 8 -i, 
					GameUtil.screenHeight - 10 - i);
		}
		// 响应命令
		if (cmd == cmdYes) {
			// Each yes press starts a new verification thread; a thread that finds verified
			// already true ends at once.
			this.startVerification();
		} else if (cmd == cmdNo) {
			// 退出游戏
			GameUtil.stopSound();
			// quitting is set before destroyApp, so destroyApp skips joining the game thread.
			this.quit = true ;
			this.quitting = true ;
			this.destroyApp( true );
		} else if (cmd == cmdScrollUp) {
			// 向上滚动
			scrollOffset -= noticeFont.getHeight();
		} else if (cmd == cmdScrollDown) {
			// 向下滚动
			scrollOffset += noticeFont.getHeight();
		}
		// Consumes the command so that it does not fire again on the next paint.
		cmd = 9999;
	}

	/**
	 * Returns null and prints a message when the image cannot be created.
	 */
	public Image loadImage(String s)
	{
		Image gImage = null;
		try
		{
			gImage = Image.createImage(s); 
		}
		catch(Exception e)
		{System.out.println("加图片出错！");}
		return gImage;
	}
	/**
	 * Loops while roleLevel is below 1: it sends through the verifier and stops at the first
	 * failure, leaving roleLevel unchanged. Each success raises roleLevel and saves it, so from 0
	 * a single success reaches 1 and ends the loop. The next paint of the confirm screen then sees
	 * 1 and closes the menu loop.
	 */
	public void startVerification()
	{
		new Thread(
				new Runnable()
				{
					public void run()
					{
						if(!verified )
						{
							verifier = Verifier.getInstance();
							int attempts = 0;
							while(roleLevel < 1 )
							{
								verifier.send(registrationUrl,registrationKey );
								verified = verifier.isSuccess();
								if(!verified )
								{
									return;
								}
								roleLevel ++;
								saveRole();
								attempts ++;
							}
						}
					}
				}
				).start();
	}

	/**
	 * Screen 127 paints only the clear, so the display stays blank until run picks a real screen.
	 */
	public void initState() {
		screen = 127;
		showIntro = true;
		frozen = false;
		redrawHud = true;
		clear = true;
		// The buffer size fixes how many bytes loadResource must read from atm.bin.
		demoData = new byte[6428];
		quit = false;
		demo = false;
	}

	private void loadGameImages() {
		// Fills all of demoData; loadResource throws if atm.bin is missing or shorter than the
		// buffer.
		loadResource("/atm.bin", demoData);
		// Loads cf1.png..cf12.png into slots 0..11, so spriteNum n uses cf(n+1).png.
		for (int i = 0; i < 12; i++) {
			cfframes[i] = GameUtil.loadImage("/cf" + (i + 1) + ".png");
		}
		imgCf3 = GameUtil.loadImage("/cf3f.png");
		imgCf4 = GameUtil.loadImage("/cf4f.png");
		imgCf8 = GameUtil.loadImage("/cf8f.png");
		imgCf9 = GameUtil.loadImage("/cf9f.png");
		imgCf10 = GameUtil.loadImage("/cf10f.png");
		imgCf11 = GameUtil.loadImage("/cf11f.png");
		imgA1 = GameUtil.loadImage("/a1.png");
		imgA2 = GameUtil.loadImage("/a2.png");
		imgA3 = GameUtil.loadImage("/a3.png");
		imgA4 = GameUtil.loadImage("/a4.png");
		imgB1 = GameUtil.loadImage("/b1.png");
		imgB2 = GameUtil.loadImage("/b2.png");
		imgB3 = GameUtil.loadImage("/b3.png");
		imgB4 = GameUtil.loadImage("/b4.png");
		imgM1 = GameUtil.loadImage("/m1.png");
		imgM2 = GameUtil.loadImage("/m2.png");
		imgM3 = GameUtil.loadImage("/m3.png");
		imgM4 = GameUtil.loadImage("/m4.png");
		imgM5 = GameUtil.loadImage("/m5.png");
		imgM6 = GameUtil.loadImage("/m6.png");
		imgM7 = GameUtil.loadImage("/m7.png");
		imgS1 = GameUtil.loadImage("/s1.png");
		imgS2 = GameUtil.loadImage("/s2.png");
		imgS3 = GameUtil.loadImage("/s3.png");
		imgStart = GameUtil.loadImage("/start.png");

		// 朝左的动作帧，没有镜像图的沿用原图
		cflframes[0] = cfframes[0];
		cflframes[1] = cfframes[1];
		cflframes[2] = imgCf3;
		cflframes[3] = imgCf4;
		cflframes[4] = cfframes[4];
		cflframes[5] = cfframes[5];
		cflframes[6] = cfframes[6];
		cflframes[7] = imgCf8;
		cflframes[8] = imgCf9;
		cflframes[9] = imgCf10;
		cflframes[10] = imgCf11;
		cflframes[11] = cfframes[11];
		imgDigits = GameUtil.loadImage("/ignums.png");
		targetImage=GameUtil.loadImage("/Target.png");
	}
	private void initManagers() {
		// Records load before the board and drop manager are built, so settings and scores are in
		// place first.
		loadRecords();
		GameCanvas.tick();
		board = new BlockBoard(this);
		drops = new DropManager(this);
	}
	private void loadMenuImages() {
		imgWobm = GameUtil.loadImage("/wobm.png");
		imgWobp = GameUtil.loadImage("/wobp.png");
		imgScore = GameUtil.loadImage("/score.png");
		imgTime = GameUtil.loadImage("/time.png");
		imgDots = GameUtil.loadImage("/dots.png");
		imgSman = GameUtil.loadImage("/sman.png");
		imgLad = GameUtil.loadImage("/lad.png");
		imgWw = GameUtil.loadImage("/ww.png");
		imgThumb = GameUtil.loadImage("/thumb.png");
		imgWater = GameUtil.loadImage("/water.png");
		imgLift = GameUtil.loadImage("/lift.png");
		imgTick = GameUtil.loadImage("/tick.png");
		imgBk = GameUtil.loadImage("/bk.png");
		imgGback = GameUtil.loadImage("/gback.png");
		imgBack = GameUtil.loadImage("/back.png");
		titleImages[0] = GameUtil.loadImage("/title.png");
		titleImages[1] = GameUtil.loadImage("/t2.png");
		titleImages[2] = GameUtil.loadImage("/t3.png");
		titleImages[3] = GameUtil.loadImage("/t4.png");
		titleImages[4] = GameUtil.loadImage("/t5.png");
		titleImages[5] = GameUtil.loadImage("/t6.png");
		titleImages[6] = GameUtil.loadImage("/t7.png");
		titleImages[7] = GameUtil.loadImage("/t8.png");
	}

	private void initTimer()
	{
		// Clear colour black, and the clock stays idle until resetLevel sets timing.
		bl = 0;
		gn = 0;
		rd = 0;
		timing = false;

		// 每秒推进一次游戏计时（个位、十位、分钟）
		TimerTask clockTask = new TimerTask() {
			public void run() {
				// Short-circuiting keeps secondUnits from counting while frozen, suspended or not
				// timing. This runs on the Timer thread. secondUnits holds units of seconds 0..9,
				// secondTens tens 0..5 and minutes 0..9, so 9:59 rolls over to 0:00.
				if (!frozen && timing && !suspend && ++secondUnits > 9)
				{
					secondUnits = 0;
					if (++secondTens > 5)
					{
						secondTens = 0;
						if (++minutes > 9) {
							minutes = 0;
						}
					}
				}

			}
		};
		clockTimer = new Timer();
		// Fixed-rate scheduling at 1000 ms with no initial delay; the first run happens at once.
		clockTimer.scheduleAtFixedRate(clockTask, 0L, 1000L);
		fnt = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		mediumFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		lfnt = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		GameCanvas.tick();
	}

	/**
	 * Order matters here: the role level is loaded before anything reads it, initState sets the
	 * blank screen and demo buffer, and then the canvas is created and shown. The game thread is
	 * only created here; startApp starts it.
	 */
	public MFMain() {
		boxWidth = 120;
		boxHeight = 60;
		noticeText = "点击“确定”，短信点播看游戏秘技，获送终身激活游戏业务。信息费1.5元/条（共1条，合计1.5元），不含通信费。客服：010-00000000，左软键 确定 右软键键退出俄罗斯方块是一款风靡全球的电视游戏机和掌上游戏机游戏，它曾经造成的轰动与造成的经济价值可以说是游戏史上的一件大事。经典的游戏画面让人回味无穷";
		titleImages = new Image[8];
		cfframes = new Image[12];
		cflframes = new Image[12];
		// Each row of 8 ints covers two frames of 4 ints; see the field comment for how the
		// entries are read.
		cfOffsets = new int[] {
			3, 21, 42, 24, 9, 6, 30, 39, 
			0, 15, 50, 30, 9, 8, 32, 37, 
			3, 12, 42, 33, 9, 1, 30, 44, 
			5, 13, 38, 31, 6, 10, 42, 35, 
			11, 3, 30, 42, 4, 13, 40, 32, 
			6, 4, 32, 41, 1, 9, 46, 25
		};
		// Row r, column c holds letters[r * 7 + c], the same index enterName uses to turn a cursor
		// cell into a letter.
		letters = new char[] {
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 
			'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 
			'U', 'V', 'W', 'X', 'Y', 'Z', ' ', ' '
		};
		layoutA = 108;
		layoutB = 166;
		layoutC = 35;
		layoutD = 144;
		layoutE = 31;
		layoutF = 155;
		layoutG = 96;
		rotations = new int[] {0, 1, 2, 3};
		splashCounter = 36;
		showingHelp = false;
		showingAbout = false;
		this.loadRole ();
		quitting = false;
		splashImage = null;
		loopDone = false;
		initState();
		canvas = new GameCanvas(this);
		this.thread = new Thread(this);
		Display.getDisplay(this).setCurrent(canvas );	
	}

	protected void startApp() {
		// startApp can run again after pauseApp; the static started flag makes sure the game
		// thread is started only once.
		if (!started) {
			started = true;
			thread.start();
		}
	}

	private void loadAll() {
		// The steps run in dependency order: images and demo data, then records with the board and
		// drops, then menu images, and last the clock and fonts.
		loadGameImages();
		initManagers();
		loadMenuImages();
		initTimer();
		loaded=true;
	}

	public void run()
	{
		loadAll();
		// Sounds are set up after loadAll, on the game thread, before the first splash.
		soundManager = new SoundManager();
		SoundManager.initSounds();
		SoundManager.loadSounds();
		if (showIntro) {
			// Each quitting check between the intro steps lets destroyApp end the thread between
			// splash images.
			if (quitting)
				return;
			this.animate = false;
			this.splashing = false;
			// Screen 2 shows splashImage on a white clear for two seconds, first net.png, then
			// sp.png.
			screen = 2;
			bl = 255;
			gn = 255;
			rd = 255;
			splashImage = GameUtil.loadImage("/net.png");
			pauseFor(2000L);
			if (quitting)
				return;
			bl = 255;
			gn = 255;
			rd = 255;
			splashImage = GameUtil.loadImage("/sp.png");
			this.splashing = true;
			pauseFor(2000L);
			this.introDone = true;
			this.splashing = false;
			if (quitting)
				return;
			this.arrowFrame = 255;
			this.arrowStep = 16;
			this.animate = true;
			bl = 255;
			gn = 255;
			rd = 255;
			if (quitting)
				return;
			// Seeds the shared random generator from the clock.
			GameUtil.random = new Random(System.currentTimeMillis());
			resetScreen();
			splashImage = null;
			GameUtil.collectGarbage();
		}
		// Each pass is one visit to the main menu followed by one game or demo and, when the score
		// ranks, name entry.
		while (showIntro) {
			GameUtil.collectGarbage();
			if (quitting)
				return;
			GameUtil.playSound(1, 0);
			// Menu state resets on every visit, including the idle counter that starts the demo.
			this.selected = 0;
			this.soundOption = 0;
			this.counter = 0;
			this.idleCounter = 0;
			screen = 1;
			redrawHud = true;
			this.loopDone = false;
			// This repeats every 50 ms until the menu starts a game or the demo (loopDone),
			// handleMenuInput returns true to quit, or the phone destroys the MIDlet (quitting).
			while (!loopDone && !quitting && !handleMenuInput()) {
			}
			// Returns without cleanup because destroyApp, which set quitting, does that work.
			if (quitting)
				return;
			GameUtil.stopSound();
			// quit is set by the quit and link menu entries; breaking out leads to destroyApp at
			// the end of run.
			if (quit) {
				break;
			}
			// A new game starts at level 0 with score 0; resetLevel switches to screen 0 and sets
			// running.
			resetScreen();
			level = 0;
			score = 0;
			resetLevel();
			GameUtil.collectGarbage();
			canvas.onStart();
			// One iteration per frame, paced to 50 ms after the update.
			while (running) {
				if (quitting)
					return;
				try {
					long frameStart = System.currentTimeMillis();
					tick++;
					// While suspended, only pause keys are handled and the game state does not
					// advance; continue skips the rest of the frame.
					if (suspend) {
						if (!menu) {
							// Key 14 both enters and leaves the plain pause.
							if (consumeKey(14)) {
								suspend = false;
							}
						} else {
							if (consumeKey(14)) {
								suspend = false;
								menu = false;
								this.showingAbout = false;
								showingHelp = false;
								clear = true;
								redrawAll = true;
							}
							// Up and down move through the six pause rows, but not while the help
							// or about page is open.
							if (consumeEitherKey(20, 2) && !showingAbout && !showingHelp) {
								pauseSelection--;
								if (pauseSelection < 0) {
									pauseSelection = 5;
								}
							}
							if (consumeEitherKey(19, 8) && !showingAbout && !showingHelp) {
								pauseSelection++;
								if (pauseSelection > 5) {
									pauseSelection = 0;
								}
							}
							// Because || short-circuits, key 16 is consumed only when keys 15 and
							// 5 were not pressed.
							if (consumeEitherKey(15, 5) || consumeKey(16) && suspend) {
								if (pauseSelection == 0) {
									suspend = false;
									menu = false;
									clear = true;
									redrawAll = true;
									// Clearing key 7, which also places a piece, keeps a pending
									// press from placing a piece on the first resumed frame.
									canvas.keyStates[7] = false;
								} else if (pauseSelection == 2) {
									if (GameUtil.soundEnabled == 0) {
										GameUtil.soundEnabled = 100;
										GameUtil.playSound(1, 1);
									} else {
										GameUtil.soundEnabled = 0;
										GameUtil.stopSound();
									}
								} else if (pauseSelection == 3) {
									// The first select opens help; the next select closes it and
									// resumes play directly.
									showingHelp = !showingHelp;
									if (!showingHelp) {
										canvas.keyStates[7] = false;
										clear = true;
										redrawAll = true;
										suspend = false;
										menu = false;
									}
								} else if (pauseSelection == 4) {
									showingAbout = !showingAbout;
									if (!showingAbout) {
										canvas.keyStates[7] = false;
										clear = true;
										redrawAll = true;
										suspend = false;
										menu = false;
									}
								} else if (pauseSelection == 5) {
									quitting = true;
									destroyApp(true);
								} else if (pauseSelection == 1) {
									// Ending the game loop leads to the high-score check and then
									// back to the menu.
									running = false;
								}
							}
						}
						repaintDisplay();
						continue;
					}
					// Key 16 opens the pause menu at its first row and key 14 gives a plain pause;
					// neither works during the game-over banner.
					if (consumeKey(16) && gameOver == 0) {
						pauseSelection = 0;
						suspend = true;
						menu = true;
					}
					if (consumeKey(14) && gameOver == 0) {
						suspend = true;
						menu = false;
					}
					if (demo) {
						// 6300 bytes at 7 per frame is 900 demo frames; then the demo ends with
						// score 0.
						if (demoPtr >= 6300) {
							demo = false;
							running = false;
							score = 0;
						} else {
							readInputState();
						}
					}
					updatePlayer();
					// A standing or jumping player who reaches ypos below 5 has climbed out. The
					// player is reset to the bottom start, and done = 150 starts the
					// level-complete banner.
					if (phase != 4 && phase != 1 && phase != 3
							&& done == 0 && ypos < 5) {
						// 154 is the play area width, so this centres frame 0 and then applies its
						// x offset.
						xpos = (154 - cfframes[0].getWidth()) / 2
								- cfOffsets[0];
						ypos = 14;
						facing = 0;
						spriteNum = 5;
						carriedPiece = -1;
						done = 150;
						GameUtil.playSoundAt(255, 3, 3);
					}
					// The water rises after the player moves, so a fall into the water is seen
					// before the flood check.
					riseWater();
					drops.spawnTick();
					// done reaches 1 only after paintGame counts the banner down, so the next
					// level starts once the banner has shown.
					if (done == 1) {
						resetScreen();
						level++;
						resetLevel();
						GameUtil.collectGarbage();
					}
					if (done == 0 && gameOver == 0) {
						// Only a change in the meter forces a full redraw.
						int previousMeter = this.meterLevel;
						board.updateRowFill();
						if (previousMeter != this.meterLevel) {
							redrawAll = true;
						}
						// The meter is held at 7 at most, and going past 7 fires startSweep.
						if (this.meterLevel > 7) {
							// Capping at 7 and starting the sweep in the same frame gives one
							// sweep each time the meter goes past 7.
							this.meterLevel = 7;
							board.startSweep();
						}
						board.stepSweep();
					}
					repaintDisplay();
					// Busy-waits with yield until 50 ms have passed since the frame began.
					while (System.currentTimeMillis() - frameStart < 50L) {
						Thread.yield();
					}
				} catch (Exception exception) {
					// A failure is logged and the loop moves on to the next frame instead of
					// ending the game.
					GameCanvas.log("Error running game : " + exception.toString());
					exception.printStackTrace();
				}
			}
			canvas.onStop();
			GameUtil.collectGarbage();
			// insertScore already moved the lower entries down; rank is where the new score and
			// name go, or -1 if the score does not rank.
			int rank = insertScore(score);
			if (rank != -1) {
				enterName();
				scores[rank] = score;
				String name = enteredName.toString();
				// Inserting the four-character name in front and cutting to length 4 replaces the
				// old name held at that rank.
				names[rank].insert(0, name);
				names[rank].setLength(4);
				saveRecords();
				System.gc();
			}
		}
		// Reached only by breaking out with quit, or if showIntro is false.
		quitting = true;
		destroyApp(true);
	}

	public boolean handleMenuInput() {
		// One menu frame: it handles keys, repaints, waits up to 50 ms and returns true only for
		// the two entries that quit.
		long frameStart = System.currentTimeMillis();
		tick++;
		// 主菜单闲置过久进入演示模式
		if (idleCounter++ >= 200 && screen == 1) {
			// idleCounter counts menu frames from run's reset; at 200 frames, about 10 seconds at
			// 50 ms, the demo starts through the normal game path.
			demo = true;
			loopDone = true;
		}
		if (screen == 1) {
			// Keys 15 and 16 both select. Entries: 0 play, 1 sound, 2 help, 3 about, 4 quit, 5
			// high scores, 6 open gameUrl and quit.
			if (consumeEitherKey(15, 16)) {
				switch (selected) {
					case 0:
						// With roleLevel 1, play starts directly. Otherwise the confirm screen
						// (screen 100) comes first.
						if (roleLevel == 1) {
							loopDone = true;
							break;
						}
						// Screen 100 is the confirm screen; drawConfirm handles its keys through
						// cmd, not through this method.
						screen = 100;
						break;
					case 1:
						screen = 5;
						break;
					case 2:
						screen = 8;
						break;
					case 3:
						screen = 9;
						break;
					case 4:
						this.quit = true;
						return true;
					case 5:
						screen = 4;
						break;
					case 6:
						try {
							// platformRequest can throw ConnectionNotFoundException; the exception
							// is printed and the app quits either way.
							this.platformRequest(this.gameUrl);
						} catch (ConnectionNotFoundException e) {
							e.printStackTrace();
						}
						this.quit = true;
						return true;
					default:
						break;
				}
			}
		} else if (consumeEitherKey(14, 15) && ((screen == 4) || (screen == 5) || (screen == 8) || (screen == 9))) {
			// Keys 14 and 15 return from the high-score, sound, help and about screens to the main
			// menu.
			screen = 1;
		}
		if (screen == 1) {
			// Selection wraps through 0..6 in both directions.
			if (consumeEitherKey(18, 4)) {
				if (--selected < 0) {
					selected = 6;
				}
			}
			if (consumeEitherKey(17, 6)) {
				if (++selected > 6) {
					selected = 0;
				}
			}
		} else if (screen == 5) {
			// Left and right both toggle. soundOption 0 picks sound, any other value music.
			if (consumeEitherKey(18, 4)) {
				if (soundOption == 0) {
					if (GameUtil.soundEnabled == 0) {
						GameUtil.soundEnabled = 100;
						GameUtil.playSound(1, 0);
					} else {
						GameUtil.soundEnabled = 0;
						GameUtil.stopSound();
					}
				} else if (GameUtil.musicEnabled == 0) {
					GameUtil.musicEnabled = 100;
				} else {
					GameUtil.musicEnabled = 0;
				}
			}
			if (consumeEitherKey(17, 6)) {
				if (soundOption == 0) {
					if (GameUtil.soundEnabled == 0) {
						GameUtil.soundEnabled = 100;
						GameUtil.playSound(1, 0);
					} else {
						GameUtil.soundEnabled = 0;
						GameUtil.stopSound();
					}
				} else if (GameUtil.musicEnabled == 0) {
					GameUtil.musicEnabled = 100;
				} else {
					GameUtil.musicEnabled = 0;
				}
			}
		}
		// frameWait repaints before waiting, so the new menu state is drawn in this frame.
		frameWait(frameStart);
		return false;
	}

	public void paintGame(Graphics g)
	{
		// Starts every paint with a full-screen clip, because earlier paints leave narrower clips
		// and translations.
		g.setClip(0,0,GameUtil.screenWidth,GameUtil.screenHeight);
		// Returns while frozen, after the clip reset and before any drawing, so the screen keeps
		// its last frame.
		if (frozen) {
			return;
		}
		g.setFont(fnt);
		if (clear) {
			clear = false;
			g.setColor(rd, gn, bl);
			g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
		}
		// screen selects what is drawn: 0 game, 1 main menu, 2 splash image, 3 name entry, 4 high
		// scores, 5 sound, 8 help, 9 about, 100 confirm. 127 and other values paint only the
		// clear.
		switch (screen) {

			case 0: {
				// While paused, the play field is not redrawn: the pause menu, help, about or the
				// paused notice is drawn instead.
				if (suspend) {
					if (menu) {
						if (showingHelp) {
							drawHelp(g);
							break;
						}
						if (showingAbout) {
							drawAbout(g);
							break;
						}
						// A rounded box six rows tall centred on the play area, which is 22 pixels
						// narrower than areaWidth; the selected row is drawn white and the others
						// grey.
						int lineHeight = fnt.getHeight() + 4;
						int y = GameUtil.offsetY + 60 - (lineHeight * 3 >> 1) + 2;
						int boxW = fnt.stringWidth("游戏暂停") + 14;
						g.setColor(0, 0, 255);
						g.fillRoundRect(GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1) - (boxW >> 1), y - 3, boxW, lineHeight * 6, 8, 8);
						g.setColor(0, 0, 128);
						g.drawRoundRect(GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1) - (boxW >> 1), y - 3, boxW, lineHeight * 6, 8, 8);
						g.setFont(fnt);
						if (pauseSelection == 0) {
							g.setColor(255, 255, 255);
						} else {
							g.setColor(128, 128, 128);
						}
						g.drawString("返回游戏", GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1), y, Graphics.TOP | Graphics.HCENTER);
						y += lineHeight;
						if (pauseSelection == 1) {
							g.setColor(255, 255, 255);
						} else {
							g.setColor(128, 128, 128);
						}
						g.drawString("回主菜单", GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1), y, Graphics.TOP | Graphics.HCENTER);
						y += lineHeight;
						if (pauseSelection == 2) {
							g.setColor(255, 255, 255);
						} else {
							g.setColor(128, 128, 128);
						}
						if (GameUtil.soundEnabled != 0) {
							g.drawString("音效　开", GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1), y, Graphics.TOP | Graphics.HCENTER);
						} else {
							g.drawString("音效　关", GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1), y, Graphics.TOP | Graphics.HCENTER);
						}
						y += lineHeight;
						if (pauseSelection == 3) {
							g.setColor(255, 255, 255);
						} else {
							g.setColor(128, 128, 128);
						}
						g.drawString("游戏帮助", GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1), y, Graphics.TOP | Graphics.HCENTER);
						y += lineHeight;
						if (pauseSelection == 4) {
							g.setColor(255, 255, 255);
						} else {
							g.setColor(128, 128, 128);
						}
						g.drawString("关于游戏", GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1), y, Graphics.TOP | Graphics.HCENTER);
						y += lineHeight;
						if (pauseSelection == 5) {
							g.setColor(255, 255, 255);
						} else {
							g.setColor(128, 128, 128);
						}
						g.drawString("退出游戏", GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1), y, Graphics.TOP | Graphics.HCENTER);
						break;
					}
					g.setColor(255, 255, 255);
					g.setFont(mediumFont);
					g.drawString("游戏暂停", GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1), GameUtil.centerY - 40, Graphics.TOP | Graphics.HCENTER);
					g.drawString("按右软键继续", GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1), GameUtil.centerY - 20, Graphics.TOP | Graphics.HCENTER);
					break;
				}
				// Draw order back to front: background, board, placement preview, lift, player,
				// ladder, carried piece, drops, water, HUD and sidebar, then at most one overlay.
				g.drawImage(imgBack, 0, 0, Graphics.TOP | Graphics.LEFT);
				// Translates to the play area's absolute origin, whatever translation is current.
				g.translate(GameUtil.offsetX - g.getTranslateX(), GameUtil.offsetY - g.getTranslateY());
				// The play field clip leaves out the 22-pixel sidebar and the 45-pixel HUD strip.
				g.setClip(0, 0, GameUtil.areaWidth - 22, GameUtil.areaHeight - 45);
				drawBackground(g);
				board.draw(g);
				if (carriedPiece != -1) {
					// Piece shapes are indexed as carriedPiece * 4 + rotation, so carriedPiece 2 at
					// rotation 3 gives 11. carriedPiece -1 means nothing is carried.
					boolean fits = board.canPlace((carriedPiece << 2) + rotation, xpos, ypos);
					// The preview flashes differently depending on whether canPlace accepts the
					// carried shape at the player's position.
					board.drawPieceFlash(g, (carriedPiece << 2) + rotation, fits);
				}
				// During the lift ride the lift is drawn under the player; otherwise a released
				// lift falls 8 pixels per paint until it leaves the field.
				if (phase == 4) {
					g.drawImage(imgLift, xpos + 11, ypos + 35 - scrollY, Graphics.TOP | Graphics.LEFT);
				} else if (liftY < 544) {
					g.drawImage(imgLift, liftX, liftY - scrollY, Graphics.TOP | Graphics.LEFT);
					liftY += 8;
				}
				// World y minus camera; the 100 added in the draw call converts world y to play
				// area y.
				int playerY = ypos - scrollY;
				if (facing == 0) {
					g.drawImage(cfframes[spriteNum],
							xpos + cfOffsets[spriteNum << 2],
							playerY + cfOffsets[(spriteNum << 2) + 1] + 100, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(cflframes[spriteNum],
							xpos + cfOffsets[spriteNum << 2],
							playerY + cfOffsets[(spriteNum << 2) + 1] + 100, Graphics.TOP | Graphics.LEFT);
				}
				// Seven ladder segments 20 pixels apart, centred in the play field and scrolled
				// with the camera.
				for (int i = 0; i < 7; i++) {
					g.drawImage(imgLad, (GameUtil.areaWidth - 22 - imgLad.getWidth())
							/ 2, -scrollY + i * 20, Graphics.TOP | Graphics.LEFT);
				}
				if (carriedPiece != -1) {
					// Picks the carry x column for the current direction from spriteOffsets; the y
					// column is the same for both.
					int carryDx;
					if (facing != 0) {
						carryDx = spriteOffsets[(spriteNum << 2) + 2];
					} else {
						carryDx = spriteOffsets[spriteNum << 2];
					}
					int carryDy = spriteOffsets[(spriteNum << 2) + 1];
					drops.drawDrop(g, carriedPiece, xpos + carryDx, ypos + carryDy, rotations[rotation]);
					// carryX is saved during paint so drops.spawn in updatePlayer can use it.
					carryX = xpos + carryDx;
				}
				drops.drawDrops(g);
				// Bit 3 of tick makes the warning blink, on for 8 frames and off for 8.
				if (waterWarning && (tick & 8) != 0) {
					g.drawImage(imgWw, (GameUtil.areaWidth - 22 - imgWw.getWidth()) / 2, 48, Graphics.HCENTER | Graphics.VCENTER);
				}
				// Both values come from the water height; for example water 6 gives a surface at
				// 622 before the camera offset.
				int waterTop = 628 - water;
				int waterY = waterTop - scrollY;
				// (tick & 2) << 2 is either 0 or 8, so the wave image shifts 8 pixels up and back
				// every two frames.
				int waveShift = (tick & 2) << 2;
				g.setClip(0, 0, GameUtil.areaWidth - 22, GameUtil.areaHeight - 46);
				// clipRect intersects with the field clip, limiting the wave tiles to an 8-pixel
				// strip at the surface.
				g.clipRect(0, waterY, GameUtil.areaWidth - 22, 8);
				int waterWidth = imgWater.getWidth();
				for (int i = 0; i * waterWidth < GameUtil.areaWidth - 22; i++) {
					g.drawImage(imgWater, i * waterWidth, waterY - waveShift, Graphics.TOP | Graphics.LEFT);
				}
				g.setClip(0, 0, GameUtil.areaWidth - 22, GameUtil.areaHeight - 45);
				// Solid water fills everything below the wave strip down to the bottom of the
				// field.
				g.setColor(0x1070B0);
				g.fillRect(0, waterY + 8, GameUtil.areaWidth - 22, GameUtil.areaHeight - 45 - (waterY + 8));
				drawHud(g);
				drawSideBar(g);
				// In demo mode only the blinking label is drawn, and the break skips the
				// countdown, banners and bonus.
				if (demo) {
					if ((tick & 8) != 0) {
						g.setFont(fnt);
						int textHeight = fnt.getHeight();
						int textY = GameUtil.offsetY + 12 - (textHeight >> 1);
						int textWidth = fnt.stringWidth("DEMO MODE");
						int boxX = GameUtil.offsetX + (GameUtil.areaWidth - 22 - textWidth) / 2;
						g.fillRect(boxX - 4, textY - 3, textWidth + 8, textHeight + 6);
						g.setColor(0, 0, 0);
						g.drawRect(boxX - 4, textY - 3, textWidth + 8, textHeight + 6);
						g.setColor(255, 200, 0);
						g.drawString("演示模式", GameUtil.centerX - 12, textY,
								Graphics.TOP | Graphics.HCENTER);
					}
					break;
				}
				if (countdown != 0) {
					g.setFont(mediumFont);
					int imageY = GameUtil.offsetY + 65;
					// countdown starts at 60: 60..46 shows s3, 45..31 s2, 30..16 s1, and 15..1 the
					// start image.
					if (countdown > 45) {
						g.drawImage(imgS3, GameUtil.offsetX + 77, imageY, Graphics.TOP | Graphics.HCENTER);
						break;
					}
					if (countdown > 30) {
						g.drawImage(imgS2, GameUtil.offsetX + 77, imageY, Graphics.TOP | Graphics.HCENTER);
						break;
					}
					if (countdown > 15) {
						g.drawImage(imgS1, GameUtil.offsetX + 77, imageY, Graphics.TOP | Graphics.HCENTER);
						break;
					}
					g.drawImage(imgStart, GameUtil.offsetX + 77, imageY, Graphics.TOP | Graphics.HCENTER);
					break;
				}
				if (gameOver != 0) {
					// This follows the done pattern: gameOver stops at 1, not 0, once running is
					// cleared. The gameOver == 0 checks that gate pausing and the water stay
					// blocked until resetLevel.
					if (--gameOver <= 0) {
						running = false;
						gameOver++;
					}
					g.setFont(mediumFont);
					int textHeight = mediumFont.getHeight();
					int textY = GameUtil.offsetY + 62 - (textHeight >> 1);
					int boxWidth = mediumFont.stringWidth("Game Over") + 8;
					g.setColor(255, 255, 0);
					g.fillRoundRect(GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1)
							- (boxWidth >> 1), textY - 4, boxWidth, textHeight + 6, 8, 8);
					g.setColor(48, 48, 0);
					g.drawRoundRect(GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1)
							- (boxWidth >> 1), textY - 4, boxWidth, textHeight + 6, 8, 8);
					g.setColor(0, 0, 255);
					g.drawString("游戏结束", GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1),
							textY, Graphics.TOP | Graphics.HCENTER);
					break;
				}
				// Same counting scheme as gameOver: done stops at 1 so run can detect the end of
				// the banner.
				if (done != 0) {
					if (--done <= 0) {
						done++;
					}
					g.setFont(mediumFont);
					int textHeight = mediumFont.getHeight();
					int textY = GameUtil.offsetY + 62 - (textHeight >> 1);
					int boxWidth = mediumFont.stringWidth("Well Done!") + 8;
					g.setColor(0, 255, 0);
					g.fillRoundRect(GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1)
							- (boxWidth >> 1), textY - 4, boxWidth, textHeight + 6, 8, 8);
					g.setColor(0, 48, 0);
					g.drawRoundRect(GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1)
							- (boxWidth >> 1), textY - 4, boxWidth, textHeight + 6, 8, 8);
					g.setColor(255, 255, 0);
					g.drawString("顺利过关!", GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1),
							textY, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(imgThumb, GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1),
							textY + textHeight + 5, Graphics.TOP | Graphics.HCENTER);
					break;
				}
				// The bonus banner shows only while bonusDelay is positive, and each paint uses up
				// one unit of it.
				if (bonusDelay <= 0) {
					break;
				}
				bonusDelay--;
				g.setFont(fnt);
				int textHeight = fnt.getHeight();
				int textY = GameUtil.offsetY + 48 - (textHeight >> 1);
				int boxWidth = fnt.stringWidth("Well Done!") + 8;
				g.setColor(0, 255, 0);
				g.fillRoundRect(GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1)
						- (boxWidth >> 1), textY - 4, boxWidth, textHeight + 6, 8, 8);
				g.setColor(0, 48, 0);
				g.drawRoundRect(GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1)
						- (boxWidth >> 1), textY - 4, boxWidth, textHeight + 6, 8, 8);
				g.setColor(255, 255, 0);
				if (bonusShow == 1) {
					g.drawString("+150分", GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1),
							textY, Graphics.TOP | Graphics.HCENTER);
					break;
				}
				if (bonusShow == 2) {
					g.drawString("+450分", GameUtil.offsetX + (GameUtil.areaWidth - 22 >> 1),
							textY, Graphics.TOP | Graphics.HCENTER);
				}
				break;
			}
			case 1: {
				// On the first menu paint only the backdrop is drawn; drawBackdrop zeroes
				// splashCounter, so later paints draw the menu.
				if (splashCounter > 0) 
				{
					drawBackdrop(g);
					break;
				}
				drawBackdrop(g);
				g.setFont(mediumFont);
				int menuY = 105;
				g.setColor(128, 255, 128);
				// Each selection has its own pre-rendered menu image; any other value shows the
				// first one.
				switch (selected) {
					case 1:
						g.drawImage(imgM2, GameUtil.centerX, menuY-5, Graphics.TOP | Graphics.HCENTER);
						break;
					case 2:
						g.drawImage(imgM3, GameUtil.centerX, menuY-5, Graphics.TOP | Graphics.HCENTER);
						break;
					case 3:
						g.drawImage(imgM4, GameUtil.centerX, menuY-5, Graphics.TOP | Graphics.HCENTER);
						break;
					case 4:
						g.drawImage(imgM5, GameUtil.centerX, menuY-5, Graphics.TOP | Graphics.HCENTER);
						break;
					case 5:
						g.drawImage(imgM6, GameUtil.centerX, menuY-5, Graphics.TOP | Graphics.HCENTER);
						break;
					case 6:
						g.drawImage(imgM7, GameUtil.centerX, menuY-5, Graphics.TOP | Graphics.HCENTER);
						break;
					default:
						g.drawImage(imgM1, GameUtil.centerX, menuY-5, Graphics.TOP | Graphics.HCENTER);
						break;
				}
				// 菜单两侧的箭头动画
				if (animate) {
					// The arrows step one frame per paint; the value 255 set in run becomes 0 on
					// the first step.
					arrowFrame++;
					if (arrowFrame >= 4)
						arrowFrame=0;
					// The two arrow images sit 55 pixels left and right of the centre, one pixel
					// below the menu image.
					int arrowDx = 55;
					menuY++;
					switch (arrowFrame) {
						case 0:
							g.drawImage(imgA1, GameUtil.centerX+arrowDx, menuY, Graphics.TOP | Graphics.HCENTER);
							g.drawImage(imgB1, GameUtil.centerX-arrowDx, menuY, Graphics.TOP | Graphics.HCENTER);
							break;
						case 1:
							g.drawImage(imgA2, GameUtil.centerX+arrowDx, menuY, Graphics.TOP | Graphics.HCENTER);
							g.drawImage(imgB2, GameUtil.centerX-arrowDx, menuY, Graphics.TOP | Graphics.HCENTER);
							break;
						case 2:
							g.drawImage(imgA3, GameUtil.centerX+arrowDx, menuY, Graphics.TOP | Graphics.HCENTER);
							g.drawImage(imgB3, GameUtil.centerX-arrowDx, menuY, Graphics.TOP | Graphics.HCENTER);
							break;
						case 3:
							g.drawImage(imgA4, GameUtil.centerX+arrowDx, menuY, Graphics.TOP | Graphics.HCENTER);
							g.drawImage(imgB4, GameUtil.centerX-arrowDx, menuY, Graphics.TOP | Graphics.HCENTER);
							break;
						default:
							break;
					}
				}
				break;
			}
			case 2:
				if (splashImage != null) {
					g.drawImage(splashImage, GameUtil.centerX, GameUtil.centerY, Graphics.HCENTER | Graphics.VCENTER);
				}
				break;

			case 3:
				drawNameEntry(g);
				break;

			case 4:
				drawHighScores(g);
				break;

			case 5:
				drawSoundMenu(g);
				break;

			case 8:
				drawHelp(g);
				break;

			case 9:
				drawAbout(g);
				break;
	
			case 100:
				drawConfirm(g);
				break;

			default:
				break;
		}
	}

	public void drawHud(Graphics g)
	{
		g.setClip(0,0,GameUtil.screenWidth,GameUtil.screenHeight);
		// The flag is set true just before it is tested, so the labels are drawn on every call.
		redrawHud = true;
		g.setColor(0xFFFFFF);
		if (redrawHud) {
			redrawHud = false;
			g.drawImage(imgScore, 31, 280, Graphics.TOP | Graphics.LEFT);
			g.drawImage(imgTime, 96, 280, Graphics.TOP | Graphics.LEFT);
			g.drawImage(imgDots, 108, 291, Graphics.TOP | Graphics.LEFT);
		}
		//time
		g.setClip(98, 291, 10, 10);
		// Each digit shows through a 10 x 10 clip with the digit strip shifted left by 10 pixels
		// per value; for example minute 3 draws the strip at x = 68.
		g.drawImage(imgDigits, 98 - minutes * 10, 291, Graphics.TOP | Graphics.LEFT);
		g.setClip(112, 291, 10, 10);
		g.drawImage(imgDigits, 112 - secondTens * 10, 291, Graphics.TOP | Graphics.LEFT);
		g.setClip(122, 291, 10, 10);
		g.drawImage(imgDigits, 122 - secondUnits * 10, 291, Graphics.TOP | Graphics.LEFT);
		//score
		drawNumber(g, score, 31, 291);
		g.setClip(0,0,GameUtil.screenWidth,GameUtil.screenHeight);
		redrawAll = false;
		// The meter fill image is drawn 20 pixels higher for each meter level, from y = 210 at
		// level 0 to 70 at level 7.
		g.drawImage(imgWobm, 0, 50, Graphics.TOP | Graphics.LEFT);
		g.drawImage(imgWobp, 0, 210 - meterLevel * 20, Graphics.TOP | Graphics.LEFT);
	}
	public void drawNumber(Graphics g, int number, int x, int y)
    {
        String digits = Integer.toString(number);
        int length = digits.length();
        g.translate(x, y);
        for(int k = 0; k < length; k++)
        {
            // Subtracting '0' turns a digit char into 0..9. Times 10 gives that glyph's x in the
            // digit strip. For example, '7' draws the strip at -70, so the 10x10 clip shows the
            // eighth glyph. Each next digit is placed 8 pixels further right.
            int glyphX = (digits.charAt(k) - '0') * 10;
            g.setClip(0, 0, 10, 10);
            g.drawImage(imgDigits, -glyphX, 0, Graphics.TOP | Graphics.LEFT);
            g.translate(8, 0);
        }
        // This resets the translation to the absolute origin, not to the caller's. paintGame had
        // translated to the play area, and drawSideBar afterwards adds offsetX and offsetY
        // itself.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }
	public void drawSideBar(Graphics g)
	{
		// Draws the sidebar gauges: the tower height in orange, then the water in blue over it,
		// each a bar rising from the bottom of the gauge.
		int scale = 144000;
		// 144000 / 76032 equals 1000 / 528, so perMille is how many thousandths of a screen pixel
		// one world pixel becomes, with world height 528. With areaHeight 208, perMille = 310, and
		// ypos 264 maps to 310 * 264 / 1000 = 81.
		int perMille = scale * (GameUtil.areaHeight - 44) / 76032;
        // The gauge is areaHeight - 45 pixels tall, the same height as the play field clip.
        int barHeight = GameUtil.areaHeight - 45;
        int towerBar = (perMille * towerHeight) / 1000;
        int waterBar = (perMille * water) / 1000;
        int barBottom = GameUtil.offsetY + GameUtil.areaHeight - 45;
        g.setColor(200, 255, 255);
        g.fillRect(GameUtil.offsetX + 165, GameUtil.offsetY, 40, barHeight);
        g.setColor(255, 128, 0);
        g.fillRect(GameUtil.offsetX + 165, barBottom - towerBar, 40, towerBar);
        g.setColor(0, 100, 255);
        g.fillRect(GameUtil.offsetX + 165, barBottom - waterBar, 40, waterBar);
        // The player marker uses the same scale; it is not drawn above y = 10 less its 7-pixel
        // lift.
        int dragonY = perMille * ypos / 1000;
        if(dragonY < 10)
            dragonY = 10;
        g.drawImage(imgSman, GameUtil.offsetX + 170, dragonY - 7, Graphics.TOP | Graphics.LEFT);

	}
	// 水位上涨
	public static final void riseWater()
	{
		// The water stays put and the warning is off during the game-over and level-complete
		// banners.
		if (gameOver != 0)
		{
			waterWarning = false;
			return;
		}
		if (done != 0)
		{
			waterWarning = false;
			return;
		}
		if (waterDelay-- < 0)
		{
			// The test uses the value before the decrement, so a reload to D rises again after D +
			// 2 calls: level 4 reloads 18 and rises every 20 frames. The & binds after >>, so the
			// reload is 20 - ((level >> 1) & 15), at least 5.
			waterDelay = 20 - (level >> 1 & 0xf);
			water++;
			specialSpacing = water * 2 / 11;
			// Rows are 22 pixels tall over the 528-pixel world; water 50 checks row 483 / 22 = 21
			// for the warning and row 484 / 22 = 22 for the flood.
			int warnRow = (528 - (water - 5)) / 22;
			waterWarning = board.rowHasHole(warnRow, false);
			int floodRow = (528 - (water - 6)) / 22;
			if (board.rowHasHole(floodRow, true))
			{
				// Game over comes only when the flooded row has a hole and BlockBoard.topRow is
				// above it in index terms.
				GameUtil.idleHook(10, 100);
				if (BlockBoard.topRow > floodRow)
				{
					carriedPiece = -1;
					gameOver = 150;
					GameUtil.idleHook(20, 500);
					GameUtil.playSoundAt(255, 2, 2);
				}
			}
		}
	}
	public static boolean tickCountdown()
	{
		if (countdown!=0)
		{
			countdown--;
			return true;
		}
		return false;
	}
	public static final void updatePlayer()
	{
		// During the start countdown the player does nothing but count down.
		if (countdown!=0)
		{
			tickCountdown();
			return;
		}
		if (done!=0)
			return;
		// 乘电梯上升
		if (phase == 4)
		{
			// While riding the lift the sprite is fixed and the player rises 8 pixels a frame.
			facing = 0;
			spriteNum = 4;
			ypos -= 8;
			// The lift carries the player up 8 pixels a frame until ypos < (topRow - 4) * 16, then
			// lets go. The lift image is left at liftX, liftY and falls in paintGame.
			if (ypos < (BlockBoard.topRow - 4) * 16)
			{
				phase = 1;
				spriteNum = 6;
				liftX = xpos + 11;
				liftY = ypos + 35;
			}
			return;
		}
		if (carriedPiece == -1 && phase != 3 && gameOver == 0)
		{
			// A free player may catch a falling drop here; when that gives a piece, the board
			// flash starts at full colour, stepping by -16.
			drops.checkCollision();
			if (carriedPiece != -1) {
				BlockBoard.flashColor = 255;
				BlockBoard.flashStep = -16;
			}
		}
		switch (phase)
		{
			// Jumping and dropping down with key 8 are only allowed while standing and while the
			// game is not over.
			case 0:
				if (gameOver == 0)
				{
					if (canvas.keyStates[20] || canvas.keyStates[2])
					{
						stepIndex = 0;
						phase = 2;
					}
					if (canvas.keyStates[8])
					{
						ypos += 8;
						wallCheck = false;
					}
				}
				if (carriedPiece == -1) {
					spriteNum = 0;
					break;
				}
				spriteNum = 1;
				break;

			case 1: {
				ypos += 4;
				if (carriedPiece == -1)
					spriteNum = 6;
				else
					spriteNum = 5;
				// Falling 4 pixels a frame; within 20 pixels of the water the piece is lost and
				// the lift takes over.
				int waterLine = 528 - water;
				if (ypos > waterLine - 20)
				{
					carriedPiece = -1;
					phase = 4;
					// Masking with ~7 rounds ypos down to a multiple of 8, for example 203 to 200,
					// to match the lift's 8-pixel steps.
					ypos &= ~7;
					GameUtil.idleHook(25, 250);
					return;
				}
				break;
			}

			case 2:
				if (carriedPiece == -1)
					spriteNum = 4;
				else
					spriteNum = 5;
				// stepIndex indexes jumpSteps. Its entries sum to -77, so a jump rises 77 pixels
				// over 10 frames. The end marker is tested after the increment, so 32768 is never
				// added.
				ypos += jumpSteps[stepIndex];
				stepIndex++;
				if (jumpSteps[stepIndex] == 32768)
				{
					phase = 1;
					if (carriedPiece == -1) {
						spriteNum = 6;
						break;
					}
					spriteNum = 5;
				}
				break;

			// bounceSteps sums to -77 over 6 frames, so the bounce rises as far as a jump but
			// faster, and then the player falls.
			case 3:
				spriteNum = 11;
				ypos += bounceSteps[stepIndex++];
				if (bounceSteps[stepIndex] == 32768)
				{
					phase = 1;
					spriteNum = 6;
				}
				break;

			default:
				break;
		}
		if (carriedPiece != -1)
		{
			// Placing needs canPlace at the current position. Afterwards the player bounces up
			// through bounceSteps.
			if (consumeEitherKey(7, 5) && board.canPlace((carriedPiece << 2) + rotation, xpos,
				ypos))
			{
				// ypos is rounded down to a multiple of 8 after placing, as for the lift, before
				// the bounce begins.
				board.placePiece((carriedPiece << 2) + rotation);
				carriedPiece = -1;
				stepIndex = 0;
				ypos &= ~7;
				phase = 3;
			}
			// Keys 3 and 1 turn the piece; masking with 3 wraps -1 to 3 and 4 to 0.
			if (consumeKey(3))
			{
				rotation++;
				rotation &= 3;
			}
			if (consumeKey(1))
			{
				rotation--;
				rotation &= 3;
			}
			// Key 9 throws the piece back as a falling drop from carryX, the x saved by the last
			// paint.
			if (consumeKey(9) && carriedPiece != -1)
			{
				drops.spawn(carryX, carriedPiece);
				carriedPiece = -1;
			}
		}
		// Horizontal moves are 4 pixels a frame, clamped to -20..124, and are not possible during
		// the bounce; the frame depends on phase and carry state.
		if (phase != 3)
		{
			if (canvas.keyStates[18] || canvas.keyStates[4])
			{
				facing = 1;
				xpos -= 4;
				if (wallCheck && board.blockedLeft(xpos, ypos))
					xpos += 4;
				if (xpos < -20)
					xpos = -20;
				if (phase == 1)
				{
					if (carriedPiece == -1)
						spriteNum = 9;
					else
						spriteNum = 10;
				} else
				if (phase == 2)
				{
					if (carriedPiece == -1)
						spriteNum = 7;
					else
						spriteNum = 8;
				} else
				if (carriedPiece == -1)
					spriteNum = 2;
				else
					spriteNum = 3;
			}
			if (canvas.keyStates[17] || canvas.keyStates[6])
			{
				facing = 0;
				xpos += 4;
				if (wallCheck && board.blockedRight(xpos, ypos))
					xpos -= 4;
				if (xpos > 124)
					xpos = 124;
				if (phase == 1)
				{
					if (carriedPiece == -1)
						spriteNum = 9;
					else
						spriteNum = 10;
				} else
				if (phase == 2)
				{
					if (carriedPiece == -1)
						spriteNum = 7;
					else
						spriteNum = 8;
				} else
				if (carriedPiece == -1)
					spriteNum = 2;
				else
					spriteNum = 3;
			}
		}
		// Standing and falling switch each frame on whether the board reports the player airborne;
		// jumps and bounces end by their own step tables.
		if (phase == 0 || phase == 1)
			if (board.isAirborne(xpos, ypos))
				phase = 1;
			else
				phase = 0;
	}

	public void drawBackground(Graphics graphics)
	{
		// The camera puts the player 72 pixels from the top, clamped to 0..431. scrollY is the
		// shared scroll for everything drawn in the play area.
		int camera = ypos - 72;
		// Clamping to 0..431 stops the camera at the top and bottom of the world.
		if (camera < 0)
			camera = 0;
		if (camera > 431)
			camera = 431;
		GameCanvas.scrollY = camera;
		scrollY = camera;
		// The background scrolls at a third of the camera speed, so camera 300 moves it up 100
		// pixels.
		int backY = camera / 3;
		int imageWidth = imgGback.getWidth();
		int imageX;
		// An image at least 80 pixels wide is drawn once, centred; a narrower one is tiled two
		// across and repeated down to y = 275.
		if (imageWidth >= 80)
		{
			imageX = (154 - imageWidth) / 2;
			graphics.drawImage(imgGback, imageX, -backY, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			int tileHeight = imgGback.getHeight();
			// The start offset lies in (-height, 0], which keeps the tiling continuous as backY
			// grows.
			int tileY = -(backY % tileHeight);
			// The tile pair is centred, and imageWidth is then doubled so the side bands fill only
			// what the pair leaves uncovered.
			int tileX = (154 - imageWidth * 2) / 2;
			for (; tileY < 275; tileY += tileHeight)
			{
				graphics.drawImage(imgGback, tileX, tileY, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(imgGback, tileX + imageWidth, tileY, Graphics.TOP | Graphics.LEFT);
			}
			imageWidth *= 2;
			imageX = (154 - imageWidth) / 2;
		}
		// Eight sky bands share 175 pixels with integer edges; band 3 runs from 65 to 87.
		int bandsHeight = 175;
		// 两侧按高度渐变的天空色带
		for (int band = 0; band < 8; band++)
		{
			computeSkyColor(band, ypos);
			graphics.setColor(colour[0], colour[1], colour[2]);
			int bandTop = band * bandsHeight / 8;
			int bandBottom = (band + 1) * bandsHeight / 8;
			graphics.fillRect(0, bandTop, imageX, bandBottom - bandTop);
			graphics.fillRect(imageX + imageWidth, bandTop, 154 - (imageX + imageWidth), bandBottom - bandTop);
		}

	}

	public static void computeSkyColor(int band, int height)
	{
		// Clamping keeps both blend weights in 0..1000.
		if (height > skyheight - 1)
			height = skyheight - 1;
		if (height < 0)
			height = 0;
		// high grows with height and low is what remains of 1000; for example height 162 gives 500
		// and 500.
		int high = 1000 * height / skyheight;
		int low = 1000 - high;
		// Band 0 takes only the top colour and band 7 only the bottom colour; bands between blend
		// linearly.
		int bandWeight = 1000 * band / 7;
		int topWeight = 1000 - bandWeight;
		for (int c = 0; c < 3; c++)
		{
			// Each channel blends the high and low colours first, then top with bottom; for red at
			// height 162 and band 0 the result is (6 * 500 + 205 * 500) / 1000 = 105.
			int top = (skyTopHigh[c] * high + skyTopLow[c] * low) / 1000;
			int bottom = (skyBottomHigh[c] * high + skyBottomLow[c] * low) / 1000;
			colour[c] = (top * topWeight + bottom * bandWeight) / 1000;
		}
	}

	public void resetLevel()
	{
		// Resets everything for a level, so run calls it both for a new game and for each next
		// level after done reaches 1.
		demoPtr = 0;
		bonusDelay = -1;
		board.reset();
		drops.reset();
		xpos = (154 - cfframes[0].getWidth()) / 2 - cfOffsets[0];
		ypos = imgLad.getWidth() * 3 / 4 - 2;
		water = 6;
		specialSpacing = water * 2 / 11;
		towerHeight = 4;
		// The first rise waits longer at low levels: 500 frames at level 0, 350 at level 10, and a
		// floor of 100 from level 27.
		waterDelay = 500 - level * 15;
		if (waterDelay < 100)
			waterDelay = 100;
		waterWarning = false;
		// 550 is past the 544 limit, so no falling lift is drawn at the start.
		liftY = 550;
		carriedPiece = -1;
		facing = 0;
		spriteNum = 5;
		// 60 frames is about three seconds at 50 ms a frame.
		countdown = 60;
		redrawHud = true;
		redrawAll = true;
		secondUnits = 0;
		secondTens = 0;
		minutes = 0;
		timing = true;
		suspend = false;
		arrowFrame = 0;
		running = true;
		// The player starts in phase 1 and falls onto the board.
		phase = 1;
		tick = 0;
		gameOver = 0;
		done = 0;
		meterLevel = 0;
		redrawHud = true;
		redrawAll = true;
		GameUtil.playSound(1, 1);
		screen = 0;
	}

	public void loadResource(String s, byte[] data)
	{
		// readFully fills the whole array; a missing resource or a file shorter than the array
		// ends in the rethrown RuntimeException.
		try {
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(s));
			stream.readFully(data);
			stream.close();
			GameCanvas.tick();
			return;
		} catch (Exception e) {
			throw new RuntimeException("Cannot find file " + e + " " + s);
		}
	}

	public void enterName()
	{
		// Runs a blocking 33 ms input loop on the game thread until the done cell is chosen or
		// quitting is set.
		enteredLength = 0;
		nameEntryState = 0;
		previousCol = 0;
		cursorCol = 0;
		previousRow = 0;
		cursorRow = 0;
		enteredName = new StringBuffer();
		enteredName.ensureCapacity(4);
		enteredName.setLength(4);
		for (int i = 0; i < 4; i++) {
			enteredName.setCharAt(i, '-');
		}
		screen = 3;
		nameRedraw = true;
		// The loop ends when entering is set to 0, which only the done cell does.
		int entering = 1;
		while (entering != 0) {
			if (quitting) {
				return;
			}
			long frameStart = System.currentTimeMillis();
			if (consumeEitherKey(15, 5)) {
				// 第四行第六格为删除，第七格为完成
				if (cursorRow == 3 && cursorCol == 5) {
					// Delete removes the last letter and puts its '-' back; with nothing typed it
					// does nothing.
					if (enteredLength != 0) {
						enteredLength--;
						enteredName.setCharAt(enteredLength, '-');
					}
				} else if (cursorRow == 3 && cursorCol == 6) {
					entering = 0;
				} else {
					// Any other cell gives letter row * 7 + col from 'A'; row 2, column 4 gives
					// 18, which is 'S'. Letters past the fourth are ignored.
					enteredChar = (char) (cursorRow * 7 + cursorCol + 'A');
					if (enteredLength < 4) {
						enteredName.setCharAt(enteredLength, enteredChar);
						enteredLength++;
					}
				}
			}
			// The old cell is saved before any move, so the paint can erase the previous cursor.
			previousRow = cursorRow;
			previousCol = cursorCol;
			// Up and down wrap the row through 0..3, left and right the column through 0..6; each
			// move branch tests both bounds, though one move can break only one of them.
			if (consumeEitherKey(20, 2)) {
				cursorRow--;
				if (cursorRow < 0) {
					cursorRow = 3;
				}
				if (cursorRow > 3) {
					cursorRow = 0;
				}
			}
			if (consumeEitherKey(19, 8)) {
				cursorRow++;
				if (cursorRow < 0) {
					cursorRow = 3;
				}
				if (cursorRow > 3) {
					cursorRow = 0;
				}
			}
			if (consumeEitherKey(18, 4)) {
				cursorCol--;
				if (cursorCol < 0) {
					cursorCol = 6;
				}
				if (cursorCol > 6) {
					cursorCol = 0;
				}
			}
			if (consumeEitherKey(17, 6)) {
				cursorCol++;
				if (cursorCol < 0) {
					cursorCol = 6;
				}
				if (cursorCol > 6) {
					cursorCol = 0;
				}
			}
			repaintDisplay();
			while (System.currentTimeMillis() - frameStart < 33L) {
				Thread.yield();
			}
		}
		// Unused '-' slots become spaces, so a short name is stored padded to four characters.
		for (int i = 0; i < 4; i++) {
			if (enteredName.charAt(i) == '-') {
				enteredName.setCharAt(i, ' ');
			}
		}
		resetScreen();
		System.gc();
	}

	public void drawNameEntry(Graphics graphics)
	{
		graphics.setFont(fnt);
		// Cells are sized from the widest letter plus padding, and the 7 x 4 grid is centred on
		// the screen.
		int cellW = fnt.charWidth('W') + 6;
		int cellH = fnt.getHeight() + 7;
		int gridX = GameUtil.centerX - (cellW * 7 >> 1);
		int gridY = GameUtil.centerY - (cellH * 4 >> 1);
		// The full grid is drawn only on the first paint after enterName sets nameRedraw; later
		// paints redraw only the previous cell, the cursor and the name line.
		if (nameRedraw) {
			nameRedraw = false;
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
			graphics.setColor(255, 255, 0);
			for (int row = 0; row < 4; row++) {
				for (int col = 0; col < 7; col++) {
					graphics.drawString(new String(letters, row * 7 + col, 1), gridX + cellW * col, gridY + cellH * row, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		// Erases the old cursor by filling its cell black and redrawing its letter.
		graphics.setColor(0, 0, 0);
		graphics.fillRect(gridX + previousCol * cellW - 4, gridY + previousRow * cellH - 3, cellW + 1, cellH + 1);
		graphics.setColor(255, 255, 0);
		graphics.drawString(new String(letters, previousRow * 7 + previousCol, 1), gridX + cellW * previousCol, gridY + cellH * previousRow, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(255, 0, 0);
		graphics.drawRect(gridX + cursorCol * cellW - 4, gridY + cursorRow * cellH - 3, cellW, cellH);
		// Row 3 columns 5 and 6 show the delete and done icons over the two space letters.
		graphics.drawImage(imgBk, gridX + cellW * 5 - 2, gridY + cellH * 3, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(imgTick, gridX + cellW * 6 - 2, gridY + cellH * 3, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(20, 128, 255);
		int titleY = GameUtil.centerY - (cellH * 4 >> 1) - (cellH + 2);
		graphics.drawString("请输入昵称", GameUtil.centerX, titleY, Graphics.TOP | Graphics.HCENTER);
		int nameY = GameUtil.centerY + (cellH * 4 >> 1) + 2;
		graphics.setColor(0, 0, 0);
		graphics.fillRect(GameUtil.offsetX, nameY, GameUtil.screenWidth, cellH);
		graphics.setColor(255, 255, 255);
		graphics.drawString(enteredName.toString(), GameUtil.centerX, nameY, Graphics.TOP | Graphics.HCENTER);
	}

	public void drawHighScores(Graphics graphics) {
		drawBackdrop(graphics);
		// 设置字体
		graphics.setFont(lfnt);
		// * 得到一行字的高度（单位为像素）
		int lineHeight = lfnt.getHeight();
		// Panel height covers the title and five rows plus the footer and padding.
		int panelHeight = 7 * lineHeight + 2 + 2;
		int panelWidth = 156;
		// * [第一行文字的基准点]
		int firstLineY = GameUtil.centerY - (panelHeight >> 1);
		graphics.setColor(0, 0, 255);
		graphics.fillRect(GameUtil.centerX - (panelWidth >> 1), firstLineY - 2, panelWidth,
				panelHeight + 2);
		graphics.setColor(0, 0, 128);
		graphics.drawRect(GameUtil.centerX - (panelWidth >> 1), firstLineY - 2, panelWidth,
				panelHeight + 2);
		graphics.setColor(0XFFFFFF);
		graphics.drawString("历史排行", GameUtil.centerX, firstLineY,
				Graphics.TOP | Graphics.HCENTER);
		firstLineY += lineHeight + 2;
		// Rank, name and score columns start at fixed x positions from the left of the play area.
		for (int i = 0; i < 5; i++) {
			graphics.setColor(0xffff00);
			graphics.drawString("" + (i + 1), GameUtil.offsetX + 14, firstLineY,
					Graphics.TOP | Graphics.LEFT);
			graphics.drawString(names[i].toString(), GameUtil.offsetX + 30, firstLineY,
					Graphics.TOP | Graphics.LEFT);
			graphics.drawString("" + scores[i], GameUtil.offsetX + 24 + 56, firstLineY,
					Graphics.TOP | Graphics.LEFT);
			firstLineY += lineHeight;
		}
		firstLineY += 2;
		graphics.setColor(0xff0000);
		graphics.drawString("按确认键离开", GameUtil.centerX, firstLineY,
				Graphics.TOP | Graphics.HCENTER);
	}

	public void drawSoundMenu(Graphics graphics) {
		drawBackdrop(graphics);
		graphics.setFont(mediumFont);
		// * 得到一行字的高度（单位为像素）
		int lineHeight = mediumFont.getHeight();
		int panelHeight = 4 * lineHeight + 2 + 2;
		int fullWidth = mediumFont.stringWidth("VibratePaused") + 24;
		// * [第一行文字的基准点]
		int firstLineY = GameUtil.centerY - (panelHeight >> 1);
		graphics.setColor(0, 0, 255);
		graphics.fillRect(GameUtil.centerX - (fullWidth >> 1), firstLineY - 2,
					fullWidth, panelHeight + 2);
		graphics.setColor(0, 0, 128);
		graphics.drawRect(GameUtil.centerX - (fullWidth >> 1), firstLineY - 2,
					fullWidth, panelHeight + 2);
		graphics.setColor(255, 255, 255);
		graphics.drawString("游戏音效", GameUtil.centerX, firstLineY,
					Graphics.TOP | Graphics.HCENTER);
		int lineY = firstLineY + (lineHeight + 8);
		int dim;
		// Only the sound row exists; it is drawn full bright when soundOption is 0 and dimmed by
		// 128 otherwise.
		if (soundOption == 0) {
			dim = 0;
		} else {
			dim = 128;
		}
		graphics.setColor(255 - dim, 255 - dim, 0);
		graphics.drawString("音效", GameUtil.centerX - (fullWidth >> 1) + 4, lineY,
							Graphics.TOP | Graphics.LEFT);
		String state;
		if (GameUtil.soundEnabled != 0) {
			graphics.setColor(0, 255 - dim, 0);
			state = "开";
		} else {
			graphics.setColor(255 - dim, 0, 0);
			state = "关";
		}
		graphics.drawString(state, GameUtil.centerX + (fullWidth >> 1) - 12,
					lineY, Graphics.TOP | Graphics.RIGHT);
		int hintY = lineY + lineHeight;
		hintY += 8;
		graphics.setColor(255, 255, 255);
		graphics.drawString("按左右键选择", GameUtil.centerX + 1, hintY,
					Graphics.TOP | Graphics.HCENTER);
	}

	public void pauseApp() {

	}

	public final void drawHelp(Graphics graphics) {
		// * 得到一行字的高度（单位为像素）
		int lineHeight = fnt.getHeight() + 2;
		// * [第一行文字的基准点]
		int firstLineY = GameUtil.centerY - ((lineHeight * 5) >> 1);
		// 设置字体
		graphics.setFont(fnt);
		// Help clears the whole screen, so from the pause menu it covers the game field.
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
		graphics.setColor(255, 255, 255);
		graphics.drawString("帮助", GameUtil.centerX, firstLineY - 20,
						Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("4/6/左/右:左右移动", GameUtil.centerX, firstLineY,
						Graphics.TOP | Graphics.HCENTER);
		firstLineY += lineHeight;
		graphics.drawString("按2或上:魔龙跳跃", GameUtil.centerX, firstLineY,
						Graphics.TOP | Graphics.HCENTER);
		firstLineY += lineHeight;
		graphics.drawString("按8:使用救生圈", GameUtil.centerX, firstLineY,
						Graphics.TOP | Graphics.HCENTER);
		firstLineY += lineHeight;
		graphics.drawString("1,3/9:旋转/丢弃积木", GameUtil.centerX, firstLineY,
						Graphics.TOP | Graphics.HCENTER);
		firstLineY += lineHeight;
		graphics.drawString("按5/7/确定:放下积木", GameUtil.centerX, firstLineY,
						Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("左/右软键:菜单/暂停", GameUtil.centerX,
				firstLineY + lineHeight,
				Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("返回", GameUtil.screenWidth - 40, GameUtil.screenHeight - 20,
				Graphics.TOP | Graphics.LEFT);
	}

	public final void drawAbout(Graphics graphics) {
		// * 得到一行字的高度（单位为像素）
		int lineHeight = fnt.getHeight() + 2;
		// * [第一行文字的基准点]
		int firstLineY = GameUtil.centerY - ((lineHeight * 6) >> 1);
		// 设置字体
		graphics.setFont(fnt);
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
		graphics.setColor(255, 255, 255);
		graphics.drawString("关于", GameUtil.centerX, firstLineY,
				Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("返回", GameUtil.screenWidth - 40, GameUtil.screenHeight - 20,
				Graphics.TOP | Graphics.LEFT);
	}

	public final void drawBackdrop(Graphics g)
	{
		// Because splashCounter is zeroed first, every call takes the last branch and draws
		// titleImages[0] centred.
		splashCounter=0;

		if (splashCounter > 0) {
			g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
			g.drawImage(titleImages[0], GameUtil.centerX, GameUtil.centerY, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(titleImages[2], GameUtil.centerX + 16, GameUtil.centerY, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(titleImages[3], GameUtil.centerX - 18, GameUtil.centerY, Graphics.HCENTER | Graphics.VCENTER);
			if (splashCounter > 28) {
				g.drawImage(titleImages[4], GameUtil.centerX - 54, GameUtil.centerY
						- (splashCounter - 26) * 10, Graphics.HCENTER | Graphics.VCENTER);
			} else if (splashCounter > 20) {
				g.drawImage(titleImages[4], GameUtil.centerX - 54, GameUtil.centerY - 20, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(titleImages[1], GameUtil.centerX + 56, GameUtil.centerY
						+ (splashCounter - 18) * 10, Graphics.HCENTER | Graphics.VCENTER);
			} else if (splashCounter > 10) {
				if (splashCounter > 12) {
					g.drawImage(titleImages[1], GameUtil.centerX + 56, GameUtil.centerY + 20, Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(titleImages[4], GameUtil.centerX - 54, GameUtil.centerY - 20, Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(titleImages[6], GameUtil.centerX - 54, GameUtil.centerY - 33
							- (splashCounter - 10) * 10, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					g.drawImage(titleImages[1], GameUtil.centerX + 56, GameUtil.centerY + 20, Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(titleImages[4], GameUtil.centerX - 54,
							GameUtil.centerY - (splashCounter - 10) * 10, Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(titleImages[6], GameUtil.centerX - 54, GameUtil.centerY - 33
							- (splashCounter - 10) * 10, Graphics.HCENTER | Graphics.VCENTER);
				}
			} else if (splashCounter > 2) {
				g.drawImage(titleImages[1], GameUtil.centerX + 56, GameUtil.centerY + 20, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(titleImages[4], GameUtil.centerX - 54, GameUtil.centerY, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(titleImages[6], GameUtil.centerX - 54, GameUtil.centerY - 33, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(titleImages[7], GameUtil.centerX + 54, GameUtil.centerY + 33 + splashCounter
						* 10, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				g.drawImage(titleImages[1], GameUtil.centerX + 56, GameUtil.centerY + splashCounter * 10, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(titleImages[4], GameUtil.centerX - 54, GameUtil.centerY, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(titleImages[6], GameUtil.centerX - 54, GameUtil.centerY - 33, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(titleImages[7], GameUtil.centerX + 54, GameUtil.centerY + 33 + splashCounter
						* 10, Graphics.HCENTER | Graphics.VCENTER);
			}
			splashCounter--;
		} else
		{
			g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
			g.setColor(0, 0, 0);
			g.drawImage(titleImages[0], GameUtil.centerX, GameUtil.centerY, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public static boolean consumeEitherKey(int first, int second)
	{
		// Both key slots are cleared when either is set, so one press acts once even when both
		// keys are down.
		if (!canvas.keyStates[first] && !canvas.keyStates[second]) {
			return false;
		}
		canvas.keyStates[first] = false;
		canvas.keyStates[second] = false;
		return true;
	}

	public static boolean consumeKey(int key)
	{
		// Reads and clears one key slot, so each press is seen only once.
		if (canvas.keyStates[key]) {
			canvas.keyStates[key] = false;
			return true;
		}
		return false;
	}

	// 演示模式：从录制数据中读出一帧的按键状态
	public void readInputState()
	{
		// Seven bytes per frame, in the order of key slots 2, 8, 4, 6, 1, 7, 9; any non-zero byte
		// counts as pressed.
		canvas.keyStates[2] = demoData[demoPtr++] != 0;
		canvas.keyStates[8] = demoData[demoPtr++] != 0;
		canvas.keyStates[4] = demoData[demoPtr++] != 0;
		canvas.keyStates[6] = demoData[demoPtr++] != 0;
		canvas.keyStates[1] = demoData[demoPtr++] != 0;
		canvas.keyStates[7] = demoData[demoPtr++] != 0;
		canvas.keyStates[9] = demoData[demoPtr++] != 0;
	}

	public void resetScreen()
	{
		// Switches to the blank screen with a black clear; with a canvas present, pauseFor(0)
		// repaints once right away.
		screen = 127;
		clear = true;
		bl = 0;
		gn = 0;
		rd = 0;
		if (canvas != null) {
			pauseFor(0L);
		}
		System.gc();
	}

    public void destroyApp(boolean flag)
    {
        // A call from outside the game thread sets quitting and waits for run to notice it and
        // return. Callers on the game thread set quitting first, which skips the join, because a
        // thread joining itself would never return.
        if(!quitting)
        {
            quitting = true;
            try
            {
                thread.join();
            }
            catch(InterruptedException interruptedexception) { }
        }
		// After the thread has stopped, the screen is blanked, the clock cancelled, the display
		// cleared and every image and manager released before notifyDestroyed.
		resetScreen();
		GameUtil.random = null;
		demoData = null;
		thread = null;
		if (clockTimer != null) {
			clockTimer.cancel();
		}
		clockTimer = null;
		Display.getDisplay(this).setCurrent(null);
		rs = null;
		imgDigits = null;
		imgWobm = null;
		imgWobp = null;
		imgScore = null;
		imgTime = null;
		imgDots = null;
		unusedImage = null;
		imgSman = null;
		imgLad = null;
		imgWw = null;
		imgThumb = null;
		imgWater = null;
		imgLift = null;
		imgTick = null;
		imgBk = null;
		imgGback = null;
		imgBack = null;
		imgCf3 = null;
		imgCf4 = null;
		imgCf8 = null;
		imgCf9 = null;
		imgCf10 = null;
		imgCf11 = null;
		for (int i = 0; i < 12; i++) {
			cfframes[i] =null;
			cflframes[i] =null;
		}
		method = null;
		scores = null;
		names = null;
        if(board != null)
        {
            board.destruct();
            board = null;
        }
        if(drops != null)
        {
            drops.release();
            drops = null;
        }
        if(canvas != null)
        {
            canvas.release();
            canvas = null;
        }
        GameUtil.collectGarbage();
        notifyDestroyed();
    }

    public void loadRecords()
    {
        // Starts from defaults: five names, method index i and scores 200 down to 100 in steps of
        // 25.
        method = new int[5];
        scores = new int[5];
        names = new StringBuffer[5];
        for(int i = 0; i < 5; i++)
        {
            // Names are kept at exactly four characters, since readRecords and insertScore depend
            // on cutting to length 4.
            names[i] = new StringBuffer(defaultNames[i]);
            names[i].ensureCapacity(4);
            names[i].setLength(4);
            method[i] = i;
            scores[i] = 200 - i * 25;
        }
        // Stored values override the defaults, then saving writes them back, so later saves find
        // record 1 to replace.
        readRecords();
        saveRecords();
    }

	public void readRecords()
    {
        try
        {
            // getRecord(1) throws when the store is empty; the exception is swallowed and the
            // defaults stay, and fields read before a failure keep their new values.
            rs = RecordStore.openRecordStore("Eggo", true);
            byte record[] = rs.getRecord(1);
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(record);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            // Record layout, in the same order as saveRecords: sound, music, then for each of 5
            // entries method, scores and a UTF name.
            GameUtil.soundEnabled = datainputstream.readInt();
            GameUtil.musicEnabled = datainputstream.readInt();
            for(int i = 0; i < 5; i++)
            {
                method[i] = datainputstream.readInt();
                scores[i] = datainputstream.readInt();
                String s = datainputstream.readUTF();
                // Inserting the stored name in front and cutting to length 4 replaces the default
                // with the stored name's first four characters.
                names[i].insert(0, s);
                names[i].setLength(4);
            }
            datainputstream.close();
        }
        catch(Exception exception) { }
        finally
        {
            try
            {
                // The store is closed whether or not the read succeeded.
                rs.closeRecordStore();
            }
            catch(RecordStoreException recordstoreexception) { }
        }
    }

    public void saveRecords()
    {
        try
        {
            // The bytes are built in the same order readRecords reads them before the store is
            // opened.
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeInt(GameUtil.soundEnabled);
            dataoutputstream.writeInt(GameUtil.musicEnabled);
            for(int i = 0; i < 5; i++)
            {
                dataoutputstream.writeInt(method[i]);
                dataoutputstream.writeInt(scores[i]);
                dataoutputstream.writeUTF(names[i].toString());
            }
            byte record[] = bytearrayoutputstream.toByteArray();
            dataoutputstream.close();
            rs = RecordStore.openRecordStore("Eggo", true);
            // Replaces record 1 if it exists, otherwise adds it as record 1.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, record, 0, record.length);
            } else {
                rs.addRecord(record, 0, record.length);
            }
        }
        catch(Exception exception) { }
        finally
        {
            try
            {
                rs.closeRecordStore();
            }
            catch(RecordStoreException recordstoreexception) { }
        }
    }

    public int insertScore(int newScore)
    {
        // Finds the first rank whose score the new score equals or beats, so a tie places the new
        // score above the old one.
        for(int rank = 0; rank < 5; rank++)
        {
            if(newScore >= scores[rank])
            {
                if(rank != 4)
                {
                    // Moves ranks rank..3 down one place and drops rank 4; for example a new 150
                    // against 200, 175, 150, 125, 100 returns 2 and leaves 150 and 125 at ranks 3
                    // and 4.
                    for(int k = 4; k > rank; k--)
                    {
                        scores[k] = scores[k - 1];
                        String s = names[k - 1].toString();
                        // Same insert-then-truncate step as elsewhere, copying the four-character
                        // name from the row above.
                        names[k].insert(0, s);
                        names[k].setLength(4);
                    }
                }
                return rank;
            }
        }
        // A score below all five ranks returns -1, and run skips name entry.
        return -1;
    }

    public void pauseFor(long millis) {
    	long start = System.currentTimeMillis();
    	// Requests a clear and one immediate repaint, then yields until millis pass or quitting is
    	// set; 0 only repaints.
    	clear = true;
    	repaintDisplay();
    	while (System.currentTimeMillis() - start < millis) {
    		if (quitting)
    			return;
    		Thread.yield();
    	}
    }

	public static void repaintDisplay() 
    {
	 	canvas.repaint();
        // serviceRepaints blocks until the pending paint has run, so the frame is drawn before the
        // caller goes on.
        canvas.serviceRepaints();
    }
	
	public static void frameWait(long frameStart) {
		repaintDisplay();
		// Pads the frame to 50 ms after frameStart, counting the repaint time.
		while (System.currentTimeMillis() - frameStart < 50L) {
			Thread.yield();
		}
	}
}
