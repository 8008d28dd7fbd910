package app.hangman;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.hangman2.GameMIDlet;

// Main game canvas; paint() draws the scene for the current state and screen.
public final class HangmanCanvas extends Canvas {
    /**
     * The accented names are written as Unicode escapes so they do not depend on the source file
     * encoding.
     */
    private static final String[] languageNames = {"ENGLISH", "FRAN\u00c7AIS", "DEUTSCH", "ITALIANO", "ESPA\u00d1OL"};
    private static String[] messages;
    private static String[] wordList;
    public static BitmapFont textFont;
    public static BitmapFont titleFont;
    private static SpriteSheet bodySprite;
    private boolean loaded;
    private boolean ready;
    private boolean linkPending;
    private long startTime2;
    private long elapsedTime;
    public long currentTime;
    private GameMIDlet midlet;
    /**
     * state and screenState are static, so every instance shares them.
     */
    public static byte state = 0;
    public static byte screenState;
    public long gameStart;
    private boolean centered;
    private boolean lostRound;
    private boolean hasHeader;
    private boolean hasFooter;
    private boolean aboutShown;
    public boolean needsRepaint;
    private byte keyState = 0;
    private int barWidth;
    public boolean messageVisible = false;
    public String statusText = "";
    private static byte layoutCost = 0;
    private static SpriteSheet backgroundSprite;
    private static SpriteSheet bodyFont;
    private static SpriteSheet armSprite;
    private static SpriteSheet buttonFont;
    private static SpriteSheet headSprite;
    private static Image background;
    public static boolean cheated = false;
    private int[][] cellPositions;
    private int[] hiScores;
    private short[][] hintChars;
    private String secretWord = "";
    private int hintCount;
    private String guessedText = "";
    /**
     * wordIndex starts at -1 and must point into wordList before any screen that draws
     * wordList[wordIndex] is shown.
     */
    private int wordIndex = -1;
    public byte gameMode = 0;
    private char[] alphabet;
    /**
     * The figure frame and message offsets below are computed as 6 - maxTries.
     */
    private int maxTries = 6;
    private boolean hintShown = false;
    private int wrongCount = 0;
    private int bodyStep;
    private int cursorMax;
    private int dragX;
    private long lastStepTime;
    private boolean editing = false;
    private long timeRemaining;
    private static int gameLevel;
    private boolean dirtyHead;
    private boolean dirtyArms;
    private boolean dirtyLegs;
    private boolean dirtyLetters;
    private boolean dirtyRope;
    private boolean dirtyScore;
    public boolean redrawNeeded;
    private boolean dirtyHint;
    private boolean clearScreen;
    private boolean dirtyTip;
    private boolean dirtyWord;
    private boolean dirtyTitle;
    private boolean animating;
    private boolean drawFrame;
    private boolean dirtyBanner;
    private long flagTime;
    private int armX;
    private int armY;
    private int gallowsWidth;
    private int headX;
    private int colSpan;
    private int scoreX;
    private int bannerTextY;
    private int scoreY;
    private int bodyX;
    private int bodyY;
    private int figureFrameY;
    private int centerX2;
    private int armY2;
    public int bannerHeight;
    public int topY;
    public int panelY;
    public int rotation;
    public GameScene currentScene;

    /**
     * redrawNeeded asks for a full redraw of the current screen, and the dirty fields gate single
     * parts within it.
     */
    public final void paint(Graphics g) {
        // Nothing is drawn until linkPending is set.
        if (!linkPending) {
            return;
        }
        // A non-null currentScene takes over painting completely, and the state switch is skipped.
        if (currentScene != null) {
            currentScene.a(g);
            return;
        }
        // state picks the top-level mode, and screenState picks the screen within states 2, 4 and
        // 5.
        switch(state) {
        case 0:
            if (redrawNeeded) {
                drawHangmanPart(g);
                return;
            }
            return;
        case 1:
            if (redrawNeeded) {
                clipScreen(g);
                g.setColor(65535);
                g.drawRect(32, 113, 64, 6);
                // A zero layoutCost would divide by zero in the width formula, so the bar is
                // skipped and the step counter is held at 0.
                if (layoutCost > 0) {
                    g.setColor(16763904);
                    // The bar grows from 1 toward 61 pixels over layoutCost paints. With
                    // layoutCost 4 the widths drawn are 1, 16, 31 and 46 before keyState wraps.
                    // Starting at x 34 keeps even a 61-pixel bar inside the 64-pixel outline that
                    // starts at x 32.
                    barWidth = ((60 * keyState) / layoutCost) + 1;
                    g.fillRect(34, 115, barWidth, 3);
                    // Each paint moves the bar one step. The clamp stops keyState from passing
                    // layoutCost, which also caps the width.
                    keyState++;
                    if (keyState > layoutCost) {
                        keyState = layoutCost;
                    }
                } else {
                    keyState = 0;
                }
                // When keyState reaches layoutCost the cycle restarts at 0, so the full-length bar
                // is never drawn and the bar keeps cycling while this state lasts.
                if (keyState == layoutCost && keyState != 0) {
                    keyState = 0;
                    return;
                }
                return;
            }
            return;
        // Unlike state 1, this draws on every paint without checking redrawNeeded.
        case 3:
            clipScreen(g);
            // Only the first paint of a cycle clears the 128x128 screen; later paints draw the
            // longer bar over the shorter one.
            if (keyState <= 0) {
                g.setColor(0);
                g.fillRect(0, 0, 128, 128);
            }
            g.setColor(65535);
            g.drawRect(32, 113, 64, 6);
            if (layoutCost > 0) {
                g.setColor(16763904);
                barWidth = ((60 * keyState) / layoutCost) + 1;
                g.fillRect(34, 115, barWidth, 3);
                keyState++;
                if (keyState > layoutCost) {
                    keyState = layoutCost;
                }
            } else {
                keyState = 0;
            }
            if (keyState == layoutCost && keyState != 0) {
                keyState = 0;
                return;
            }
            return;
        case 2:
        case 5:
            // The status overlay needs both flags. It is drawn before the screen below, so that
            // screen's own drawing lands on top of it.
            if (messageVisible && cheated) {
                clipScreen(g);
                // setColor uses only the low 24 bits, so this fills black. The rectangle runs past
                // the bottom edge and is cut off there.
                g.setColor(-16777216);
                g.fillRect(0, 10, 128, 128);
                titleFont.a(g, statusText, 0, 10, 128, 118, 20);
            }
            // Every branch of this switch returns, so control never falls through into state 4.
            switch(screenState) {
            case 2:
                if (redrawNeeded) {
                    drawBackground(g);
                    drawBottomTiles(g);
                    clipScreen(g);
                    // The banner text sits in the bottom bannerHeight rows.
                    titleFont.a(g, messages[65], 0, 128 - bannerHeight, 128, bannerHeight, 3);
                    // Clearing the flag makes this screen paint once per request.
                    redrawNeeded = false;
                    return;
                }
                return;
            default:
                // needsRepaint is a one-shot request, while the logo is drawn on every paint until
                // aboutShown is set.
                if (needsRepaint) {
                    drawScreen(g);
                    needsRepaint = false;
                }
                if (!aboutShown) {
                    drawLogo(g);
                }
                return;
            }
        case 4:
            // Every screen branch below returns, so the labels for state 6 and up are never
            // reached from here.
            switch(screenState) {
            case 43:
                if (redrawNeeded) {
                    clipScreen(g);
                    // A -1 result from this sprite call is what lets the step animation below
                    // start. Any other value leaves only the static scene.
                    int res = backgroundSprite.a(g, 0, currentTime - gameStart, 19, topY + 0 + 24, (byte) 0, false);
                    drawFrame(g);
                    for (int i = 0; i <= cursorMax; i++) {
                        drawHiddenLetter(g, i);
                    }
                    drawGridLines(g, 0);
                    if (res == -1) {
                        if (dirtyLegs) {
                            g.drawImage(background, 0, topY + 3, 20);
                            drawFrame(g);
                            drawGridLines(g, 0);
                        }
                        // lastStepTime is latched once, on the first paint after the intro returns
                        // -1, so the first step is timed from that moment.
                        if (!editing) {
                            lastStepTime = currentTime;
                            editing = true;
                        }
                        // Drawing cursorMax + bodyStep + 1 letters keeps every finished step
                        // visible while the next one plays.
                        for (int i2 = 0; i2 <= cursorMax + bodyStep; i2++) {
                            drawHiddenLetter(g, i2);
                        }
                        for (int i3 = 0; i3 < dragX && res == -1; i3++) {
                            // Only the step whose index equals bodyStep is animated; earlier steps
                            // are already drawn by the loop above.
                            if (bodyStep == i3) {
                                clipScreen(g);
                                // Rows are 13 pixels apart starting at y 40, so with cursorMax 2
                                // the first step is drawn at 40 + 3 * 13 = 79.
                                res = buttonFont.a(g, 3, currentTime - lastStepTime, 2, 40 + (((cursorMax + 1) + i3) * 13), (byte) 0, false);
                                headSprite.b(g, 0 + dragX, headX, colSpan, (byte) 0);
                                drawGridLines(g, 0);
                                // A -1 result moves on to the next step and restarts its timer, so
                                // the steps play one after another.
                                if (res == -1 && bodyStep < dragX) {
                                    bodyStep++;
                                    lastStepTime = currentTime;
                                }
                            }
                        }
                        // After all dragX steps the screen moves on: to 45 when hintCount is under
                        // 10, and to 46 otherwise.
                        if (res == -1 && bodyStep == dragX) {
                            setScreen(hintCount < 10 ? (byte) 45 : (byte) 46, currentTime);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 44:
                if (redrawNeeded) {
                    long key = 0;
                    // The clip leaves out the top topY rows and the bottom banner. With topY 20
                    // and bannerHeight 12 the area is 96 rows tall.
                    g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                    g.drawImage(background, 0, topY + 3, 20);
                    drawFrame(g);
                    for (int i5 = 0; i5 <= cursorMax + dragX; i5++) {
                        drawHiddenLetter(g, i5);
                    }
                    drawGridLines(g, 0);
                    clipScreen(g);
                    titleFont.a(g, messages[59], 21, topY + 24 + 3, 53, 44, 3);
                    drawMenuItems(g);
                    drawLabel(g, guessedText);
                    g.setColor(13158);
                    // The whole width of "99:99:99" is cleared, so a shorter time string leaves
                    // nothing of a longer earlier one behind.
                    int wb = textFont.a("99:99:99".toCharArray());
                    byte b = textFont.a;
                    g.fillRect(scoreX, scoreY, wb, b);
                    String str = formatTime(timeRemaining);
                    textFont.a(g, str, scoreX, scoreY, textFont.a(str.toCharArray()), b, 3);
                    bodySprite.a(g, 2, currentTime - gameStart, 23, bannerTextY, true);
                    armSprite.b(g, 0, armX, armY, (byte) 0);
                    return;
                }
                return;
            case 45:
                if (redrawNeeded) {
                    clipScreen(g);
                    drawTopTiles(g);
                    String msg = "";
                    // From 10 hints on, the header text is empty, but the top band is still
                    // redrawn.
                    if (hintCount < 5) {
                        msg = messages[61];
                    } else if (hintCount < 10) {
                        msg = messages[60];
                    }
                    clipScreen(g);
                    titleFont.a(g, msg, 0, 0, 128, topY, 3);
                    long key2 = 0;
                    g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                    g.drawImage(background, 0, topY + 3, 20);
                    drawFrame(g);
                    for (int i6 = 0; i6 <= cursorMax + dragX; i6++) {
                        drawHiddenLetter(g, i6);
                    }
                    // Adding 6 - maxTries shifts the frame so that the last frame is the same for
                    // any maxTries. With maxTries 4 and wrongCount 1 the frame is 3, and
                    // wrongCount equal to maxTries always gives frame 6.
                    headSprite.b(g, 0 + wrongCount + (6 - maxTries), headX, colSpan, (byte) 0);
                    drawGridLines(g, 0);
                    drawMenuItems(g);
                    drawLabel(g, guessedText);
                    g.setColor(13158);
                    int wb2 = textFont.a("99:99:99".toCharArray());
                    byte b2 = textFont.a;
                    g.fillRect(scoreX, scoreY, wb2, b2);
                    String str2 = formatTime(timeRemaining);
                    textFont.a(g, str2, scoreX, scoreY, textFont.a(str2.toCharArray()), b2, 3);
                    bodySprite.a(g, 2, currentTime - gameStart, 23, bannerTextY, true);
                    return;
                }
                return;
            case 46:
                if (redrawNeeded) {
                    long key3 = 0;
                    g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                    g.drawImage(background, 0, topY + 3, 20);
                    drawFrame(g);
                    // All maxTries letter slots are drawn here, not only those up to cursorMax.
                    for (int i7 = 0; i7 < maxTries; i7++) {
                        drawHiddenLetter(g, i7);
                    }
                    headSprite.b(g, 0 + wrongCount + (6 - maxTries), headX, colSpan, (byte) 0);
                    drawGridLines(g, 0);
                    drawMenuItems(g);
                    drawLabel(g, guessedText);
                    g.setColor(13158);
                    int wb3 = textFont.a("99:99:99".toCharArray());
                    byte b3 = textFont.a;
                    g.fillRect(scoreX, scoreY, wb3, b3);
                    String str3 = formatTime(timeRemaining);
                    textFont.a(g, str3, scoreX, scoreY, textFont.a(str3.toCharArray()), b3, 3);
                    bodySprite.a(g, 2, currentTime - gameStart, 23, bannerTextY, true);
                    armSprite.b(g, 0, armX, armY, (byte) 0);
                    // redrawNeeded is already true here, so the header block always runs.
                    if (redrawNeeded || dirtyHead) {
                        drawHeader(g);
                        if (dirtyTitle) {
                            clipScreen(g);
                            titleFont.a(g, wordList[wordIndex], 0, 1, 128, titleFont.a, 3);
                        }
                        if (redrawNeeded && dirtyWord) {
                            // Each hintChars entry holds an inclusive start and end index into
                            // secretWord, and both must lie inside the word. Spaces get no cell.
                            for (int i8 = 0; i8 < hintChars.length; i8++) {
                                for (int j = hintChars[i8][0]; j <= hintChars[i8][1]; j++) {
                                    if (secretWord.charAt(j) != ' ') {
                                        clipScreen(g);
                                        // The full letter cell is drawn only when drawTimeCell
                                        // returns -1.
                                        if (drawTimeCell(g, false, false, false, false, cellPositions[j][0], cellPositions[j][1], false) == -1) {
                                            boolean bk = true;
                                            // The first flag stays true only at the first index of
                                            // a range, or from index 2 on right after a space, so
                                            // it is set only where a run of cells begins.
                                            if (j != hintChars[i8][0] && (j <= 1 || secretWord.charAt(j - 1) != ' ')) {
                                                bk = false;
                                            }
                                            drawLetterCell(g, bk, true, true, true, cellPositions[j][0], cellPositions[j][1], false);
                                        }
                                        // Row j of cellPositions gives the x and y of cell j, so
                                        // cellPositions needs at least as many rows as secretWord
                                        // has characters.
                                        if (buttonFont.a(g, 0, flagTime, cellPositions[j][0], cellPositions[j][1], (byte) 0, false) == -1) {
                                            buttonFont.b(g, 5, cellPositions[j][0], cellPositions[j][1], (byte) 0);
                                        }
                                    }
                                }
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            default:
                return;
            case 20:
                if (redrawNeeded) {
                    // redrawNeeded is already true inside this block, so each part below is
                    // redrawn whatever its dirty flag.
                    if (redrawNeeded || dirtyLegs) {
                        g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                        // The background and the grid both shift left by gameLevel pixels.
                        g.drawImage(background, -gameLevel, topY + 3, 20);
                        drawGridLines(g, -gameLevel);
                        dirtyLegs = false;
                    }
                    if (redrawNeeded || dirtyHead) {
                        drawTopTiles(g);
                        dirtyHead = false;
                    }
                    if (redrawNeeded || dirtyArms) {
                        drawMenuItems(g);
                        dirtyArms = false;
                    }
                    if (redrawNeeded || dirtyRope) {
                        drawFrame(g);
                        dirtyLetters = false;
                    }
                    // Clearing redrawNeeded makes this screen draw once per request.
                    redrawNeeded = false;
                    return;
                }
                return;
            case 21:
                if (redrawNeeded) {
                    g.drawImage(background, bodyX, topY + 3, 20);
                    drawGridLines(g, bodyX);
                    if (redrawNeeded || dirtyHead) {
                        drawTopTiles(g);
                        dirtyHead = false;
                    }
                    if (redrawNeeded || dirtyArms) {
                        drawMenuItems(g);
                        dirtyArms = false;
                    }
                    if (redrawNeeded || dirtyRope) {
                        drawFrame(g);
                        return;
                    }
                    return;
                }
                return;
            case 22:
                if (redrawNeeded) {
                    if (redrawNeeded || dirtyHead) {
                        drawTopTiles(g);
                        dirtyHead = false;
                    }
                    if (redrawNeeded || dirtyLegs) {
                        g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                        g.drawImage(background, 0, topY + 3, 20);
                        drawGridLines(g, 0);
                    }
                    if (redrawNeeded || dirtyArms) {
                        drawMenuItems(g);
                        dirtyArms = false;
                    }
                    if (redrawNeeded || dirtyRope) {
                        drawFrame(g);
                        dirtyLetters = false;
                    }
                    clipScreen(g);
                    bodyFont.b(g, 0, bodyY, figureFrameY, (byte) 0);
                    if (centered) {
                        drawTitle(g);
                        return;
                    }
                    return;
                }
                return;
            case 23:
                if (redrawNeeded) {
                    if (redrawNeeded || dirtyHead) {
                        drawTopTiles(g);
                        dirtyHead = false;
                    }
                    if (redrawNeeded || dirtyLegs) {
                        g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                        g.drawImage(background, 0, topY + 3, 20);
                        drawGridLines(g, 0);
                        drawGridLines(g, 0);
                        dirtyLegs = false;
                    }
                    if (redrawNeeded || dirtyArms) {
                        drawMenuItems(g);
                        dirtyArms = false;
                    }
                    if (redrawNeeded || dirtyRope) {
                        drawFrame(g);
                        dirtyRope = false;
                    }
                    clipScreen(g);
                    bodyFont.a(g, 0, currentTime - gameStart, bodyY, figureFrameY, (byte) 0, true);
                    if (centered) {
                        drawTitle(g);
                    }
                    // layoutText runs only while drawFrame is false. Setting drawFrame here stops
                    // later paints from laying the text out again.
                    if (!drawFrame) {
                        // centerX2 >> 2 gives the left margin, and twice that is taken off the
                        // width. With centerX2 64 the text box starts at x 16 and is 96 pixels
                        // wide.
                        int x = centerX2 >> 1 >> 1;
                        int y = 128 - armY2 - 2;
                        layoutText(messages[18], x, y, 128 - (x << 1), y);
                        drawFrame = true;
                    }
                    if (redrawNeeded || animating) {
                        drawPanel(g, true);
                        // The panel animation stops once rotation equals panelY plus half of
                        // titleFont.b.
                        if (rotation == panelY + (titleFont.b >> 1)) {
                            animating = false;
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 24:
                if (redrawNeeded) {
                    if (redrawNeeded || dirtyHead) {
                        drawTopTiles(g);
                        dirtyHead = false;
                    }
                    if (redrawNeeded || dirtyLegs) {
                        g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                        g.drawImage(background, bodyX, topY + 3, 20);
                        drawGridLines(g, 0);
                        dirtyLegs = false;
                    }
                    if (redrawNeeded || dirtyArms) {
                        drawMenuItems(g);
                        dirtyArms = false;
                    }
                    if (redrawNeeded || dirtyRope) {
                        drawFrame(g);
                        dirtyRope = false;
                    }
                    clipScreen(g);
                    bodyFont.a(g, 0, currentTime - gameStart, bodyY, figureFrameY, (byte) 0, true);
                    if (centered) {
                        drawTitle(g);
                    }
                    if (!drawFrame) {
                        // Modes other than 1 and 2 lay out no text, but drawFrame is still set.
                        if (gameMode == 2) {
                            int x2 = centerX2 >> 1 >> 1;
                            int y2 = 128 - armY2 - 2;
                            layoutText(messages[20], x2, y2, 128 - (x2 << 1), y2);
                        } else if (gameMode == 1) {
                            int x3 = centerX2 >> 1 >> 1;
                            int y3 = 128 - armY2 - 2;
                            layoutText(messages[19], x3, y3, 128 - (x3 << 1), y3);
                        }
                        drawFrame = true;
                    }
                    if (redrawNeeded || animating) {
                        drawPanel(g, true);
                        animating = false;
                        return;
                    }
                    return;
                }
                return;
            case 25:
                if (redrawNeeded) {
                    if (redrawNeeded || dirtyHead) {
                        drawTopTiles(g);
                        dirtyHead = false;
                    }
                    if (redrawNeeded || dirtyLegs) {
                        g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                        g.drawImage(background, bodyX, topY + 3, 20);
                        drawGridLines(g, 0);
                    }
                    if (redrawNeeded || dirtyArms) {
                        drawMenuItems(g);
                    }
                    if (dirtyRope) {
                        drawFrame(g);
                    }
                    clipScreen(g);
                    bodyFont.b(g, 0, bodyY, figureFrameY, (byte) 0);
                    if (centered) {
                        drawTitle(g);
                        return;
                    }
                    return;
                }
                return;
            case 26:
                if (redrawNeeded) {
                    if (redrawNeeded || dirtyLegs) {
                        g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                        g.drawImage(background, bodyX, topY + 3, 20);
                        drawGridLines(g, 0);
                    }
                    if (redrawNeeded || dirtyArms) {
                        drawMenuItems(g);
                        dirtyArms = false;
                    }
                    if (redrawNeeded || dirtyRope) {
                        drawFrame(g);
                    }
                    redrawNeeded = false;
                    return;
                }
                return;
            case 27:
                if (redrawNeeded) {
                    if (redrawNeeded || dirtyLegs) {
                        g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                        g.drawImage(background, bodyX, topY + 3, 20);
                        drawGridLines(g, 0);
                    }
                    if (redrawNeeded || dirtyRope) {
                        drawFrame(g);
                    }
                    if (redrawNeeded || dirtyLetters) {
                        for (int i9 = 0; i9 < maxTries; i9++) {
                            drawHiddenLetter(g, i9);
                        }
                    }
                    if (redrawNeeded || dirtyScore) {
                        g.setColor(13158);
                        int w2 = textFont.a("99:99:99".toCharArray());
                        byte b4 = textFont.a;
                        g.fillRect(scoreX, scoreY, w2, b4);
                        String str4 = formatTime(timeRemaining);
                        textFont.a(g, str4, scoreX, scoreY, textFont.a(str4.toCharArray()), b4, 3);
                        bodySprite.a(g, 2, currentTime - gameStart, 23, bannerTextY, true);
                        dirtyScore = false;
                    }
                    if (redrawNeeded || dirtyArms) {
                        drawMenuItems(g);
                    }
                    clipScreen(g);
                    armSprite.b(g, 0, armX, armY, (byte) 0);
                    if (redrawNeeded || dirtyHead) {
                        drawHeader(g);
                        if (redrawNeeded && dirtyTitle) {
                            clipScreen(g);
                            titleFont.a(g, wordList[wordIndex], 0, 1, 128, titleFont.a, 3);
                        }
                        if (redrawNeeded && dirtyWord) {
                            for (int i10 = 0; i10 < hintChars.length; i10++) {
                                for (int j4 = hintChars[i10][0]; j4 <= hintChars[i10][1]; j4++) {
                                    if (secretWord.charAt(j4) != ' ') {
                                        clipScreen(g);
                                        if (drawTimeCell(g, false, false, false, false, cellPositions[j4][0], cellPositions[j4][1], false) == -1) {
                                            boolean bk2 = true;
                                            if (j4 != hintChars[i10][0] && (j4 <= 1 || secretWord.charAt(j4 - 1) != ' ')) {
                                                bk2 = false;
                                            }
                                            drawLetterCell(g, bk2, true, true, true, cellPositions[j4][0], cellPositions[j4][1], false);
                                        }
                                        if (buttonFont.a(g, 0, flagTime, cellPositions[j4][0], cellPositions[j4][1], (byte) 0, false) == -1) {
                                            buttonFont.b(g, 5, cellPositions[j4][0], cellPositions[j4][1], (byte) 0);
                                        }
                                    }
                                }
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 28:
                if (redrawNeeded) {
                    g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                    g.drawImage(background, bodyX, topY + 3, 20);
                    clipScreen(g);
                    backgroundSprite.a(g, 0, currentTime - gameStart, 19, topY + 0 + 24, (byte) 0, false);
                    drawGridLines(g, 0);
                    if (redrawNeeded || dirtyRope) {
                        drawFrame(g);
                    }
                    if (redrawNeeded || dirtyArms) {
                        drawMenuItems(g);
                        dirtyArms = false;
                    }
                    if (redrawNeeded || dirtyHint) {
                        drawLabel(g, guessedText);
                        drawHelpIcon(g);
                        dirtyHint = false;
                    }
                    if (redrawNeeded || dirtyLetters) {
                        for (int i11 = 0; i11 < maxTries; i11++) {
                            drawHiddenLetter(g, i11);
                        }
                    }
                    if (redrawNeeded || dirtyScore) {
                        g.setColor(13158);
                        int w3 = textFont.a("99:99:99".toCharArray());
                        byte b5 = textFont.a;
                        g.fillRect(scoreX, scoreY, w3, b5);
                        String str5 = formatTime(timeRemaining);
                        textFont.a(g, str5, scoreX, scoreY, textFont.a(str5.toCharArray()), b5, 3);
                        bodySprite.a(g, 2, currentTime - gameStart, 23, bannerTextY, true);
                        return;
                    }
                    return;
                }
                return;
            case 29:
                // redrawNeeded is forced on, so the word and title are redrawn on every paint of
                // this screen. It is cleared again before returning.
                redrawNeeded = true;
                if (redrawNeeded || dirtyWord) {
                    drawTopTiles(g);
                    for (int i12 = 0; i12 < hintChars.length; i12++) {
                        for (int j5 = hintChars[i12][0]; j5 <= hintChars[i12][1]; j5++) {
                            // Spaces, apostrophes and hyphens get no cell. A letter right after
                            // one of them starts a new run, as does the first index of each range.
                            if (!(secretWord.charAt(j5) == ' ' || secretWord.charAt(j5) == '\'' || secretWord.charAt(j5) == '-')) {
                                clipScreen(g);
                                boolean bk3 = true;
                                if (j5 != hintChars[i12][0] && (j5 <= 1 || (secretWord.charAt(j5 - 1) != ' ' && secretWord.charAt(j5 - 1) != '\'' && secretWord.charAt(j5 - 1) != '-'))) {
                                    bk3 = false;
                                }
                                drawLetterCell(g, bk3, true, true, true, cellPositions[j5][0], cellPositions[j5][1], false);
                            }
                            // When the third entry of a cellPositions row is 1, the letter is
                            // drawn in that cell.
                            if (cellPositions[j5][2] == 1) {
                                drawLetter(g, j5);
                            }
                        }
                    }
                    clipScreen(g);
                    titleFont.a(g, wordList[wordIndex], 0, 1, 128, titleFont.a, 3);
                    dirtyWord = false;
                }
                // When dirtyLegs is set the full background is redrawn once; otherwise only the
                // figure area is refreshed on each paint.
                if (dirtyLegs) {
                    g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                    g.drawImage(background, 0, topY + 3, 20);
                    headSprite.b(g, 0 + wrongCount + (6 - maxTries), headX, colSpan, (byte) 0);
                    drawGridLines(g, 0);
                    drawFrame(g);
                    dirtyLegs = false;
                } else {
                    g.setClip(16, topY + 3, 128, 128);
                    clipScreen(g);
                    backgroundSprite.a(g, 2, currentTime - gameStart, 19, topY + 0 + 24, (byte) 0, true);
                    headSprite.b(g, 0, headX, colSpan, (byte) 0);
                    headSprite.b(g, 0 + wrongCount + (6 - maxTries), headX, colSpan, (byte) 0);
                    drawGridLines(g, 0);
                    drawFrame(g);
                }
                if (dirtyRope) {
                    drawFrame(g);
                    dirtyRope = false;
                }
                if (dirtyArms) {
                    drawMenuItems(g);
                    dirtyArms = false;
                }
                if (dirtyHint) {
                    drawLabel(g, guessedText);
                    drawHelpIcon(g);
                }
                if (dirtyLetters) {
                    for (int i13 = 0; i13 < maxTries; i13++) {
                        drawHiddenLetter(g, i13);
                    }
                    dirtyLetters = false;
                }
                if (clearScreen) {
                    // hiScores is indexed like cellPositions, so it must not be longer than
                    // cellPositions.
                    for (int i14 = 0; i14 < hiScores.length; i14++) {
                        if (hiScores[i14] == 1) {
                            drawLetter(g, i14);
                        }
                    }
                    clearScreen = false;
                }
                if (dirtyTip) {
                    // wrongCount must be at least 1 here, or the index is -1.
                    drawHiddenLetter(g, wrongCount - 1);
                    dirtyTip = false;
                }
                if (dirtyScore) {
                    g.setColor(13158);
                    int w4 = textFont.a("99:99:99".toCharArray());
                    byte b6 = textFont.a;
                    g.fillRect(scoreX, scoreY, w4, b6);
                    String str6 = formatTime(timeRemaining);
                    textFont.a(g, str6, scoreX, scoreY, textFont.a(str6.toCharArray()), b6, 3);
                    bodySprite.a(g, 2, currentTime - gameStart, 23, bannerTextY, true);
                }
                redrawNeeded = false;
                return;
            case 30:
                return;
            case 31:
                if (redrawNeeded) {
                    drawTopTiles(g);
                    clipScreen(g);
                    titleFont.a(g, wordList[wordIndex], 0, 1, 128, titleFont.a, 3);
                    // The outer loop redraws the whole word once per cell before handling that
                    // cell's own flag.
                    for (int i15 = 0; i15 < cellPositions.length; i15++) {
                        for (int j6 = 0; j6 < hintChars.length; j6++) {
                            for (int i16 = hintChars[j6][0]; i16 <= hintChars[j6][1]; i16++) {
                                if (!(secretWord.charAt(i16) == ' ' || secretWord.charAt(i16) == '\'' || secretWord.charAt(i16) == '-')) {
                                    clipScreen(g);
                                    boolean bk4 = true;
                                    if (i16 != hintChars[j6][0] && (i16 <= 1 || (secretWord.charAt(i16 - 1) != ' ' && secretWord.charAt(i16 - 1) != '\'' && secretWord.charAt(i16 - 1) != '-'))) {
                                        bk4 = false;
                                    }
                                    drawLetterCell(g, bk4, true, true, true, cellPositions[i16][0], cellPositions[i16][1], false);
                                }
                                if (cellPositions[i16][2] == 1) {
                                    drawLetter(g, i16);
                                }
                            }
                        }
                        // A flagged cell is blanked 7 by 10 pixels inside its 1-pixel border
                        // before it is redrawn. hintShown ends up following the result for the
                        // last flagged cell.
                        if (hiScores[i15] == 1) {
                            clipScreen(g);
                            g.setColor(0);
                            g.fillRect(cellPositions[i15][0] + 1, cellPositions[i15][1] + 1, 7, 10);
                            if (drawTimeCell(g, false, false, false, false, cellPositions[i15][0], cellPositions[i15][1], false) == -1) {
                                drawLetter(g, i15);
                                hintShown = true;
                            } else {
                                hintShown = false;
                            }
                        }
                    }
                    if (dirtyLegs) {
                        g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                        g.drawImage(background, 0, topY + 3, 20);
                        headSprite.b(g, 0 + wrongCount + (6 - maxTries), headX, colSpan, (byte) 0);
                        drawGridLines(g, 0);
                        drawFrame(g);
                        dirtyLegs = false;
                    } else {
                        g.setClip(16, topY + 3, 128, 128);
                        clipScreen(g);
                        backgroundSprite.a(g, 2, currentTime - gameStart, 19, topY + 0 + 24, (byte) 0, true);
                        headSprite.b(g, 0, headX, colSpan, (byte) 0);
                        headSprite.b(g, 0 + wrongCount + (6 - maxTries), headX, colSpan, (byte) 0);
                        drawGridLines(g, 0);
                        drawFrame(g);
                    }
                    drawFrame(g);
                    drawMenuItems(g);
                    drawLabel(g, guessedText);
                    drawHelpIcon(g);
                    for (int i17 = 0; i17 < maxTries; i17++) {
                        drawHiddenLetter(g, i17);
                    }
                    for (int i18 = 0; i18 < hiScores.length; i18++) {
                        if (hiScores[i18] == 1) {
                            drawLetter(g, i18);
                        }
                    }
                    g.setColor(13158);
                    int w5 = textFont.a("99:99:99".toCharArray());
                    byte b7 = textFont.a;
                    g.fillRect(scoreX, scoreY, w5, b7);
                    String str7 = formatTime(timeRemaining);
                    textFont.a(g, str7, scoreX, scoreY, textFont.a(str7.toCharArray()), b7, 3);
                    bodySprite.a(g, 2, currentTime - gameStart, 23, bannerTextY, true);
                    return;
                }
                // Without redrawNeeded, only the cells flagged in hiScores are refreshed.
                for (int i19 = 0; i19 < hiScores.length; i19++) {
                    if (hiScores[i19] == 1) {
                        clipScreen(g);
                        g.setColor(0);
                        g.fillRect(cellPositions[i19][0] + 1, cellPositions[i19][1] + 1, 7, 10);
                        if (drawTimeCell(g, false, false, false, false, cellPositions[i19][0], cellPositions[i19][1], false) == -1) {
                            drawLetter(g, i19);
                        }
                    }
                }
                return;
            case 32:
                if (redrawNeeded) {
                    g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                    g.drawImage(background, 0, topY + 3, 20);
                    drawFrame(g);
                    for (int i20 = 0; i20 < maxTries; i20++) {
                        drawHiddenLetter(g, i20);
                    }
                    long key5 = 0;
                    int ex = 0;
                    // Letter rows start at y 40 and are 13 pixels apart, so wrongCount 3 puts this
                    // row at y 66. wrongCount must be at least 1 here, both for the row and for
                    // the alphabet index.
                    int ey = 40 + ((wrongCount - 1) * 13);
                    int dgr = 0;
                    headSprite.b(g, 0 + wrongCount + (6 - maxTries), headX, colSpan, (byte) 0);
                    drawGridLines(g, 0);
                    int res2 = drawTimeCell(g, false, false, false, false, 2, ey, true);
                    // An alphabet slot holding 'a' is left blank.
                    if (res2 == -1 && alphabet[wrongCount - 1] != 'a') {
                        clipScreen(g);
                        textFont.a(g, String.valueOf(alphabet[wrongCount - 1]), 3, ey + 1, 7, 10, 3);
                    }
                    drawGridLines(g, 0);
                    drawMenuItems(g);
                    drawLabel(g, guessedText);
                    g.setColor(13158);
                    int w6 = textFont.a("99:99:99".toCharArray());
                    byte b8 = textFont.a;
                    g.fillRect(scoreX, scoreY, w6, b8);
                    String str8 = formatTime(timeRemaining);
                    textFont.a(g, str8, scoreX, scoreY, textFont.a(str8.toCharArray()), b8, 3);
                    bodySprite.a(g, 2, currentTime - gameStart, 23, bannerTextY, true);
                    armSprite.a(g, 0, currentTime - gameStart, armX, armY, (byte) 0, true);
                    if (!drawFrame) {
                        int x4 = centerX2 >> 1 >> 1;
                        int y4 = 128 - armY2 - 2;
                        // The message index uses the same 6 - maxTries offset as the figure
                        // frames. With maxTries 6 and wrongCount 1 it is 33, and wrongCount equal
                        // to maxTries always gives 38.
                        layoutText(messages[33 + (6 - maxTries) + wrongCount - 1], x4, y4, 128 - x4 - gallowsWidth, y4);
                        drawFrame = true;
                    }
                    drawPanel(g, false);
                    return;
                }
                return;
            case 33:
            case 35:
                if (redrawNeeded || dirtyHead) {
                    drawTopTiles(g);
                    clipScreen(g);
                    titleFont.a(g, wordList[wordIndex], 0, 1, 128, titleFont.a, 3);
                    for (int i21 = 0; i21 < cellPositions.length; i21++) {
                        for (int j7 = 0; j7 < hintChars.length; j7++) {
                            for (int i22 = hintChars[j7][0]; i22 <= hintChars[j7][1]; i22++) {
                                if (!(secretWord.charAt(i22) == ' ' || secretWord.charAt(i22) == '\'' || secretWord.charAt(i22) == '-')) {
                                    clipScreen(g);
                                    boolean bk5 = true;
                                    if (i22 != hintChars[j7][0] && (i22 <= 1 || (secretWord.charAt(i22 - 1) != ' ' && secretWord.charAt(i22 - 1) != '\'' && secretWord.charAt(i22 - 1) != '-'))) {
                                        bk5 = false;
                                    }
                                    drawLetterCell(g, bk5, true, true, true, cellPositions[i22][0], cellPositions[i22][1], false);
                                }
                                if (cellPositions[i22][2] == 1) {
                                    drawLetter(g, i22);
                                }
                            }
                        }
                    }
                    // Only the word block depends on redrawNeeded or dirtyHead; everything from
                    // the background down is drawn on every paint.
                    dirtyHead = false;
                }
                g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                g.drawImage(background, 0, topY + 3, 20);
                drawFrame(g);
                for (int i23 = 0; i23 < maxTries; i23++) {
                    drawHiddenLetter(g, i23);
                }
                headSprite.b(g, 0 + wrongCount + (6 - maxTries), headX, colSpan, (byte) 0);
                drawGridLines(g, 0);
                drawMenuItems(g);
                drawLabel(g, guessedText);
                g.setColor(13158);
                int w7 = textFont.a("99:99:99".toCharArray());
                byte b9 = textFont.a;
                g.fillRect(scoreX, scoreY, w7, b9);
                String str9 = formatTime(timeRemaining);
                textFont.a(g, str9, scoreX, scoreY, textFont.a(str9.toCharArray()), b9, 3);
                bodySprite.a(g, 2, currentTime - gameStart, 23, bannerTextY, true);
                bodyFont.b(g, 0, bodyY, figureFrameY, (byte) 0);
                if (centered) {
                    drawTitle(g);
                }
                armSprite.b(g, 0, armX, armY, (byte) 0);
                redrawNeeded = false;
                return;
            case 34:
                if (redrawNeeded) {
                    g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                    g.drawImage(background, 0, topY + 3, 20);
                    drawFrame(g);
                    for (int i24 = 0; i24 < maxTries; i24++) {
                        drawHiddenLetter(g, i24);
                    }
                    int ey2 = 40 + ((wrongCount - 1) * 13);
                    int key6 = 0;
                    headSprite.b(g, 0 + wrongCount + (6 - maxTries), headX, colSpan, (byte) 0);
                    drawGridLines(g, 0);
                    int res3 = drawTimeCell(g, false, false, false, false, 2, ey2, true);
                    if (res3 == -1 && alphabet[wrongCount - 1] != 'a') {
                        clipScreen(g);
                        textFont.a(g, String.valueOf(alphabet[wrongCount - 1]), 3, ey2 + 1, 7, 11, 3);
                    }
                    drawGridLines(g, 0);
                    drawMenuItems(g);
                    drawLabel(g, guessedText);
                    g.setColor(13158);
                    int w8 = textFont.a("99:99:99".toCharArray());
                    byte b10 = textFont.a;
                    g.fillRect(scoreX, scoreY, w8, b10);
                    String str10 = formatTime(timeRemaining);
                    textFont.a(g, str10, scoreX, scoreY, textFont.a(str10.toCharArray()), b10, 3);
                    bodySprite.a(g, 2, currentTime - gameStart, 23, bannerTextY, true);
                    clipScreen(g);
                    bodyFont.a(g, 0, currentTime - gameStart, bodyY, figureFrameY, (byte) 0, true);
                    if (centered) {
                        drawTitle(g);
                    }
                    if (!drawFrame) {
                        int x5 = centerX2 >> 1 >> 1;
                        int y5 = 128 - armY2 - 2;
                        layoutText(messages[33 + (6 - maxTries) + wrongCount - 1], x5, y5, 128 - (x5 << 1), y5);
                        drawFrame = true;
                    }
                    drawPanel(g, true);
                    return;
                }
                return;
            case 36:
                if (redrawNeeded) {
                    g.setColor(13158);
                    int wb4 = textFont.a("99:99:99".toCharArray());
                    byte b11 = textFont.a;
                    g.fillRect(scoreX, scoreY, wb4, b11);
                    String str11 = formatTime(timeRemaining);
                    textFont.a(g, str11, scoreX, scoreY, textFont.a(str11.toCharArray()), b11, 3);
                    bodySprite.a(g, 2, currentTime - gameStart, 23, bannerTextY, true);
                    if (redrawNeeded || dirtyHint) {
                        drawMenuItems(g);
                        drawLabel(g, guessedText);
                        dirtyHint = false;
                    }
                    if (!drawFrame) {
                        // The variant is picked once, when the text is laid out, so it stays the
                        // same from paint to paint.
                        int variant = randomRange(0, 1);
                        int x6 = centerX2 >> 1 >> 1;
                        int y6 = 128 - armY2 - 2;
                        layoutText(messages[31 + variant], x6, y6, 128 - x6 - gallowsWidth, 128);
                        drawFrame = true;
                    }
                    drawPanel(g, false);
                    return;
                }
                return;
            case 37:
            case 38:
                if (redrawNeeded) {
                    // Both branches pick messages[22].
                    String nextStr = messages[(screenState == 37 || screenState == 38) ? (char) 22 : (char) 22];
                    if (redrawNeeded || dirtyWord) {
                        drawTopTiles(g);
                        for (int i25 = 0; i25 < hintChars.length; i25++) {
                            for (int j8 = hintChars[i25][0]; j8 <= hintChars[i25][1]; j8++) {
                                if (!(secretWord.charAt(j8) == ' ' || secretWord.charAt(j8) == '\'' || secretWord.charAt(j8) == '-')) {
                                    clipScreen(g);
                                    boolean bk6 = true;
                                    if (j8 != hintChars[i25][0] && (j8 <= 1 || (secretWord.charAt(j8 - 1) != ' ' && secretWord.charAt(j8 - 1) != '\'' && secretWord.charAt(j8 - 1) != '-'))) {
                                        bk6 = false;
                                    }
                                    drawLetterCell(g, bk6, true, true, true, cellPositions[j8][0], cellPositions[j8][1], false);
                                }
                                drawLetter(g, j8);
                                dirtyWord = false;
                            }
                            clipScreen(g);
                            titleFont.a(g, wordList[wordIndex], 0, 1, 128, titleFont.a, 3);
                        }
                        // redrawNeeded is cleared here, so the blocks below run only for their own
                        // dirty flags.
                        redrawNeeded = false;
                    }
                    if (redrawNeeded || dirtyLegs) {
                        g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                        g.drawImage(background, 0, topY + 3, 20);
                        clipScreen(g);
                        int res4 = backgroundSprite.a(g, 1, currentTime - gameStart, 19, topY + 0 + 24, (byte) 0, false);
                        drawGridLines(g, 0);
                        drawFrame(g);
                        // A -1 from the sprite call clears dirtyLegs and sets dirtyBanner, so the
                        // banner below is drawn in the same paint.
                        if (res4 == -1) {
                            dirtyLegs = false;
                            dirtyBanner = true;
                        }
                    }
                    if (redrawNeeded || dirtyBanner) {
                        drawGridLines(g, 0);
                        clipScreen(g);
                        titleFont.a(g, nextStr, 21, topY + 24 + 3, 53, 44, 3);
                        dirtyBanner = false;
                    }
                    if (redrawNeeded || dirtyRope) {
                        drawFrame(g);
                    }
                    if (redrawNeeded || dirtyArms) {
                        drawMenuItems(g);
                        dirtyArms = false;
                    }
                    if (redrawNeeded || dirtyLetters) {
                        for (int i26 = 0; i26 < maxTries; i26++) {
                            drawHiddenLetter(g, i26);
                        }
                    }
                    if (redrawNeeded || dirtyScore) {
                        g.setColor(13158);
                        int w9 = textFont.a("99:99:99".toCharArray());
                        byte b12 = textFont.a;
                        g.fillRect(scoreX, scoreY, w9, b12);
                        String str12 = formatTime(timeRemaining);
                        textFont.a(g, str12, scoreX, scoreY, textFont.a(str12.toCharArray()), b12, 3);
                        bodySprite.a(g, 2, currentTime - gameStart, 23, bannerTextY, true);
                        return;
                    }
                    return;
                }
                return;
            case 39:
                if (redrawNeeded) {
                    g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                    g.drawImage(background, 0, topY + 3, 20);
                    drawFrame(g);
                    for (int i27 = 0; i27 < maxTries; i27++) {
                        drawHiddenLetter(g, i27);
                    }
                    headSprite.b(g, 0 + wrongCount + (6 - maxTries), headX, colSpan, (byte) 0);
                    drawGridLines(g, 0);
                    drawMenuItems(g);
                    drawLabel(g, guessedText);
                    g.setColor(13158);
                    int w10 = textFont.a("99:99:99".toCharArray());
                    byte b13 = textFont.a;
                    g.fillRect(scoreX, scoreY, w10, b13);
                    String str13 = formatTime(timeRemaining);
                    textFont.a(g, str13, scoreX, scoreY, textFont.a(str13.toCharArray()), b13, 3);
                    bodySprite.a(g, 2, currentTime - gameStart, 23, bannerTextY, true);
                    bodyFont.b(g, 0, bodyY, figureFrameY, (byte) 0);
                    if (centered) {
                        drawTitle(g);
                    }
                    armSprite.b(g, 0, armX, armY, (byte) 0);
                    return;
                }
                return;
            case 40:
                if (redrawNeeded) {
                    g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                    g.drawImage(background, 0, topY + 3, 20);
                    drawFrame(g);
                    for (int i28 = 0; i28 < maxTries; i28++) {
                        drawHiddenLetter(g, i28);
                    }
                    headSprite.b(g, 0 + wrongCount + (6 - maxTries), headX, colSpan, (byte) 0);
                    drawGridLines(g, 0);
                    drawMenuItems(g);
                    drawLabel(g, guessedText);
                    g.setColor(13158);
                    int w11 = textFont.a("99:99:99".toCharArray());
                    byte b14 = textFont.a;
                    g.fillRect(scoreX, scoreY, w11, b14);
                    String str14 = formatTime(timeRemaining);
                    textFont.a(g, str14, scoreX, scoreY, textFont.a(str14.toCharArray()), b14, 3);
                    bodySprite.a(g, 2, currentTime - gameStart, 23, bannerTextY, true);
                    bodyFont.a(g, 0, currentTime - gameStart, bodyY, figureFrameY, (byte) 0, true);
                    if (centered) {
                        drawTitle(g);
                    }
                    if (!drawFrame) {
                        int x7 = centerX2 >> 1 >> 1;
                        int y7 = 128 - armY2 - 2;
                        // messages[62] is used only in mode 2 with no wrong guesses; every other
                        // case uses messages[45].
                        layoutText(messages[(gameMode == 2 && wrongCount == 0) ? (char) 62 : (char) 45], x7, y7, 128 - (x7 << 1), y7);
                        drawFrame = true;
                    }
                    drawPanel(g, true);
                    armSprite.b(g, 0, armX, armY, (byte) 0);
                    drawHelpIcon(g);
                    return;
                }
                return;
            case 41:
                if (redrawNeeded || dirtyHead) {
                    drawTopTiles(g);
                    clipScreen(g);
                    titleFont.a(g, wordList[wordIndex], 0, 1, 128, titleFont.a, 3);
                    for (int i29 = 0; i29 < cellPositions.length; i29++) {
                        for (int j9 = 0; j9 < hintChars.length; j9++) {
                            for (int i30 = hintChars[j9][0]; i30 <= hintChars[j9][1]; i30++) {
                                if (!(secretWord.charAt(i30) == ' ' || secretWord.charAt(i30) == '\'' || secretWord.charAt(i30) == '-')) {
                                    clipScreen(g);
                                    boolean bk7 = true;
                                    if (i30 != hintChars[j9][0] && (i30 <= 1 || (secretWord.charAt(i30 - 1) != ' ' && secretWord.charAt(i30 - 1) != '\'' && secretWord.charAt(i30 - 1) != '-'))) {
                                        bk7 = false;
                                    }
                                    drawLetterCell(g, bk7, true, true, true, cellPositions[i30][0], cellPositions[i30][1], false);
                                }
                                if (cellPositions[i30][2] == 1) {
                                    drawLetter(g, i30);
                                }
                            }
                        }
                    }
                    dirtyHead = false;
                }
                g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                g.drawImage(background, 0, topY + 3, 20);
                drawFrame(g);
                for (int i31 = 0; i31 < maxTries; i31++) {
                    drawHiddenLetter(g, i31);
                }
                headSprite.b(g, 0 + wrongCount + (6 - maxTries), headX, colSpan, (byte) 0);
                drawGridLines(g, 0);
                drawMenuItems(g);
                drawLabel(g, guessedText);
                g.setColor(13158);
                int w12 = textFont.a("99:99:99".toCharArray());
                byte b15 = textFont.a;
                g.fillRect(scoreX, scoreY, w12, b15);
                String str15 = formatTime(timeRemaining);
                textFont.a(g, str15, scoreX, scoreY, textFont.a(str15.toCharArray()), b15, 3);
                bodySprite.a(g, 2, currentTime - gameStart, 23, bannerTextY, true);
                bodyFont.b(g, 0, bodyY, figureFrameY, (byte) 0);
                if (centered) {
                    drawTitle(g);
                }
                armSprite.b(g, 0, armX, armY, (byte) 0);
                redrawNeeded = false;
                return;
            case 42:
                if (redrawNeeded) {
                    g.setClip(0, topY, 128, 128 - topY - bannerHeight);
                    g.drawImage(background, 0, topY + 3, 20);
                    drawFrame(g);
                    for (int i32 = 0; i32 <= cursorMax; i32++) {
                        drawHiddenLetter(g, i32);
                    }
                    // When bodyStep equals wrongCount it is moved past it, so the loop below
                    // starts no further step and the end check can pass once the sprite call
                    // returns -1.
                    if (bodyStep == wrongCount) {
                        bodyStep++;
                    }
                    clipScreen(g);
                    int res5 = backgroundSprite.a(g, 1, currentTime - gameStart, 19, topY + 0 + 24, (byte) 0, false);
                    drawGridLines(g, 0);
                    if (res5 == -1) {
                        if (!editing) {
                            lastStepTime = currentTime;
                            editing = true;
                        }
                        for (int i33 = 0; i33 < wrongCount && res5 == -1; i33++) {
                            if (bodyStep == i33) {
                                if (bodyStep < wrongCount) {
                                    clipScreen(g);
                                    // Rows are counted up from the bottom. With maxTries 6, step 0
                                    // is at 40 + 5 * 13 = 105 and step 1 at 92.
                                    res5 = buttonFont.a(g, 2, currentTime - lastStepTime, 2, 40 + ((maxTries - 1) * 13) - (i33 * 13), (byte) 0, false);
                                }
                                if (res5 != -1) {
                                    drawGridLines(g, 0);
                                    clipScreen(g);
                                    // While a step is still playing, the title shows messages[46]
                                    // with the count still left, wrongCount - i33.
                                    titleFont.a(g, new StringBuffer().append(messages[46]).append(" X ").append(String.valueOf(wrongCount - i33)).toString(), 21, topY + 24 + 3, 53, 44, 3);
                                } else {
                                    bodyStep++;
                                    // cursorMax drops by one per finished step but never below
                                    // maxTries - wrongCount - 1. With maxTries 6 and wrongCount 2
                                    // the floor is 3.
                                    cursorMax--;
                                    if (cursorMax < (maxTries - wrongCount) - 1) {
                                        cursorMax = (maxTries - wrongCount) - 1;
                                    }
                                    lastStepTime = currentTime;
                                }
                            }
                        }
                        if (res5 == -1 && bodyStep == wrongCount + 1) {
                            // dragX starts at 2 and shrinks until cursorMax + dragX is below 6, so
                            // cursorMax 4 gives 1 and cursorMax 5 gives 0. Screen 43 then plays
                            // that many steps.
                            dragX = 2;
                            while (cursorMax + dragX >= 6) {
                                dragX--;
                            }
                            setScreen((byte) 43, currentTime);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
        // Only states 0 to 5 draw anything; these values and any other leave the screen as it is.
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        default:
            return;
        }
    }

}
