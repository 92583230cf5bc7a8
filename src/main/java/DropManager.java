/*
 * Runs a pool of falling drops. A 128-entry sequence of types and lanes is built up front, and
 * slots are filled from it in order as the timer allows. drawDrops both moves and draws the drops
 * and sets the visible flags that checkCollision reads, so a drop can only be caught after it has
 * been drawn on screen. Pool state is static, so every instance shares it and release clears it
 * for all.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DropManager {
	public MFMain game;

	public static boolean[] active;

	public static boolean[] visible;

	public static int[] frameIndex;

	public static int[] xs;

	public static int[] ys;

	public static int[] speeds;

	public int spawnTimer;

	public static Image dropImage;

	public static int spawnIndex;

	public static int[] types;

	public static int[] lanes;

	/**
	 * Maps type*4+phase to a strip frame; 9 types times 4 phases gives 36 entries, e.g. type 3
	 * phase 1 reads index 13, frame 10.
	 */
	public static final int[] frameTable = { 0, 0, 0, 0, 1, 9, 1, 9, 2, 2, 2, 2, 3,
			10, 11, 12, 4, 13, 4, 13, 5, 14, 5, 14, 6, 15, 6, 15, 7, 16, 17,
			18, 8, 8, 8, 8 };

	public DropManager(MFMain g) {
		game = g;
		active = new boolean[12];
		visible = new boolean[12];
		frameIndex = new int[12];
		xs = new int[12];
		ys = new int[12];
		speeds = new int[12];
		types = new int[128];
		lanes = new int[128];
		dropImage = GameUtil.loadImage("/drops.png");
		reset();
	}

	public void release() {
		game = null;
		active = null;
		visible = null;
		frameIndex = null;
		xs = null;
		ys = null;
		speeds = null;
		dropImage = null;
		types = null;
		lanes = null;
		GameUtil.collectGarbage();
	}

	public void reset() {
		// Slot loops here and below run from 11 down to 1.
		for (int i = 11; i > 0; i--) {
			active[i] = false;
			visible[i] = false;
		}
		for (int i = 0; i < 128; i++) {
			int type = GameUtil.random.nextInt() & 7;
			types[i] = type;
			int lane = GameUtil.random.nextInt() & 7;
			// Folds lane 7 into 6, so lanes are 0 to 6 and the stored x after the shift is 0 to 96
			// in steps of 16.
			if (lane == 7)
				lane--;
			lanes[i] = lane << 4;
		}
		// Every (20 + 2*specialSpacing)th entry becomes type 8. With specialSpacing 0 that is
		// indices 20, 40 ... 120.
		for (int i = 20 + (MFMain.specialSpacing << 1); i < 128; i += 20 + (MFMain.specialSpacing << 1)) {
			types[i] = 8;
		}
		if (game.demo) {
			// Overwrites the first 64 entries from demoData, which stores them as (type, lane)
			// pairs from offset 6300.
			for (int i = 0; i < 2 * 32; i++) {
				types[i] = game.demoData[6300 + i * 2];
				lanes[i] = game.demoData[6300 + i * 2 + 1];
			}
		}
		spawnIndex = 0;
		// Seeds slots 11 to 8 with the first four sequence entries 42 px apart: y is 26, 68, 110
		// and 152.
		for (int i = 11; i > 7; i--) {
			active[i] = true;
			ys[i] = (12 - i) * 42 - 16;
			speeds[i] = 1;
			frameIndex[i] = types[spawnIndex];
			xs[i] = lanes[spawnIndex];
			if (++spawnIndex >= 128)
				spawnIndex = 0;
		}
		// At 127 the next spawnTick passes the 42 check at once and spawns straight away.
		spawnTimer = 127;
		System.gc();
	}

	public void drawDrops(Graphics g) {
		for (int i = 11; i > 0; i--) {
			g.setClip(0, 0, GameUtil.areaWidth - 22,
					GameUtil.areaHeight - 45);
			if (active[i]) {
				ys[i] += speeds[i];
				if (ys[i] > 528) {
					active[i] = false;
					visible[i] = false;
				} else {
					visible[i] = false;
					// World y to screen y, using the shared scroll plus 100 px; only drops inside
					// the play area are drawn and marked visible.
					int y0 = ys[i] - MFMain.scrollY + 100;
					if (y0 < GameUtil.areaHeight - 45 && y0 > -22) {
						visible[i] = true;
						g.clipRect(xs[i], y0, 22, 22);
						// Shifts the strip up by frame*22 so the 22x22 clip shows one frame.
						g.drawImage(dropImage, xs[i], y0
								- (frameIndex[i] * 22), Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
		g.setClip(0, 0, GameUtil.areaWidth - 22,
				GameUtil.areaHeight - 45);
	}

	public void drawDrop(Graphics g, int type, int x, int y, int phase) {
		g.setClip(0, 0, GameUtil.areaWidth - 22,
				GameUtil.areaHeight - 45);
		int screenY = y - MFMain.scrollY + 100;
		g.clipRect(x, screenY, 22, 22);
		int frame = frameTable[(type << 2) + phase];
		g.drawImage(dropImage, x, screenY - (frame * 22), Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, GameUtil.areaWidth - 22,
				GameUtil.areaHeight - 45);
	}

	public void spawnTick() {
		spawnTimer++;
		if (spawnTimer < 42)
			return;
		// Resets even when no slot is free, so that spawn is skipped and spawnIndex stays put.
		spawnTimer = 0;
		for (int i = 11; i > 0; i--) {
			if (active[i])
				continue;
			active[i] = true;
			ys[i] = -22;
			speeds[i] = 1;
			frameIndex[i] = types[spawnIndex];
			xs[i] = lanes[spawnIndex];
			if (++spawnIndex >= 128)
				spawnIndex = 0;
			break;
		}
	}

	public void checkCollision() {
		// Player centre is taken 16 px in from its position and compared with the drop's top-left
		// corner in world space; the first hit in scan order wins.
		int x = MFMain.xpos + 16;
		int y = MFMain.ypos + 16;
		for (int i = 11; i > 0; i--) {
			if (visible[i]) {
				int dropX = xs[i];
				int dropY = ys[i];
				int dx = dropX - x;
				if (dx < 0)
					dx = -dx;
				int dy = dropY - y;
				if (dy < 0)
					dy = -dy;
				if (dy <= 22 && dx <= 11) {
					MFMain.carriedPiece = frameIndex[i];
					MFMain.rotation = 0;
					active[i] = false;
					visible[i] = false;
					return;
				}
			}
		}
	}

	/**
	 * Puts a fast drop (speed 8) of the given type just below the player in the first free slot;
	 * if all are busy nothing happens and the sequence index is untouched.
	 */
	public void spawn(int x, int type) {
		for (int i = 11; i > 0; i--) {
			if (active[i])
				continue;
			active[i] = true;
			ys[i] = MFMain.ypos + 35;
			speeds[i] = 8;
			frameIndex[i] = type;
			xs[i] = x;
			break;
		}
	}
}
