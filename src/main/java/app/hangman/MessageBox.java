/*
 * Builds and runs a modal dialog drawn over the game screen. The constructor sizes and centres the
 * box and wraps its text. paint redraws the whole screen with the box on top, and the static entry
 * points install the instance as game.currentScene before driving it. show and askText block in
 * loop, which calls update at a fixed step, while waitFor paints once and then blocks on another
 * thread. Key state and the text buffer are statics on HangmanCanvas, shared with the game.
 */
package app.hangman;

import javax.microedition.lcdui.Graphics;

public final class MessageBox {

    public int result = 0;
    public BitmapFont font;
    public String word = "";
    public String title = "";
    /**
     * Mode drives update and paint: 0 closes on OK or, when allowed, back; 1 closes with result 1
     * or 2; 2 takes no keys and is only painted; 3 edits HangmanCanvas.inputBuffer in an extra
     * row.
     */
    public int mode = 0;
    private MessageBox(String word, String title, int mode, HangmanCanvas game, boolean keyOk, boolean keyCancel, boolean keyDelete, BitmapFont font) {
        this.word = word;
        this.title = title;
        this.font = font;
        this.mode = mode;
        this.game = game;
        this.keyOk = keyOk;
        this.keyCancel = keyCancel;
        this.keyDelete = keyDelete;
        // The box starts 108 px wide and 20 px shorter than the band between dividerTop and the
        // banner, centred in that band. Text sits inside a 4 px border and 2 px padding, hence the
        // 6 px offsets and 12 px reductions.
        width = 108;
        height = HangmanCanvas.CANVAS_HEIGHT - game.dividerTop - game.bannerHeight - 20;
        x = HangmanCanvas.CANVAS_WIDTH - width >> 1;
        y = game.dividerTop + (HangmanCanvas.CANVAS_HEIGHT - game.dividerTop - game.bannerHeight - height >> 1);
        textX = x + 4 + 2;
        textY = y + 4 + 2;
        textWidth = width - 8 - 4;
        innerHeight = height - 8 - 4;
        if (!title.equals("")) {
            // A non-empty title reserves one line of the textFont above the text.
            textY += HangmanCanvas.textFont.height + HangmanCanvas.textFont.spacing;
            innerHeight -= HangmanCanvas.textFont.height + HangmanCanvas.textFont.spacing;
        }
        // The third entry of each wrapped row is compared as a width, so textWidth grows to the
        // widest row that exceeds it.
        lines = this.font.wrapLines(word.toCharArray(), textWidth);
        for (int i = 0; i < lines.length; i++) {
            if (textWidth < lines[i][2]) {
                textWidth = lines[i][2];
            }
        }
        int textHeight = lines.length * (this.font.height + this.font.spacing);
        if (mode == 3) {
            textHeight = (lines.length + 1) * (this.font.height + this.font.spacing);
        }
        // Text taller than the space gets a scrollbar. It loses 8 px of width, is centred on
        // game.listWidth from an offset of 10, and is wrapped again, which can add rows. The bar
        // sits 4 px right of the text and spans innerHeight.
        if (textHeight > innerHeight) {
            scrollable = true;
            scrollbarWidth = 8;
            textWidth -= scrollbarWidth;
            textX = 10 + (game.listWidth - textWidth >> 1);
            lines = this.font.wrapLines(word.toCharArray(), textWidth);
            scrollX = textX + textWidth + 4;
            scrollY = textY;
            scrollHeight = innerHeight;
        } else {
            innerHeight = textHeight;
            if (!title.equals("")) {
                textY = y + 4 + 2 + (innerHeight >> 1) - (textHeight >> 1) + (HangmanCanvas.textFont.height + HangmanCanvas.textFont.spacing);
            } else {
                textY = y + 4 + 2 + (innerHeight >> 1) - (textHeight >> 1);
            }
        }
        // In text entry the input line takes one of the visible rows.
        visibleLines = innerHeight / (this.font.height + this.font.spacing) - (mode == 3 ? 1 : 0);
        if (width > textWidth + 4 + 2) {
            width = textWidth + 8;
            x = HangmanCanvas.CANVAS_WIDTH - width >> 1;
            textX = x + 4 + 2;
            textWidth = width - 8 - 4;
        }
        if (height > innerHeight + 4 + 2) {
            height = innerHeight + 8;
            y = game.dividerTop + (HangmanCanvas.CANVAS_HEIGHT - game.dividerTop - game.bannerHeight - height >> 1);
            textY = y + 4 + 2;
            innerHeight = height - 8 - 4;
        }
    }

    public HangmanCanvas game;
    private boolean running;
    private static final int TICK_MILLIS = 60;
    private static final int MAX_LAG = 10800;

    public int x;
    public int y;
    public int width;
    public int height;
    public int textX;
    public int textY;
    public int textWidth;
    public int innerHeight;
    public int scrollbarWidth;
    public int visibleLines;
    public short[][] lines;
    public int scrollX;
    public int scrollY;
    public int scrollHeight;
    public boolean scrollable;
    public int scrollOffset;
    public int maxLength;
    public int minLength;
    public final void paint(Graphics g) {
        HangmanCanvas.clipScreen(g);
        g.setColor(0);
        g.fillRect(0, 0, HangmanCanvas.CANVAS_WIDTH, HangmanCanvas.CANVAS_HEIGHT);

        if (HangmanCanvas.menuBackground != null) {
            game.drawBackground(g);
        }
        game.drawLogo(g);
        game.drawBottomTiles(g);
        game.drawGuideLines(g);
        g.setColor(16777062);
        g.fillRect(x, y, width, height);
        g.setColor(16777215);
        g.drawRect(x, y, width - 1, height - 1);
        if (!title.equals("")) {
            game.drawLabel(g, x, y, width, game.bannerHeight, title);
        }

        g.setClip(textX - 2 - 4, textY - 2 - 4, textWidth + 12, innerHeight + 12);
        // Drawing starts at row scrollOffset / rowHeight, shifted up by the remainder, with two
        // extra rows to fill partial rows at both edges. With 10 px rows and scrollOffset 23, it
        // starts at row 2, 3 px above textY.
        this.font.drawText(g, word.toCharArray(), lines, textX, textY - (scrollOffset % (this.font.height + this.font.spacing)), textWidth, 3, (scrollOffset / (this.font.height + this.font.spacing)), visibleLines + 2);
        // After clipScreen, anchor 20 (TOP|LEFT) puts Feedback.statusText at the top-left corner.
        if (HangmanCanvas.cheated) {
            HangmanCanvas.clipScreen(g);
            font.drawString(g, "" + Feedback.statusText, 2, 2, 20);
        }

        if (mode == 3) {
            // The buffer is cut to eight characters before drawing, whatever maxLength is. It is
            // drawn centred (anchor 17, HCENTER|TOP) in the row after the last wrapped line.
            if (HangmanCanvas.inputBuffer.length() >= 8) {
                HangmanCanvas.inputBuffer.delete(8, HangmanCanvas.inputBuffer.length());
            }
            g.setClip(0, 0, HangmanCanvas.CANVAS_WIDTH, HangmanCanvas.CANVAS_HEIGHT);
            g.setColor(16776355);
            font.drawString(g, HangmanCanvas.inputBuffer.toString(), textX + (textWidth >> 1), textY + lines.length * (this.font.height + this.font.spacing) - (scrollOffset % (this.font.height + this.font.spacing)), 17);
        }
        if (scrollable) {
            g.setClip(0, 0, HangmanCanvas.CANVAS_WIDTH, HangmanCanvas.CANVAS_HEIGHT);
            int barHeight = scrollHeight - 2;
            g.setColor(10835715);
            g.fillRect(scrollX + 1, scrollY + 1, 2, barHeight - 1);
            g.setColor(13017146);
            g.fillRect(scrollX + 1 + 1, scrollY + 1 + 1, 1, barHeight - 1);
            g.fillRect(scrollX + 1, scrollY + 1 + barHeight - 1, 2, 1);
            // Thumb length is the visible share of the text height, scaled to the track less 4 px
            // and at least 3. With scrollHeight 100, innerHeight 100 and 20 rows of 10 px,
            // barHeight is 98 and the thumb is 94 * 100 / 200 = 47 px.
            int thumbLength = (barHeight - 4) * innerHeight / (lines.length * (this.font.height + this.font.spacing));
            if (thumbLength < 3) {
                thumbLength = 3;
            }
            // The thumb travels barHeight - 4 - thumbLength px as scrollOffset goes from 0 to its
            // maximum. In that example with 10 visible rows, offset 50 of 100 puts it 23 px down.
            g.setColor(10835715);
            // This divides by the scrollable range, which is nonzero only when there are more
            // lines than visible lines. That holds whenever scrollable is set, since text entry
            // leaves its input row out of visibleLines.
            g.fillRect(scrollX, scrollY + 1 + 1 + scrollOffset * (barHeight - 4 - thumbLength) / ((lines.length - visibleLines) * (this.font.height + this.font.spacing)) + 1, 4, thumbLength);
            g.setColor(16383641);
            g.fillRect(scrollX + 1, scrollY + 1 + 1 + scrollOffset * (barHeight - 4 - thumbLength) / ((lines.length - visibleLines) * (this.font.height + this.font.spacing)) + 2, 2, thumbLength - 2);
        }
        // Soft-key hints follow the mode. Mode 2 shows none, and in mode 3 back becomes clear
        // while there is input to delete.
        if (mode == 1) {
            game.drawOkKey(g);
            game.drawBackKey(g);
        } else if (mode == 3) {
            game.drawOkKey(g);
            if (HangmanCanvas.inputBuffer.length() >= 1) {
                game.drawClearKey(g);
            } else {
                game.drawBackKey(g);
            }
        } else if (mode == 0) {
            game.drawOkKey(g);
        }
    }

    /**
     * Runs the dialog modally on the calling thread and returns the result: 1 for confirm and 2
     * for cancel in mode 1, otherwise 0. It clears game.currentScene afterwards.
     */
    public static int show(String word, String title, int mode, HangmanCanvas game, BitmapFont font) {
        // update stores the result through game.currentScene, so the dialog must be installed
        // there before loop runs and read before it is cleared.
        game.currentScene = new MessageBox(word, title, mode, game, true, true, false, font);
        game.currentScene.loop();
        int result = game.currentScene.result;
        game.currentScene = null;
        System.gc();
        return result;
    }

    /**
     * Text-entry dialog. textEntryActive is set while the prompt is open, and the shared buffer inputBuffer is
     * emptied first. The buffer contents are returned, which are empty if the user backed out.
     */
    public static String askText(String word, String title, HangmanCanvas game, int minLength, int maxLength, BitmapFont font) {
        game.currentScene = new MessageBox(word, title, 3, game, true, true, false, font);
        // The limits must be set before loop, as mode 3 accepts OK only for a buffer length
        // between them.
        game.currentScene.maxLength = maxLength;
        game.currentScene.minLength = minLength;
        HangmanCanvas.textEntryActive = true;
        if (HangmanCanvas.inputBuffer.length() > 0) {
            HangmanCanvas.inputBuffer.delete(0, HangmanCanvas.inputBuffer.length());
        }

        game.currentScene.loop();

        HangmanCanvas.textEntryActive = false;
        game.currentScene = null;
        System.gc();
        return HangmanCanvas.inputBuffer.toString();
    }

    /**
     * Paints a keyless mode 2 box once and blocks until thread ends. It never runs loop, so
     * serviceRepaints makes that paint finish before join blocks. An InterruptedException from
     * join reaches the caller.
     */
    public static void waitFor(String word, String title, HangmanCanvas game, Thread thread, BitmapFont font) throws Exception {
        game.currentScene = new MessageBox(word, title, 2, game, false, false, false, font);
        game.repaint();
        game.serviceRepaints();
        thread.join();
        game.currentScene = null;
        System.gc();
    }

    public boolean keyOk;
    public boolean keyCancel;
    public boolean keyDelete;
    /**
     * Called once per tick after key counts are refreshed. Scrolling reads keyDown at 3 px per
     * tick within the clamp: 1 or 15 raise the offset, 0 or 9 lower it. The mode actions read
     * keyCount.
     */
    private void update() {
        if (HangmanCanvas.keyDown[1] || HangmanCanvas.keyDown[15]) {
            if (scrollable) {
                scrollOffset += 3;
                if (scrollOffset >= (lines.length - visibleLines) * (this.font.height + this.font.spacing)) {
                    scrollOffset = (lines.length - visibleLines) * (this.font.height + this.font.spacing);
                }
            }
        } else if ((HangmanCanvas.keyDown[0] || HangmanCanvas.keyDown[9])) {
            if (scrollable) {
                scrollOffset -= 3;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
            }
        }

        switch (mode) {
            case 0: {
                if (keyOk && (HangmanCanvas.keyCount[5] > 0 || HangmanCanvas.keyCount[4] > 0 || HangmanCanvas.keyCount[12] > 0)) {
                    running = false;
                } else if ((keyDelete || keyCancel) && HangmanCanvas.keyCount[6] > 0) {
                    running = false;
                }
                break;
            }
            case 1: {
                if (keyOk && (HangmanCanvas.keyCount[5] > 0 || HangmanCanvas.keyCount[4] > 0 || HangmanCanvas.keyCount[12] > 0)) {
                    running = false;
                    game.currentScene.result = 1;
                } else if (HangmanCanvas.keyCount[6] > 0) {
                    running = false;
                    game.currentScene.result = 2;
                }
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                // Text entry confirms only on keyCount 5 or 4 and only within the length limits,
                // so with minLength 3 the input AB is ignored. Back deletes the last character and
                // closes the dialog only on an empty buffer.
                if (keyOk && (HangmanCanvas.keyCount[5] > 0 || HangmanCanvas.keyCount[4] > 0)) {
                    if (HangmanCanvas.inputBuffer.length() >= minLength && HangmanCanvas.inputBuffer.length() <= maxLength) {
                        running = false;
                    }
                } else if ((keyDelete || keyCancel) && HangmanCanvas.keyCount[6] > 0) {
                    if (HangmanCanvas.inputBuffer.length() > 0) {
                        HangmanCanvas.inputBuffer.deleteCharAt(HangmanCanvas.inputBuffer.length() - 1);
                    } else {
                        running = false;
                    }

                }
                break;
            }
        }
    }
    // Fixed-step loop: one tick per TICK_MILLIS ms, lag beyond MAX_LAG is dropped
    private void loop() {
        running = true;
        long droppedTime = 0L;
        long tickTime = System.currentTimeMillis();
        while (running) {
            long currentTime = (System.currentTimeMillis() - droppedTime);
            // Lag past MAX_LAG is added to droppedTime, which keeps later readings shifted. After
            // a 20000 ms stall, 9200 ms is dropped and 10800 / 60 = 180 ticks run to catch up.
            if ((currentTime - tickTime) > MAX_LAG) {
                droppedTime += (currentTime - tickTime) - MAX_LAG;
                currentTime -= (currentTime - tickTime) - MAX_LAG;
            }
            while ((tickTime < currentTime) && running) {
                tickTime += TICK_MILLIS;
                tick();
            }
            game.flushScreen();
            try {
                Thread.sleep(10L);
            } catch (InterruptedException ex) {
            }
        }
    }
    private void tick() {
        HangmanCanvas.updateKeyCounts();
        update();
    }

}
