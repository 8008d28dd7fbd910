package app.hangman;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import z.playw.hangman2.GameMIDlet;

public final class HangmanCanvas extends Canvas {
	/**
	 * Both arrays follow GameMIDlet.language order: 0 English, 1 French, 2 German, 3 Italian, 4
	 * Spanish.
	 */
	private static final String[] languageLabels = { "LANGUAGE", "LANGUE", "SPRACHE", "LINGUA", "IDIOMA" };
	private static final String[] languageNames = { "ENGLISH", "FRANÇAIS", "DEUTSCH", "ITALIANO", "ESPAÑOL" };

	private static String[] messages;
	private static String[] wordList;
	/**
	 * Six categories; hintFlags, categoryFinished, categoryPlayed and the category menu use the
	 * same count.
	 */
	private static String[][] wordLists = new String[6][];

	public static BitmapFont textFont;
	public static BitmapFont titleFont;

	private static SpriteSheet bodySprite;
	private static SpriteSheet backgroundTiles;
	public static SpriteSheet defaultFont;
	private boolean loaded;
	private int cursor;
	private long startTime2;
	private long elapsedTime;
	public static byte screenState;

	private byte listMode = -1;
	/**
	 * Slot 0 holds the screen title and selectable entries start at slot 1; every slot is reset to
	 * "" per screen, and an empty slot after the selection marks the end of the list.
	 */
	private String[] menuItems = new String[21];
	private int itemCount;
	private int cursorY;

	private String pendingCommand;
	private int selectedIndex = 0;
	private int cursorIndex = 1;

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

	public static int charSpacing = 8;
	public static boolean debugMode = false;
	public static boolean cacheValid = false;
	public static char[][] activeCharTable;
	private static byte layoutCost = 0;

	public int boxX;
	public int boxY;
	public int contentHeight;
	public int columnWidth;
	public int marginX;
	public int boxWidth2;
	private int lineHeight;
	private short[][] grid;
	private int drawY = 0;
	private BitmapFont activeScreen;
	private int gridWidth;
	private boolean dirty;
	private int charWidth;
	private int textX;
	private int firstRow;
	private int boxWidth;
	private int boxHeight;

	private int blackBoxHeight;
	private int blackBoxWidth;
	private int blackBoxX;
	private int blackBoxY;
	private int hitCount;
	private int letterY;
	private int letterWidth;
	private int lastRound;

	private boolean gameOverFlag = false;
	private boolean bonusShown = false;
	private boolean hasSave = false;
	private boolean canResume;
	private boolean allLettersRevealed;
	private short[][] hintChars;
	private boolean[][] hintFlags = new boolean[6][];
	private boolean[] categoryFinished = new boolean[6];
	private boolean[] categoryPlayed = new boolean[6];

	private String secretWord = "";

	private static boolean canInput = false;

	private int wordIndex = -1;
	private int currentWordIndex = -1;
	public byte gameMode = 0;
	private char[] missedLetters;
	private int maxTries = 6;
	private boolean extraTriesPending = false;
	private int wrongCount = 0;
	private int bonusTries;

	private boolean allowInput = false;
	private boolean inputPending;
	private boolean drawTopBar;
	public boolean redrawNeeded;
	private boolean assetsLoaded;

	public int dividerTop;
	public int menuX;
	public int menuY;
	public int cameraX;
	public int bannerHeight;

	public static boolean confirmed2;
	private static String[] highlightText;

	public static HighScoreEntry[] highScores;
	public static int currentScore;

	private void drawHighScores(Graphics g) {
		drawY = boxY;
		clipScreen(g);
		if (dirty) {
			// Frames 4 and 0 go above and below the list only when it was cut to fit.
			HangmanCanvas.bodySprite.drawFrame(g, 4, menuX, menuY, (byte) 0);
			HangmanCanvas.bodySprite.drawFrame(g, 0, menuX, cameraX, (byte) 0);
		}
		// Clips to the list area so rows never draw over the sprite frames.
		g.setClip(boxX, boxY, boxWidth2, marginX);
		// Rows are 1-based and run to boxWidth inclusive, hence highScores[row - 1].
		for (int rowY = boxHeight, row = firstRow; row <= boxWidth; row++) {
			// The player's own score swaps the fill and text colours.
			if (row == currentScore) {
				// draw as current score
				g.setColor(0xffcc00);
				g.fillRect(boxX, rowY, boxWidth2, 25);
				g.setColor(0x990000);
			} else {
				// draw as default high score
				g.setColor(0x990000);
				g.fillRect(boxX, rowY, boxWidth2, 25);
				g.setColor(0xffcc00);
			}
			g.drawRect(boxX + 1, rowY + 1, boxWidth2 - 3, 22);
			// Anchors 20 and 24 are Graphics.TOP|LEFT and TOP|RIGHT; the two text lines sit 3 and
			// 13 px into the 25 px row.
			HangmanCanvas.titleFont.drawString(g, String.valueOf(highScores[row - 1].topLeft), boxX + 6, rowY + 3, 20);
			HangmanCanvas.titleFont.drawString(g, String.valueOf(highScores[row - 1].topRight), boxX + boxWidth2 - 6, rowY + 3, 24);
			HangmanCanvas.titleFont.drawString(g, String.valueOf(highScores[row - 1].bottomLeft), boxX + 6, rowY + 13, 20);
			HangmanCanvas.titleFont.drawString(g, String.valueOf(highScores[row - 1].bottomRight), boxX + boxWidth2 - 6, rowY + 13, 24);
			rowY += 27;
		}

	}

	public final void drawLabel(Graphics g, int x, int y, int w, int h, String label) {
		g.setClip(x, y, w, h);
		// fill the whole area with background color
		if (screenState == 11 || screenState == 14 || screenState == 16 || screenState == 17)
			g.setColor(0x990000);
		else
			g.setColor(0x550000);
		g.fillRect(x, y, w, h);

		activeScreen.drawStringInBox(g, label, x, y, w, h, 3);
	}

	private void drawMenuItems2(Graphics g) {
		clipScreen(g);
		drawY = boxY;
		// Rows drawn run from cursorIndex up to, not including, cursorIndex + cursorY.
		final int visibleCount = cursorIndex + cursorY;

		for (int i2 = cursorIndex; i2 < visibleCount; i2++) {

			if (screenState == 8) {
				// category rows with a status dot; the last row is the start entry
				if (i2 != itemCount - 1) {
					// If item is highlighted, draw black background
					if (menuItems[i2].equals(pendingCommand)) {
						g.setColor(0, 0, 0);
						g.fillRect(0, drawY, columnWidth, activeScreen.height + activeScreen.spacing);
					}

					clipScreen(g);
					activeScreen.drawStringInBox(g, menuItems[i2], (128 - boxWidth2) >> 1, drawY, columnWidth,
							activeScreen.height + activeScreen.spacing, 6);

					// status dot of half the row height, centered vertically on the row
					int boxSize = (activeScreen.height + activeScreen.spacing) >> 1;
					// These locals shadow the boxX and boxY fields, which keep the list layout; a
					// 10 px row gives a 5 px dot at x = 113.
					int boxX = 128 - boxSize - 10;
					int boxY = drawY + (activeScreen.height + activeScreen.spacing - boxSize) / 2;

					// Category rows start at item 1, so item i2 maps to category i2 - 1.
					if (categoryFinished[i2 - 1]) {
						// GREEN: Finished
						clipScreen(g);
						g.setColor(0, 0, 0);
						// The coloured disc sits 1 px inside a black one, leaving an outline.
						g.fillArc(boxX, boxY, boxSize, boxSize, 0, 360);
						g.setColor(0x00FF00);
						g.fillArc(boxX + 1, boxY + 1, boxSize - 2, boxSize - 2, 0, 360);
					} else {
						// RED: Incomplete
						clipScreen(g);
						g.setColor(0, 0, 0);
						g.fillArc(boxX, boxY, boxSize, boxSize, 0, 360);
						g.setColor(0xFF0000);
						g.fillArc(boxX + 1, boxY + 1, boxSize - 2, boxSize - 2, 0, 360);
					}

				} else {
					clipScreen(g);
					if (menuItems[i2].equals(pendingCommand)) {
						g.setColor(0, 0, 0);
						// Text width plus 6 px; an odd remainder is rounded up so the shift
						// centres the bar, e.g. width 41 leaves 81, rounded to 82, x = 41.
						int widthStr = activeScreen.stringWidth(menuItems[i2].toCharArray()) + 6;
						int rowX = 128 - widthStr;
						if (rowX % 2 != 0) rowX++; // even number for center drawing
						g.fillRect(rowX >> 1, drawY, widthStr, activeScreen.height + activeScreen.spacing);

					}
					activeScreen.drawStringInBox(g, menuItems[i2], (128 - boxWidth2) >> 1, drawY, boxWidth2,
							activeScreen.height + activeScreen.spacing, 3);

				}
			}
			else {
				// Title plus one entry, or one entry without a title, is shown as wrapped text
				// rather than a list.
				if (aboutShown && itemCount == 2 || !aboutShown && itemCount == 1) {
					// single-item screen: wrapped text filling the content area
					short[][] lines = activeScreen.wrapLines(menuItems[i2].toCharArray(), columnWidth);
					drawY = dividerTop + 3;
					// Height from the divider to the bottom banner less 6 px padding.
					int i3 = (128 - dividerTop - bannerHeight) - 6;
					clipScreen(g);
					activeScreen.drawWrapped(g, menuItems[i2].toCharArray(), (128 - columnWidth) >> 1, drawY, columnWidth, i3,
							3, lines);
				} else {
					// Regular item: rounded black background on the selected row
					int rowX = (128 - columnWidth);
					if (rowX % 2 != 0) rowX++;
					rowX = rowX >> 1;
					if (menuItems[i2].equals(pendingCommand)) {
						g.setColor(0, 0, 0); // Pure black
						g.fillRoundRect(rowX, drawY, columnWidth, activeScreen.height + activeScreen.spacing, 10, 10);
					}

					clipScreen(g);

					activeScreen.drawStringInBox(g, menuItems[i2], rowX,
							drawY, columnWidth, activeScreen.height + activeScreen.spacing, 3);
				}
			}

			drawY += activeScreen.height + activeScreen.spacing;
		}
	}

	private void setScreen() {
		// listMode starts at -1, so the first call always builds; later calls rebuild only when
		// the screen changes.
		if (listMode == screenState) return;

		needsRepaint = true;
		redrawNeeded = true;

		drawTopBar = false;
		clearMenuItems();
		pendingCommand = "";
		selectedIndex = -1;
		canInput = true;

		switch (screenState) {

		case 0: // language select
			activeScreen = HangmanCanvas.textFont;
			allowBack = true;
			allowOk = true;
			centered = true;
			lostRound = false;
			hasHeader = false;
			hasFooter = true;
			menuItems[0] = languageLabels[0];
			aboutShown = true;
			for (int i = 0; i < languageNames.length; i++) {
				menuItems[i + 1] = languageNames[i];
			}

			break;

		case 1: // splash
			activeScreen = HangmanCanvas.textFont;
			allowBack = true;
			allowOk = true;
			centered = true;
			lostRound = false;
			hasHeader = true;
			hasFooter = true;
			menuItems[0] = "";
			aboutShown = false;
			menuItems[countItems() + 1] = messages[5];
			break;
		case 2: // main menu (custom)
			// Screen 2 skips the common layout and keeps the previous visible row count.
			activeScreen = HangmanCanvas.titleFont;
			updateScroll();
			listMode = screenState;
			return;
		case 3: // main menu
			activeScreen = HangmanCanvas.textFont;
			allowBack = true;
			allowOk = true;
			centered = true;
			lostRound = false;
			hasHeader = false;
			hasFooter = true;
			aboutShown = false;
			menuItems[countItems() + 1] = messages[6];
			menuItems[countItems() + 1] = messages[7];
			if (GameMIDlet.settingsAvailable)
				menuItems[countItems() + 1] = messages[8];
			if (GameMIDlet.resumeAvailable)
				menuItems[countItems() + 1] = messages[9];
			menuItems[countItems() + 1] = messages[10];
			menuItems[countItems() + 1] = messages[11];
			menuItems[countItems() + 1] = messages[12];
			break;
		case 4: // language select
			activeScreen = HangmanCanvas.textFont;
			allowBack = true;
			allowOk = true;
			centered = true;
			lostRound = true;
			hasHeader = false;
			hasFooter = true;
			for (int i = 0; i < languageNames.length; i++) {
				menuItems[i + 1] = languageNames[i];
				// If language is -1, slot 0 stays empty and aboutShown keeps its earlier value.
				if (i == GameMIDlet.language) {
					menuItems[0] = languageLabels[i];
					aboutShown = true;
				}
			}
			if (GameMIDlet.language != -1)
				pendingCommand = languageNames[GameMIDlet.language];
			break;

		case 5:
			activeScreen = HangmanCanvas.textFont;
			allowBack = true;
			allowOk = true;
			centered = true;
			lostRound = true;
			hasHeader = false;
			hasFooter = true;
			aboutShown = true;
			menuItems[0] = messages[7];
			menuItems[countItems() + 1] = messages[14];

			menuItems[countItems() + 1] = messages[13];
			break;
		case 6: // confirm quit
			activeScreen = HangmanCanvas.textFont;
			allowBack = true;
			allowOk = true;
			centered = true;
			lostRound = true;
			hasHeader = false;
			hasFooter = true;
			menuItems[0] = messages[5];
			aboutShown = true;
			menuItems[countItems() + 1] = messages[0];
			menuItems[countItems() + 1] = messages[1];
			// The preset index survives the lookup after the switch because selectedIndex is no
			// longer -1.
			if (HangmanCanvas.confirmed2) {
				pendingCommand = menuItems[1];
				selectedIndex = 1;
			} else {
				pendingCommand = menuItems[2];
				selectedIndex = 2;
			}
			break;
		case 7: // play mode select
			activeScreen = HangmanCanvas.textFont;
			allowBack = true;
			allowOk = true;
			centered = true;
			lostRound = true;
			hasHeader = false;
			hasFooter = true;
			aboutShown = true;
			menuItems[0] = messages[6];
			menuItems[countItems() + 1] = messages[16];
			menuItems[countItems() + 1] = messages[15];
			break;
		case 8: // category menu
			activeScreen = HangmanCanvas.textFont;
			allowBack = true;
			allowOk = true;
			centered = true;
			lostRound = true;
			hasHeader = false;
			hasFooter = true;
			aboutShown = true;
			menuItems[0] = messages[17];
			for (int i = 0; i < 6; i++) {
				menuItems[countItems() + 1] = wordList[i];
			}
			menuItems[countItems() + 1] = messages[25];
			break;
		case 9:
			activeScreen = HangmanCanvas.textFont;
			allowBack = true;
			allowOk = true;
			centered = true;
			lostRound = false;
			hasHeader = true;
			hasFooter = true;
			aboutShown = true;
			menuItems[0] = messages[16];
			menuItems[countItems() + 1] = messages[25];
			menuItems[countItems() + 1] = messages[64];
			break;
		case 10: // loading
			activeScreen = HangmanCanvas.textFont;
			allowBack = false;
			allowOk = true;
			centered = true;
			lostRound = false;
			hasHeader = false;
			hasFooter = true;
			aboutShown = false;
			break;
		case 11: // high scores
			activeScreen = HangmanCanvas.textFont;
			allowBack = false;
			allowOk = true;
			centered = true;
			lostRound = false;
			hasHeader = false;
			hasFooter = true;
			aboutShown = true;
			menuItems[0] = highlightText[4];
			break;
		case 13:
			activeScreen = HangmanCanvas.textFont;
			allowBack = true;
			allowOk = true;
			centered = true;
			lostRound = true;
			hasHeader = false;
			hasFooter = true;
			aboutShown = true;
			menuItems[0] = messages[8];
			menuItems[countItems() + 1] = messages[47];
			menuItems[countItems() + 1] = messages[48];

			break;
		case 14: // about
			activeScreen = HangmanCanvas.textFont;
			allowBack = false;
			allowOk = true;
			centered = false;
			lostRound = true;
			hasHeader = false;
			hasFooter = true;
			aboutShown = true;
			menuItems[0] = messages[11];
			menuItems[countItems() + 1] = messages[51] + " V. " + GameMIDlet.version + "\n\n"
					+ messages[52];

			cursor = 0;
			break;
		case 15:
			activeScreen = HangmanCanvas.textFont;
			allowBack = true;
			allowOk = true;
			centered = true;
			lostRound = true;
			hasHeader = false;
			hasFooter = true;
			aboutShown = true;
			menuItems[0] = messages[10];
			menuItems[countItems() + 1] = messages[57];
			menuItems[countItems() + 1] = messages[58];
			break;
		case 16:
			activeScreen = HangmanCanvas.textFont;
			allowBack = false;
			allowOk = true;
			centered = false;
			lostRound = true;
			hasHeader = false;
			hasFooter = true;
			aboutShown = true;
			menuItems[0] = messages[58];
			menuItems[countItems() + 1] = messages[50];
			cursor = 0;
			break;
		case 17:
			activeScreen = HangmanCanvas.textFont;
			allowBack = false;
			allowOk = true;
			centered = false;
			lostRound = true;
			hasHeader = false;
			hasFooter = true;
			aboutShown = true;
			menuItems[0] = messages[57];
			menuItems[countItems() + 1] = messages[49];
			cursor = 0;
			break;
		case 18:
			activeScreen = HangmanCanvas.textFont;
			allowBack = true;
			allowOk = true;
			centered = true;
			lostRound = false;
			hasHeader = true;
			hasFooter = true;
			aboutShown = false;
			menuItems[countItems() + 1] = messages[21];
			break;
		case 47:
			activeScreen = HangmanCanvas.textFont;
			allowBack = true;
			allowOk = true;
			centered = true;
			lostRound = true;
			hasHeader = false;
			hasFooter = true;
			aboutShown = true;
			menuItems[0] = messages[24];
			menuItems[countItems() + 1] = messages[25];
			menuItems[countItems() + 1] = messages[14];
			if (gameMode == 1) {
				menuItems[countItems() + 1] = messages[12];
			} else {
				menuItems[countItems() + 1] = messages[56];
			}

			break;
		}

		// Overrides the per-case values set above.
		hasFooter = centered || lostRound || hasHeader;

		if (!menuItems[1].equals("")) {
			hasTitle = true;
		}

		keyLocked = true;
		// With no preset choice the first entry is selected; otherwise the loop finds the slot
		// holding pendingCommand and stops once selectedIndex is set.
		if (pendingCommand.equals("")) {
			pendingCommand = menuItems[1];
			selectedIndex = 1;
		}
		else {
			int i = 0;
			for (; i < menuItems.length && selectedIndex == -1; i++) {
				if (pendingCommand.equals(menuItems[i])) {
					selectedIndex = i;
				}
			}
		}

		cursorY = countItems();
		// A title in slot 0 is counted in itemCount; drawMenuItems2 relies on this to find the
		// last row and single-item screens.
		itemCount = aboutShown ? (cursorY + 1) : cursorY;

		boxWidth2 = 108;

		if (screenState == 11) {
			// Subtraction binds before the shift, so this is (128 - 108) >> 1 = 10, centring the
			// 108 px box on the 128 px screen.
			boxX = 128 - boxWidth2 >> 1;
			// number of high score rows to show
			charWidth = highScores.length < 5 ? highScores.length : (currentScore <= 5 ? 5 : 6);
			// Rows are 25 px with 2 px gaps, so five rows need 5 * 25 + 4 * 2 = 133 px;
			// drawHighScores steps 27 px per row to match.
			gridWidth = charWidth * 25 + (charWidth - 1) * 2;
			contentHeight = gridWidth;
			// Space left after both banners, a strip of sprite frame 4 height plus 4 px above and
			// below the list, and 6 px padding.
			marginX = 128 - bannerHeight - dividerTop - ((bodySprite.frameHeight(4) + 4) << 1) - 6;
			menuY = dividerTop + 2 + 3;
			cameraX = 128 - bannerHeight - 2 - bodySprite.frameHeight(0) - 3;

			// The list only shrinks, and the frame strips are only used, when the rows overflow
			// even with the strips given back; otherwise the strips join the list area.
			if (contentHeight > marginX + ((bodySprite.frameHeight(4) + 4) << 1)) {
				while (contentHeight > marginX) {
					contentHeight--;
					dirty = true;
				}
				boxY = (dividerTop + bodySprite.frameHeight(4) + 4) + 3;
			} else {
				marginX += ((bodySprite.frameHeight(4) + 4) << 1);
				boxY = dividerTop + 3;
			}

			if (dirty) {
				// Rows that fit at the 27 px stride, plus two; 100 px gives 3 + 2 = 5, then one
				// less if that exceeds the row count chosen above.
				textX = contentHeight / 27 + 2;
				if (textX > charWidth) {
					textX--;
				}
				firstRow = 1;
				// boxWidth is the last 1-based score row drawn, inclusive.
				boxWidth = (firstRow + textX) - 1;
			} else {
				firstRow = 1;
				textX = charWidth;
				boxWidth = charWidth;
			}
			boxHeight = boxY;
			if (firstRow < 1)
				firstRow = 1;
			if (contentHeight < marginX)
				boxHeight += (marginX - contentHeight) >> 1;

			while (highScores.length < boxWidth - firstRow + 1) {
				while (charWidth < boxWidth - firstRow + 1) {
					boxWidth--;
				}
			}
		} else {
			boxX = 128 - boxWidth2 >> 1;
			marginX = 128 - bannerHeight - dividerTop - ((bodySprite.frameHeight(4) + 4) << 1) - 6;
			menuY = dividerTop + 2 + 3;
			cameraX = 128 - bannerHeight - 2 - bodySprite.frameHeight(0) - 3;

			if (screenState == 14 || screenState == 17 || screenState == 16) {
				// Text screens wrap the single body entry to the box width instead of listing
				// entries.
				grid = activeScreen.wrapLines(menuItems[1].toCharArray(), boxWidth2);
				contentHeight = grid.length * (activeScreen.spacing + activeScreen.height);
				dirty = false;
				while (contentHeight > marginX) {
					contentHeight--;
					dirty = true;
				}
				// Holds how many whole lines fit in marginX, not a pixel height.
				lineHeight = marginX / (activeScreen.spacing + activeScreen.height);
			} else {
				if (screenState != 8) {
					int w = 0;
					for (int k = 1; k <= itemCount; k++) {
						int ww = activeScreen.stringWidth(menuItems[k].toCharArray());
						// Widest entry plus 8 px padding.
						if (ww > w - 8) w = ww + 8;
					}
					columnWidth = w;

					if ((columnWidth - (columnWidth - 8)) % 2 != 0) {
						columnWidth++;
					}

					// Never wider than the 128 px screen.
					if (columnWidth > 128) columnWidth = 128;
				} else columnWidth = 128;

				contentHeight = cursorY * (activeScreen.height + activeScreen.spacing);

				dirty = false;
				// Drops whole rows until the list fits, so cursorY ends as the visible row count;
				// 6 rows of 12 px in 50 px leave 4.
				while (contentHeight > marginX) {
					contentHeight = contentHeight - (activeScreen.height + activeScreen.spacing);
					cursorY--;
					dirty = true;
				}
			}

			if (dirty) {
				boxY = (dividerTop + bodySprite.frameHeight(4) + 4) + 3;
			} else {
				// A list that fits is centred between the divider and the bottom banner; an
				// overflowing one starts below the sprite frame 4 strip.
				boxY = 3 + dividerTop + ((128 - dividerTop - bannerHeight - contentHeight - 6) >> 1);
			}
		}

		updateScroll();
		listMode = screenState;
	}

	private void updateScroll() {
		if (selectedIndex == 1) {
			cursorIndex = 1;
		} else if (menuItems[selectedIndex + 1].equals("")) {
			cursorIndex = (selectedIndex - cursorY) + 1;
		} else {
			// advance the first visible row until the selection is inside the window
			for (cursorIndex = 1; selectedIndex >= cursorY + cursorIndex - 1; cursorIndex++) {
			}
		}
	}

	private void clearMenuItems() {
		for (int i = 0; i < menuItems.length; i++)
			menuItems[i] = "";
	}

	private void initLayout() {
		if (assetsLoaded == false) {
			layoutCost = 5;
			loadAssets();
		}

		if (loaded == false) {
			layoutCost += 3;
			loadResources();
		}

		setupState();

		blackBoxHeight = 128 - bannerHeight - dividerTop - 6 - 5 - (titleFont.height + titleFont.spacing) - 3 - 5 - 2;
		blackBoxWidth = 100;
		blackBoxY = dividerTop + 3 + 5 + (titleFont.height + titleFont.spacing) + 3 + 5;
		blackBoxX = 14;

		hitCount = dividerTop + 3 + 5 + 3;

		letterY = 17;
		letterWidth = 94;
		lastRound = titleFont.height + titleFont.spacing;

		charSpacing = 1;
		debugMode = true;

		// Picked once; English, French and Italian share one keypad map. A language outside 0 to 4
		// leaves the table unset and cacheValid false.
		if (cacheValid == false) {
			switch (GameMIDlet.language) {
				case 0: // english
				case 1: // français
				case 3: // italiano
					activeCharTable = keypadMapPlain;
					cacheValid = true;
					break;
				case 2: // deutsch
					activeCharTable = keypadMapGerman;
					cacheValid = true;
					break;
				case 4: // español
					activeCharTable = keypadMapSpanish;
					cacheValid = true;
					break;
			}
		}
		// A saved game keeps its word and tries; only a fresh start picks a new word with six
		// tries.
		if (hasSave == false) {
			maxTries = 6;
			chooseWord();
		}

		redrawNeeded = true;

		// A fresh start in mode 2 marks every category finished.
		if (hasSave == false && gameMode == 2) {
			for (int i = 0; i < categoryFinished.length; i++) {
				categoryFinished[i] = true;
			}
		}
	}

	private void chooseWord() {
		if (gameMode == 2 && extraTriesPending) {
			// carry remaining tries over, plus up to two bonus tries, capped at six
			bonusTries = 2;
			// With maxTries 6 and 3 wrong, 3 left + 2 = 5 keeps both bonus tries; with 1 wrong, 5
			// + 2 = 7 drops one to stay at 6.
			while (maxTries - wrongCount + bonusTries > 6) {
				bonusTries--;
			}
			maxTries = maxTries - wrongCount + bonusTries;
			extraTriesPending = false;
		}
		// wordIndex is read just below, so the category is chosen first.
		resetRound();
		selectCategory();
		if (hasSave && categoryPlayed[wordIndex]) {
			restartCategory(wordIndex);
		}
		allLettersRevealed = false;
		wrongCount = 0;
		missedLetters = null;
		// One slot per allowed miss, each starting as 'a'.
		missedLetters = new char[maxTries];
		for (int i = 0; i < missedLetters.length; i++) {
			missedLetters[i] = 'a';
		}
		pickWord();
		findHashIndex();
		redrawNeeded = true;
		if (gameMode == 2) {
			prepareCampaignRound();
		}
		System.out.println("theWord:" + secretWord);
		System.out.println("posibleErrors: " + maxTries);
	}

	private void markHints() {
		if (hintFlags[wordIndex] == null)
			hintFlags[wordIndex] = new boolean[1 + wordLists[wordIndex].length];
		for (int h = 0; h < wordLists[wordIndex].length; h++) {
			if (!wordLists[wordIndex][h].startsWith("#")) {
				hintChars = BitmapFont.splitLines(wordLists[wordIndex][h].toCharArray(), 126, 8, 0);
				// Entries wrapping to at most two lines at 126 px stay unflagged.
				if (hintChars.length <= 2)
					continue;
			}
			// entry starts with # or wraps to more than two lines
			hintFlags[wordIndex][1 + h] = true;
		}
	}

	private void findHashIndex() {
		// walk back from the current word to the preceding # entry
		for (int searching = currentWordIndex - 1; !wordLists[wordIndex][searching].startsWith("#"); searching--) {
		}
	}
}
