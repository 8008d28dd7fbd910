package z;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class k {

    public int result = 0;
    public g font;
    public String word = "";
    public String title = "";
    public int mode = 0;
    private k(String word, String title, int mode, c game, boolean keyOk, boolean keyCancel, boolean keyDelete, g font) {
        this.word = word;
        this.title = title;
        this.font = font;
        this.mode = mode;
        this.game = game;
        this.keyOk = keyOk;
        this.keyCancel = keyCancel;
        this.keyDelete = keyDelete;
        // The starting box is 108 wide and fills the space between the top and bottom bars minus
        // 20. Later steps can only shrink it.
        width = 108;
        height = 128 - game.t_2 - game.y_2 - 20;
        // The box is centred horizontally. For example, (128 - 108) >> 1 = 10. Because of operator
        // precedence, the subtraction happens before the shift.
        x = 128 - width >> 1;
        y = game.t_2 + (128 - game.t_2 - game.y_2 - height >> 1);
        textX = x + 4 + 2;
        textY = y + 4 + 2;
        textWidth = width - 8 - 4;
        innerHeight = height - 8 - 4;
        if (!title.equals("")) {
            // A non-empty title reserves one line of the c.a_3 font above the text.
            textY += c.a_3.a + c.a_3.b;
            innerHeight -= c.a_3.a + c.a_3.b;
        }
        lines = this.font.a(word.toCharArray(), textWidth);
        for (int i = 0; i < lines.length; i++) {
            // Wrapped lines report their width in index 2. A line wider than the text area widens
            // the area, so text is never clipped horizontally.
            if (textWidth < lines[i][2]) {
                textWidth = lines[i][2];
            }
        }
        int textHeight = lines.length * (this.font.a + this.font.b);
        if (mode == 3) {
            // Text entry needs one extra line below the wrapped text, where the typed input is
            // drawn.
            textHeight = (lines.length + 1) * (this.font.a + this.font.b);
        }
        if (textHeight > innerHeight) {
            scrollable = true;
            scrollbarWidth = 8;
            // Room for the scrollbar comes out of the text width. The text is then wrapped again
            // at the narrower width, so the line count can grow.
            textWidth -= scrollbarWidth;
            textX = 10 + (game.r_2 - textWidth >> 1);
            lines = this.font.a(word.toCharArray(), textWidth);
            scrollX = textX + textWidth + 4;
            scrollY = textY;
            scrollHeight = innerHeight;
        } else {
            // When the text fits, the inner height shrinks to the text height. The centring
            // offsets below then cancel out to zero.
            innerHeight = textHeight;
            if (!title.equals("")) {
                textY = y + 4 + 2 + (innerHeight >> 1) - (textHeight >> 1) + (c.a_3.a + c.a_3.b);
            } else {
                textY = y + 4 + 2 + (innerHeight >> 1) - (textHeight >> 1);
            }
        }
        visibleLines = innerHeight / (this.font.a + this.font.b);
        // The box shrinks to the text plus its 4px border and 2px padding. It is then re-centred,
        // so short messages get a small box.
        if (width > textWidth + 4 + 2) {
            width = textWidth + 8;
            x = 128 - width >> 1;
            textX = x + 4 + 2;
            textWidth = width - 8 - 4;
        }
        if (height > innerHeight + 4 + 2) {
            height = innerHeight + 8;
            y = game.t_2 + (128 - game.t_2 - game.y_2 - height >> 1);
            textY = y + 4 + 2;
            innerHeight = height - 8 - 4;
        }
    }

    public c game;
    private boolean running;
    private static final int SKIP_TICKS = 60;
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
        c.d(g);
        g.setColor(0);
        g.fillRect(0, 0, 128, 128);

        if (c.a_4 != null) {
            game.e(g);
        }
        game.f(g);
        game.h(g);
        game.g(g);
        g.setColor(16777062);
        g.fillRect(x, y, width, height);
        g.setColor(16777215);
        g.drawRect(x, y, width - 1, height);
        if (!title.equals("")) {
            game.a(g, x, y, width, game.y_2, title);
        }

        // Clipping to the inner area plus its frame hides partly scrolled lines. The clip is reset
        // before later overlays are drawn.
        g.setClip(textX - 2 - 4, textY - 2 - 4, textWidth + 12, innerHeight + 12);
        // The pixel offset splits into whole lines to skip and a sub-line shift. One line is one
        // font height plus gap. Two extra lines are drawn to cover the partial rows.
        this.font.a(g, word.toCharArray(), lines, textX, textY - (scrollOffset % (this.font.a + this.font.b)), textWidth, 3, (scrollOffset / (this.font.a + this.font.b)), visibleLines + 2);
        if (c.e_7) {
            c.d(g);
            font.a(g, "" + f.b_5, 2, 2, 20);
        }

        if (mode == 3) {
            // The shared input buffer is cut to 8 characters on every repaint. No matter what
            // maxLength says, input can never grow past 8 characters.
            if (c.a_13.length() >= 8) {
                c.a_13.delete(8, c.a_13.length());
            }
            g.setClip(0, 0, 128, 128);
            g.setColor(16776355);
            font.a(g, c.a_13.toString(), textX + (textWidth >> 1), textY + lines.length * (this.font.a + this.font.b) - (scrollOffset % (this.font.a + this.font.b)), 17);
        }
        if (scrollable) {
            g.setClip(0, 0, 128, 128);
            int barHeight = scrollHeight - 2;
            g.setColor(10835715);
            g.fillRect(scrollX + 1, scrollY + 1, 2, barHeight - 1);
            g.setColor(13017146);
            g.fillRect(scrollX + 1 + 1, scrollY + 1 + 1, 1, barHeight - 1);
            g.fillRect(scrollX + 1, scrollY + 1 + barHeight - 1, 2, 1);
            // The thumb length is proportional to the visible share of the text, with a minimum of
            // 3px. For example, a bar of 40 with 30 of 90px visible gives 36*30/90 = 12.
            int i = (barHeight - 4) * innerHeight / (lines.length * (this.font.a + this.font.b));
            if (i < 3) {
                i = 3;
            }
            g.setColor(10835715);
            // This divides by the scrollable range, which is nonzero only when there are more
            // lines than visible lines. That holds whenever scrollable is set.
            g.fillRect(scrollX, scrollY + 1 + 1 + scrollOffset * (barHeight - 4 - i) / ((lines.length - visibleLines) * (this.font.a + this.font.b)) + 1, 4, i);
            g.setColor(16383641);
            g.fillRect(scrollX + 1, scrollY + 1 + 1 + scrollOffset * (barHeight - 4 - i) / ((lines.length - visibleLines) * (this.font.a + this.font.b)) + 2, 2, i - 2);
        }
        if (mode == 1) {
            game.a(g);
            game.b(g);
        } else if (mode == 3) {
            game.a(g);
            if (c.a_13.length() >= 1) {
                game.c(g);
            } else {
                game.b(g);
            }
        } else if (mode == 0) {
            game.a(g);
        }
    }

    /**
     * Runs the dialog modally on the calling thread and returns the result: 1 for confirm and 2
     * for cancel in mode 1, otherwise 0. It clears game.a_22 afterwards.
     */
    public static int show(String word, String title, int mode, c game, g font) {
        game.a_22 = new k(word, title, mode, game, true, true, false, font);
        game.a_22.loop();
        int result = game.a_22.result;
        game.a_22 = null;
        System.gc();
        return result;
    }

    /**
     * Text-entry dialog. c.c_6 is set while the prompt is open, and the shared buffer c.a_13 is
     * emptied first. The buffer contents are returned, which are empty if the user backed out.
     */
    public static String askText(String word, String title, c game, int minLength, int maxLength, g font) {
        game.a_22 = new k(word, title, 3, game, true, true, false, font);
        game.a_22.maxLength = maxLength;
        game.a_22.minLength = minLength;
        c.c_6 = true;
        if (c.a_13.length() > 0) {
            c.a_13.delete(0, c.a_13.length());
        }

        game.a_22.loop();

        c.c_6 = false;
        game.a_22 = null;
        System.gc();
        return c.a_13.toString();
    }

    /**
     * Non-interactive dialog. It is painted once and then blocks until the given thread ends, with
     * no input loop.
     */
    public static void waitFor(String word, String title, c game, Thread thread, g font) throws Exception {
        game.a_22 = new k(word, title, 2, game, false, false, false, font);
        ((Canvas) game).repaint();
        ((Canvas) game).serviceRepaints();
        thread.join();
        game.a_22 = null;
        System.gc();
    }

    public boolean keyOk;
    public boolean keyCancel;
    public boolean keyDelete;
    private void update() {
        if (c.a_11[1] || c.a_11[15]) {
            if (scrollable) {
                scrollOffset += 3;
                // The scroll offset is clamped to the last full page, measured in pixels.
                if (scrollOffset >= (lines.length - visibleLines) * (this.font.a + this.font.b)) {
                    scrollOffset = (lines.length - visibleLines) * (this.font.a + this.font.b);
                }
            }
        } else if ((c.a_11[0] || c.a_11[9])) {
            if (scrollable) {
                scrollOffset -= 3;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
            }
        }

        switch (mode) {
            case 0: {
                // Here a confirm key or the cancel key simply closes the dialog.
                if (keyOk && (c.a_12[5] > 0 || c.a_12[4] > 0 || c.a_12[12] > 0)) {
                    running = false;
                } else if ((keyDelete || keyCancel) && c.a_12[6] > 0) {
                    running = false;
                }
                break;
            }
            case 1: {
                if (keyOk && (c.a_12[5] > 0 || c.a_12[4] > 0 || c.a_12[12] > 0)) {
                    running = false;
                    game.a_22.result = 1;
                } else if (c.a_12[6] > 0) {
                    running = false;
                    game.a_22.result = 2;
                }
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                if (keyOk && (c.a_12[5] > 0 || c.a_12[4] > 0)) {
                    if (c.a_13.length() >= minLength && c.a_13.length() <= maxLength) {
                        running = false;
                    }
                } else if ((keyDelete || keyCancel) && c.a_12[6] > 0) {
                    // Cancel acts as backspace while there is input. It closes the prompt only
                    // when the buffer is already empty.
                    if (c.a_13.length() > 0) {
                        c.a_13.deleteCharAt(c.a_13.length() - 1);
                    } else {
                        running = false;
                    }

                }
                break;
            }
        }
    }
    // Fixed-step loop: one tick per SKIP_TICKS ms, lag beyond MAX_LAG is dropped
    private void loop() {
        running = true;
        long secondsToTicks = System.currentTimeMillis();
        long runTime_offset = 0L;
        long timeLimit = secondsToTicks;
        while (running) {
            long currentTime = (System.currentTimeMillis() - runTime_offset);
            // When the loop falls more than MAX_LAG ms behind, the excess is dropped rather than
            // replayed. This prevents a burst of catch-up ticks after a stall.
            if ((currentTime - timeLimit) > MAX_LAG) {
                runTime_offset += (currentTime - timeLimit) - MAX_LAG;
                currentTime -= (currentTime - timeLimit) - MAX_LAG;
            }
            while ((timeLimit < currentTime) && running) {
                timeLimit += SKIP_TICKS;
                tick();
            }
            game.a_3();
            try {
                Thread.sleep(10L);
            } catch (InterruptedException ex) {
            }
        }
    }
    private void tick() {
        // Input state is refreshed before each update so key edges apply to a single tick.
        c.c();
        update();
    }

}
