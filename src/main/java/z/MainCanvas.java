package z;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.hangman2.GameMIDlet;

public final class MainCanvas extends Canvas
{

	private static final String[] languageNames =
			{"ENGLISH", "FRAN\u00c7AIS", "DEUTSCH", "ITALIANO", "ESPA\u00d1OL"};


	private static String[] messages;

	private static String[] wordList;
	/**
	 * Six word lists, one per category, matching the six entries of categoryFinished.
	 */
	private static String[][] wordLists = new String[6][];

	public static BitmapFont textFont;
	public static BitmapFont titleFont;
	private static SpriteSheet bodySprite;
	public static SpriteSheet defaultFont;
	private static Image backgroundImage2;

	private boolean loaded;
	private boolean logoLoaded;
	private boolean ready;

	private int cursor;
	
	private boolean linkPending;
	
	
	private long startTime;
	private long startTime2;
	
	private long elapsedTime;
	
	private long activeTime;
	
	private long currentTime2;
	
	public long currentTime;
	
	
	public static byte state = 0;
	
	public static byte screenState;
	
	public long gameStart;
	
	private String[] menuItems = new String[21];
	
	private int itemCount;
	private int cursorY;
	
	private int selectedIndex = 0;
	
	private boolean allowBack;
	
	private boolean allowOk;
	
	private boolean centered;
	private boolean lostRound;
	private boolean hasHeader;
	private boolean hasFooter;
	private boolean keyLocked;
	private boolean hasTitle;
	private boolean aboutShown;
	public boolean needsRepaint;
	
	private byte keyState = 0;

	
	/**
	 * Slots 0 to 19, filled by handleKey.
	 */
	public static boolean[] keyDown = new boolean[20];
	public static byte[] keyCount = new byte[20];
	public static byte[] keyPressPending = new byte[20];
	
	public static final StringBuffer inputBuffer = new StringBuffer();
	
	public static int charSpacing  = 8;
	public static boolean debugMode = false;
	public static char[][] activeCharTable;
	
	public static long frameTime;
	
	public static int keyCharIndex;
	public static int lastKeyCode;
	public static int logoX;
	public static int logoY;
	public static int logoWidth;
	public static int logoHeight;
	public static int colCount;
	public static long nextTick;
	public static int animPhase = 0;
	public static int selectedIndex2;
	public static int wrongGuesses;
	public static int hintCount2;
	public static Image backgroundImage;
	public static Image iconImage;
	
	private static byte layoutCost = 0;
	public int boxX;
	public int boxY;
	public int marginX;
	
	public int boxWidth2;
	
	private short[][] grid;
	
	private BitmapFont activeScreen;
	
	private boolean dirty;
	public static boolean cheated = false;
	private boolean hasSave = false;
	private boolean[] categoryFinished = new boolean[6];
	
	public static boolean canInput = false;
	
	private static boolean isInitialized = false;
	
	private boolean drawTopBar;
	public boolean redrawNeeded;
	private int centerY;
	private int labelX;
	
	
	public final void drawTitle(final Graphics g)
	{
		clipScreen(g);
		if (screenState != 1)
		{
			bodySprite.paintFrame(g, 1, 8, penaltyPoints, (byte) 0, 6);
		}
		else
		{
			titleFont.drawString(g, messages[0], 8, penaltyPoints, 6);
		}
	}
	
	private int centerX;
	

	private void drawOptionIcon(final Graphics g)
	{
		clipScreen(g);
		bodySprite.paintFrame(g, 2, centerY, bonusPoints, (byte) 0, 10);
	}
	
	private int bonusPoints;
	private int penaltyPoints;
	private int labelY;
	private int bannerY;
	
	public final void drawSubtitle(final Graphics g)
	{
		clipScreen(g);
		if (screenState != 1)
		{
			bodySprite.paintFrame(g, 3, centerY, bonusPoints, (byte) 0, 10);
		}
		else
		{
			if (labelX == 0 && messages != null)
			{
				// Right-aligns the label 8 px from the right edge; the value is cached and
				// recomputed only while it is 0.
				labelX = 128 - titleFont.stringWidth(messages[1]
						.toCharArray()) - 8;
			}
			titleFont.drawString(g, messages[1], labelX, labelY, 6);
		}
	}
	
	public int dividerTop;
	
	public final void drawCredit(final Graphics g)
	{
		clipScreen(g);
		titleFont.drawString(g, "C", creditX, labelY, 10);
	}
	
	private void drawHelpIcon(final Graphics g)
	{
		clipScreen(g);
		bodySprite.paintFrame(g, 0, centerX, bannerY, (byte) 0, 3);
	}
	
	private void drawMenuItems(final Graphics g)
	{
		clipScreen(g);
		drawBottomTiles(g);
		if ((this.centered || this.hasHeader) 
				|| (this.lostRound || this.drawTopBar))
		{
			if (this.centered)
			{
				drawTitle(g);
			}
			// Only one of the option icon, subtitle or help icon is drawn, in that order of
			// priority.
			if (this.lostRound)
			{
				drawOptionIcon(g);
			}
			else if (this.hasHeader)
			{
				drawSubtitle(g);
			}
			else if (this.drawTopBar)
			{
				drawHelpIcon(g);
			}
		}
	}
	
	/**
	 * All drawing assumes a 128 x 128 pixel screen.
	 */
	public static void clipScreen(final Graphics g)
	{
		g.setClip(0, 0, 128, 128);
	}
	public int creditX;
	public int menuX;
	public int menuY;
	
	
	public int cameraX;

	public final void flushScreen()
	{
		((Canvas) this).repaint();
		((Canvas) this).serviceRepaints();
	}
	
	public final void drawLogo(final Graphics g)
	{
		clipScreen(g);
		defaultFont.drawAnimation(g, 0, currentTime - gameStart, 0, 0, true);
	}
	
	public int bannerHeight;
	
	public final void drawBackground(final Graphics g)
	{
		clipScreen(g);
		if (screenState == 2)
		{
			g.drawImage(backgroundImage2, 0, 0, 20);
		}
		else
		{
			if (!allowBack)
			{
				g.setColor(0);
				g.fillRect(0, 0, 128, 128);
			}
			else
			{
				clipScreen(g);
				g.setColor(10027008);
				// Fills the band between the guide lines, 3 px inside each. With dividerTop 20 and
				// bannerHeight 16 it covers rows 23 to 108, and the lines drawn in drawGuideLines
				// sit at 20, 22, 109 and 111.
				g.fillRect(0, this.dividerTop + 3, 128, 128
						- this.bannerHeight - this.dividerTop - 6);
			}
		}
	}
	
	public int topY;
	
	public final void drawGuideLines(final Graphics g)
	{
		clipScreen(g);
		final int divY = this.dividerTop;
		final int botY = 128 - this.bannerHeight;
		g.setColor(16763904);
		g.drawLine(0, divY, 128, divY);
		g.drawLine(0, botY - 1, 128, botY - 1);
		g.setColor(65535);
		g.drawLine(0, divY + 2, 128, divY + 2);
		g.drawLine(0, botY - 3, 128, botY - 3);
	}
	
	
	public final void hideNotify()
	{
		// Leaving or regaining visibility during screen 29 of state 4 moves to state 5 and screen
		// 47; either way the next frame is redrawn in full.
		if (state == 4 && screenState == 29)
		{
			setPhase((byte) 5, this.currentTime);
			setScreen((byte) 47, this.currentTime);
		}
		this.needsRepaint = true;
		this.redrawNeeded = true;
	}

	public final void showNotify()
	{
		if (state == 4 && screenState == 29)
		{
			setPhase((byte) 5, this.currentTime);
			setScreen((byte) 47, this.currentTime);
		}
		this.needsRepaint = true;
		this.redrawNeeded = true;
	}
	
	private void update(final long delta)
	{
		if (this.linkPending)
		{
			this.currentTime += delta;
			updateMusic();
			updateState();
			switch (state)
			{
			case 0:
			{
				updateHangman();
				break;
			}
			case 1:
			{
				canInput = false;
				if (GameMIDlet.languageIndex == -1)
				{
					// updateLayout below resets layoutCost to 0.
					layoutCost += 5;
					layoutCost += 5;
					loadMenuBackground();
					loadResources();
					loadLogo();
					loadMidiTracks();
					setScreen((byte) 0, this.currentTime);
				}
				else
				{
					loadLanguage(GameMIDlet.languageIndex);
					layoutCost += 5;
					layoutCost += 5;
					loadMenuBackground();
					loadResources();
					loadLogo();
					loadMidiTracks();
					setScreen((byte) 1, this.currentTime);
				}
				setPhase((byte) 2, this.currentTime);
				updateLayout();
				break;
			}
			case 2:
			{
				checkTimeout();
				this.keyState = 0;
				break;
			}
			case 3:
			{
				this.flushScreen();
				this.initLayout();
				if (this.isWordOpen())
				{
					setScreen((byte) 20, this.currentTime);
					setPhase((byte) 4, this.currentTime);
				}
				canInput = false;
				break;
			}
			case 4:
			{
				updateScene();
				break;
			}
			}
		}
	}


	// Runs the game logic in fixed 60 ms steps and repaints only after at least one step ran.
	public final void runLoop()
	{
		this.linkPending = true;
		while (this.linkPending)
		{
			this.startTime += this.elapsedMillis();
			boolean fired = false;
			// The test is strictly greater, so exactly 60 ms of backlog waits for the next pass;
			// several steps can run in one pass to catch up after a slow frame.
			while (this.startTime > 60L)
			{
				this.startTime2 += 60L;
				updateKeyCounts();
				update(60L);
				this.startTime -= 60L;
				fired = true;
			}
			final long wallNow = System.currentTimeMillis();
			// Only these four screens add wall-clock time to activeTime, so time spent on any
			// other screen is not counted.
			if (screenState == 29 || screenState == 32 
					|| (screenState == 31 || screenState == 36))
			{
				this.activeTime += wallNow - this.elapsedTime;
			}
			this.elapsedTime = wallNow;
			if (fired)
			{
				((Canvas) this).repaint();
				((Canvas) this).serviceRepaints();
			}
			try
			{
				Thread.sleep(10L);
			}
			catch (final InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	

	private static final String replaceAll(final String src, final String old, final String rep)
	{
		// An empty source or an empty pattern returns the source unchanged, which also keeps the
		// loop from matching an empty pattern forever.
		if (src.length() == 0)
		{
			return src;
		}
		final int len;
		if ((len = old.length()) == 0)
		{
			return src;
		}
		String s = src;
		final StringBuffer sb = new StringBuffer();
		// The index arithmetic reduces to pos and pos + len, so each pass keeps the text before
		// the match and continues after it; matches never overlap.
		for (int pos = -1; (pos = s.indexOf(old)) != -1; s = s.substring(pos - len + old.length() + len))
		{
			if (pos != 0)
			{
				sb.append(new StringBuffer().append(s.substring(0, pos - len + old.length())).
						append(rep).toString());
			}
			else
			{
				sb.append(rep);

			}
		}
		sb.append(s);
		return sb.toString();
	}


	// Reads a resource as ISO-8859-1 lines in upper case; in lines ending with CR, '\u00ac' becomes a line break.
	private static String[] loadTextLines(final String resourceName)
	{
		String[] lines = null;
		try
		{
			final byte[] bytes = AssetManager.getInstance().readBytes(resourceName);
			final Vector vec = new Vector();
			int lineLen = 0;
			
			final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			for (ByteArrayOutputStream baos = new ByteArrayOutputStream(); (lineLen = bais.read()) != -1;)
			{
				// Only LF ends a line, so bytes after the last LF never become a line; any
				// exception leaves the result null.
				if (lineLen != 10)
				{
					baos.write(lineLen);
				}
				if (lineLen == 10)
				{
					vec.addElement((Object) new String(baos.toByteArray(), "ISO-8859-1"));
					baos.reset();
				}
			}
			lines = new String[vec.size()];
			for (int i = 0; i < vec.size(); i++)
			{
				lines[i] = (String) vec.elementAt(i);

				if (lines[i].endsWith("\r"))
				{
					lines[i] = replaceAll(lines[i].substring(0, lines[i].length() - 1), "\u00ac", "\n");
				}
				lines[i] = lines[i].toUpperCase();
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		return lines;
	}

	private static int interpolate(
			final int from, final int to, final long now, final long durationMs)
	{
		if (now <= 0L)
		{
			return from;
		}
		// A zero or negative durationMs with a positive now returns here, so the division below
		// never sees zero.
		if (now >= durationMs)
		{
			return to;
		}
		// This is 16.16 fixed point. For from 0, to 100, now 30 and durationMs 60: (30 << 16) / 60
		// = 32768, times 100 = 3276800, shifted right by 16 gives 50.
		return (int) (from + ((now << 16) / durationMs * (to - from) >> 16));
	}

	/**
	 * Returns a value from min to max inclusive; a new Random is created on every call.
	 */
	private static int randomRange(final int min, final int max)
	{
		int t;
		return ((t = Math.abs(new Random().nextInt()))
				% (max - min + 1)) + min;
	}


	public final void keyPressed(final int k)
	{
		handleKey(k, true);
	}
	
	public final void keyReleased(final int k)
	{
		handleKey(k, false);
	}


	/**
	 * Maps the character codes '0' to '9' to 0 to 9 and anything else to -1.
	 */
	private static int digitValue(int pos)
	{
		switch (pos)
		{
		case 48:
		{
			pos = 0;
			break;
		}
		case 49:
		{
			pos = 1;
			break;
		}
		case 50:
		{
			pos = 2;
			break;
		}
		case 51:
		{
			pos = 3;
			break;
		}
		case 52:
		{
			pos = 4;
			break;
		}
		case 53:
		{
			pos = 5;
			break;
		}
		case 54:
		{
			pos = 6;
			break;
		}
		case 55:
		{
			pos = 7;
			break;
		}
		case 56:
		{
			pos = 8;
			break;
		}
		case 57:
		{
			pos = 9;
			break;
		}
		default:
		{
			pos = -1;
			break;
		}
		}
		return pos;
	}


	// Tracks key states and, while text entry is active, handles multi-tap input:
	// repeated presses of the same digit within a second cycle through its characters.
	private static void handleKey(final int keyCode, final boolean down)
	{
		if (canInput)
		{
			int n = -1;
			switch (KeyMapper.map(keyCode))
			{
			case 5:
			{
				n = 0;
				break;
			}
			case 6:
			{
				n = 1;
				break;
			}
			case 4:
			{
				n = 2;
				break;
			}
			case 3:
			{
				n = 3;
				break;
			}
			case 2:
			{
				n = 4;
				break;
			}
			case 0:
			{
				n = 5;
				break;
			}
			case 1:
			{
				n = 6;
				break;
			}
			case 9:
			{
				n = 17;
				break;
			}
			}
			// Game actions take slots 0 to 6 and 17; only unmapped codes fall through to the
			// digits ('0' to '9' become slots 7 to 16), '#' to 18 and '*' to 19, all below the
			// array size of 20.
			if (n == -1)
			{
				switch (keyCode)
				{
				case 48:
				{
					n = 7;
					break;
				}
				case 49:
				{
					n = 8;
					break;
				}
				case 50:
				{
					n = 9;
					break;
				}
				case 51:
				{
					n = 10;
					break;
				}
				case 52:
				{
					n = 11;
					break;
				}
				case 53:
				{
					n = 12;
					break;
				}
				case 54:
				{
					n = 13;
					break;
				}
				case 55:
				{
					n = 14;
					break;
				}
				case 56:
				{
					n = 15;
					break;
				}
				case 57:
				{
					n = 16;
					break;
				}
				case 42:
				{
					n = 19;
					break;
				}
				case 35:
				{
					n = 18;
					break;
				}
				}
			}
			if (n != -1)
			{
				keyDown[n] = down;
			}
			if (down)
			{
				if (n != -1)
				{
					keyPressPending[n]++;
				}
				// && binds tighter than ||, so text entry runs in state 2 or in state 4 once
				// initialized.
				if (debugMode && (state == 4 && isInitialized || state == 2))
				{
					if (keyCode == 9 && inputBuffer.length() > 0)
					{
						inputBuffer.deleteCharAt(inputBuffer.length() - 1);
					}
					final int digit;
					if ((digit = digitValue(keyCode)) != -1)
					{
						final long currentTimeMillis = System.currentTimeMillis();
						final char[] chars;
						if ((chars = activeCharTable[digit]).length != 0)
						{
							// A repeat of the same key within one second replaces the last
							// character with the next one in that key's table, wrapping with the
							// modulo.
							if (currentTimeMillis - frameTime < 1000L 
								&& lastKeyCode == keyCode)
							{
								keyCharIndex = (keyCharIndex + 1) % chars.length;
								inputBuffer.deleteCharAt(inputBuffer.length() - 1);
							}
							else
							{
								keyCharIndex = 0;
							}
							// With a limit of one character, a new press replaces the existing one
							// instead of being dropped by the length check below.
							if (charSpacing == 1 && inputBuffer.length() == 1)
							{
								inputBuffer.deleteCharAt(0);
							}
							// charSpacing is the maximum length of the entry; presses beyond it
							// are ignored.
							if (inputBuffer.length() < charSpacing)
							{
								inputBuffer.append(chars[keyCharIndex]);
							}
							frameTime = currentTimeMillis;
							lastKeyCode = keyCode;
						}
					}
				}
			}
		}
	}

	public static void updateKeyCounts()
	{
		// Counts are cleared first so that keyCount covers only presses queued since the previous
		// step; the pending counters end at zero.
		for (int i = 0; i < 20; keyCount[i++] = 0);
		for (int i = 0; i < 20; i++)
		{
			while (keyPressPending[i] > 0)
			{
				keyCount[i] += keyPressPending[i]--;
			}
		}
	}

	private static void loadImages()
	{
		backgroundImage = AssetManager.getInstance().loadImage("playw.png");
		logoWidth = backgroundImage.getWidth();
		logoHeight = backgroundImage.getHeight();
		// Centers the image on the 128 x 128 screen; a width of 100 gives x = 14.
		logoX = 64 - (logoWidth >> 1);
		logoY = 64 - (logoHeight >> 1);
		iconImage = AssetManager.getInstance().loadImage("zed.png");
		hintCount2 = iconImage.getHeight();
		selectedIndex2 = 35;
		wrongGuesses = 64 - (MainCanvas.hintCount2 >> 1);
	}

	private static void unloadImages()
	{
		backgroundImage = null;
		iconImage = null;
		// The references are cleared and the thread pauses for 200 ms before the next loads run.
		System.gc();
		try
		{
			Thread.sleep(200L);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	private void advanceStage()
	{
		nextTick = currentTime2;
		animPhase++;
	}

	private static void drawHatchLines(Graphics g, int x, int y, int h) {
		for (int i = 0; i < h; i++) {
			g.drawLine(x + i, y - i, x + h, y - i);
		}
	}

	private static void drawGrid(Graphics g, int x, int y, int width, int height) {
		int w4 = height >> 1;
		for (int i = 0; i < w4; i++) {
			g.drawLine(x, y + (i << 1), x + width, y + (i << 1));
		}
		int h4 = width >> 1;
		for (int i = 0; i < h4; i++) {
			g.drawLine(x + (i << 1), y, x + (i << 1), y + height);
		}
	}

	private void drawHangmanPart(Graphics g) {
		switch (animPhase) {
			case 1:
				g.setColor(10079232);
				g.fillRect(0, 0, 128, 128);
				g.drawImage(iconImage, selectedIndex2, wrongGuesses, 20);
				return;
			case 2:
				g.setColor(0);
				drawHatchLines(g, (selectedIndex2 + 59) - 9, wrongGuesses + hintCount2, 9);
				g.drawLine(selectedIndex2 - colCount, wrongGuesses, (selectedIndex2 + 59) + colCount, wrongGuesses);
				g.drawLine(selectedIndex2 - colCount, wrongGuesses + hintCount2, (selectedIndex2 + 59) + colCount, wrongGuesses + hintCount2);
				g.drawLine(selectedIndex2, wrongGuesses - colCount, selectedIndex2, (wrongGuesses + hintCount2) + colCount);
				g.drawLine(selectedIndex2 + 59, wrongGuesses - colCount, selectedIndex2 + 59, (wrongGuesses + hintCount2) + colCount);
				return;
			case 3:
				g.setClip(0, 0, 128, 128);
				g.setColor(0);
				switch (colCount) {
					case 0:
						g.fillRect(0, wrongGuesses + hintCount2, selectedIndex2, 128 - (wrongGuesses + hintCount2));
						return;
					case 1:
						g.fillRect(selectedIndex2, 0, 59, wrongGuesses);
						return;
					case 2:
						g.fillRect(selectedIndex2 + 59, wrongGuesses + hintCount2, 128 - (selectedIndex2 + 59), 128 - (wrongGuesses + hintCount2));
						return;
					case 3:
						g.fillRect(selectedIndex2 + 59, 0, 128 - (selectedIndex2 + 59), wrongGuesses);
						return;
					case 4:
						g.fillRect(0, wrongGuesses, selectedIndex2, hintCount2);
						return;
					case 5:
						g.fillRect(selectedIndex2, wrongGuesses + hintCount2, 59, 128 - (wrongGuesses + hintCount2));
						return;
					case 6:
						g.fillRect(0, 0, 59, wrongGuesses);
						return;
					case 7:
						g.fillRect(selectedIndex2 + 59, wrongGuesses, 128 - (selectedIndex2 + 59), hintCount2);
						return;
					default:
						return;
				}
			case 4:
				g.setColor(0);
				drawGrid(g, selectedIndex2, wrongGuesses, iconImage.getWidth(), hintCount2);
				return;
			case 5:
				g.setColor(0);
				g.drawImage(backgroundImage, logoX, logoY, 20);
				drawGrid(g, logoX, logoY, logoWidth, logoHeight);
				return;
			case 6:
				g.setColor(0);
				g.drawImage(backgroundImage, logoX, logoY, 20);
				return;
			default:
				return;
		}
	}

	private void updateHangman() {
		switch (animPhase) {
			case 0:
				loadImages();
				advanceStage();
				return;
			case 1:
				if (currentTime2 - nextTick > 1000) {
					advanceStage();
					return;
				}
				return;
			case 2:
				// In this phase colCount is the overshoot of the frame lines and grows 2 per step
				// until it passes both offsets; it is reset because phase 3 reuses it as a region
				// index.
				colCount += 2;
				if (colCount > selectedIndex2 && colCount > wrongGuesses) {
					advanceStage();
					colCount = 0;
					return;
				}
				return;
			case 3:
				// Each 100 ms fills the next of the eight regions drawn in phase 3, numbered 0 to
				// 7; the phase ends 100 ms after the last one.
				if (currentTime2 - nextTick > 100 && colCount < 8) {
					colCount++;
					nextTick = currentTime2;
				}
				if (colCount >= 8 && currentTime2 - nextTick > 100) {
					advanceStage();
					return;
				}
				return;
			case 4:
				if (currentTime2 - nextTick > 100) {
					advanceStage();
					return;
				}
				return;
			case 5:
				if (currentTime2 - nextTick > 100) {
					advanceStage();
					return;
				}
				return;
			case 6:
				if (currentTime2 - nextTick > 100) {
					advanceStage();
					return;
				}
				return;
			// Switching to state 1 makes the next update load the menu assets, after these images
			// have been released.
			case 7:
				setPhase((byte) 1, System.currentTimeMillis());
				unloadImages();
				return;
			default:
				return;
		}
	}

	private void updateLayout()
	{
		// The menu background is kept only while screen 2 is showing.
		if (backgroundImage2 != null && screenState != 2)
		{
			backgroundImage2 = null;
		}
		// Each branch loads only the groups not yet loaded.
		layoutCost = 0;
		if (!this.logoLoaded && !this.loaded && !this.ready)
		{
			layoutCost += 10;
			loadResources();
			loadLogo();
			loadMidiTracks();
		}
		else if (!this.loaded)
		{
			layoutCost += 3;
			loadResources();
		}
		else if (!this.logoLoaded)
		{
			layoutCost += 2;
			loadLogo();
		}
		else if (!this.ready)
		{
			layoutCost += 5;
			loadMidiTracks();
		}
		updateTextWidth();
		updateVisibility();
		// Without a save, every category starts marked as finished.
		if (!this.hasSave)
		{
			for (int i = 0; i < this.categoryFinished.length; i++)
			{
				this.categoryFinished[i] = true;
			}
		}
	}

	private void updateTextWidth()
	{
		if (bodySprite != null)
		{
			// + binds tighter than <<, so this is 128 minus twice (frame width + 4); a frame width
			// of 10 gives 100.
			this.boxWidth2 = 128 - (bodySprite.frameWidth(1) + 4 << 1);
		}
	}


	private static void loadMenuBackground()
	{
		backgroundImage2 = AssetManager.getInstance().loadImage("menubackground.png");
	}

	private void loadLogo()
	{
		if (this.logoLoaded)
		{
			return;
		}
		final int[] array = new int[] {0};
		if (screenState == 2)
		{
			// On screen 2 the screen is repainted before and after the logo data loads.
			flushScreen();
		}
		defaultFont = new SpriteSheet(AssetManager.getInstance().readBytes("menulogo.aej"), array, false, 3350);
		// The top divider's height comes from frame 0 of the logo sheet, so it is set only after
		// the sheet loads.
		this.dividerTop = defaultFont.frameHeight(0);
		if (screenState == 2)
		{
			flushScreen();
		}
		this.logoLoaded = true;
	}

	private void checkTimeout()
	{
		switch (screenState)
		{
		case 2:
		{
		// Screen 2 moves on to screen 3 five seconds after gameStart.
		if (currentTime - gameStart > 5000L)
			{
				setScreen((byte) 3, currentTime);
			}
			break;
		}
		}
	}

	private void drawScreen(final Graphics g)
	{
		// Nothing is drawn unless a redraw was requested.
		if (this.redrawNeeded)
		{
			updateVisibility();
			clipScreen(g);
			g.setColor(0);
			g.fillRect(0, 0, 128, 128);
			if (this.keyLocked)
			{
				drawBackground(g);
			}
			if (this.hasTitle)
			{
				clipScreen(g);
				if (screenState == 10)
				{
					drawScorePanel(g);
				}
				else if (screenState != 14 && screenState != 16 
						&& screenState != 17)
				{
					if (screenState == 11)
					{
						drawHighScores(g);
					}
					else if (screenState != 11)
					{
						if (this.dirty)
						{
							bodySprite.drawFrame(g, 4, this.menuX, this.menuY, (byte) 0);
							bodySprite.drawFrame(g, 0, this.menuX, this.cameraX, (byte) 0);
						}
						drawMenuItems2(g);
					}
				}
				else
				{
					clipScreen(g);
					if (this.dirty)
					{
						bodySprite.drawFrame(g, 4, this.menuX, this.menuY, (byte) 0);
						bodySprite.drawFrame(g, 0, this.menuX, this.cameraX, (byte) 0);
					}
					// Text is clipped to the box; when dirty it scrolls up by cursor over a height
					// of one line pitch per grid row.
					g.setClip(0, this.boxY, 128, this.marginX);
					if (this.dirty)
					{
						textFont.drawWrapped(g, this.menuItems[1], this.boxX, this.boxY 
								- this.cursor, this.boxWidth2, this.grid.length * (this.activeScreen.lineHeight 
										+ this.activeScreen.spacing), 3);
					}
					else
					{
						textFont.drawWrapped(g, this.menuItems[1], this.boxX, this.boxY, 
								this.boxWidth2, this.marginX, 3);
					}
				}
			}
			if (this.hasFooter)
			{
				drawMenuItems(g);
			}
			if (this.aboutShown)
			{
				drawLabel(g, 0, 0, 128, this.dividerTop, this.menuItems[0]);
			}
			if (this.allowOk)
			{
				drawGuideLines(g);
			}
			if (cheated)
			{
				titleFont.drawString(g, "CHEATED", 3, this.topY, 20);
			}
		}
	}
}
