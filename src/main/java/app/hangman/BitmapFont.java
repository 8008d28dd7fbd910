package app.hangman;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A font drawn from an image strip. The .nfont format: height, spacing, first character code and
 * character count (one unsigned byte each), one width byte per character, then a PNG holding the
 * glyphs side by side in character order, each as wide as its width byte.
 */
public final class BitmapFont {

    public byte height;
    public byte spacing;
    private int first;
    private byte[] widths;
    private int[] offsets;
    private Image glyphs;

    public static BitmapFont load(byte[] data) {
        BitmapFont font = new BitmapFont();
        font.height = data[0];
        font.spacing = data[1];
        // Masking keeps character codes from 128 to 255 positive instead of sign-extended.
        font.first = data[2] & 0xff;
        int count = data[3] & 0xff;
        font.widths = new byte[count];
        font.offsets = new int[count];
        // Only count width bytes are taken. Everything after them is handed to the PNG decoder.
        System.arraycopy(data, 4, font.widths, 0, count);
        // Each offset is the x of a glyph in the strip, a running sum of the widths before it. For
        // example, widths 3, 5 and 4 give offsets 0, 3 and 8.
        for (int i = 1; i < count; i++) {
            font.offsets[i] = font.offsets[i - 1] + font.widths[i - 1];
        }
        font.glyphs = Image.createImage(data, 4 + count, data.length - 4 - count);
        return font;
    }

    public int charWidth(char c) {
        int i = c - first;
        // A character outside the font's range has no width. drawChars skips it without moving
        // along.
        return i >= 0 && i < widths.length ? widths[i] : 0;
    }

    public int stringWidth(char[] s) {
        // The range is inclusive. An empty array passes to = -1, so the loop never runs and the
        // width is 0.
        return stringWidth(s, 0, s.length - 1);
    }

    private int stringWidth(char[] s, int from, int to) {
        int w = 0;
        for (int i = from; i <= to; i++) {
            w += charWidth(s[i]);
        }
        return w;
    }

    /**
     * Breaks the text into rows no wider than width, at spaces where it can and at line breaks
     * always. Each row is {first index, last index, pixel width}; the spaces a row breaks at
     * belong to no row.
     */
    public short[][] wrapLines(char[] text, int width) {
        return split(this, text, width, 0, 0);
    }

    /**
     * The same breaking for the secret word, where every character takes a fixed cell of cellWidth
     * pixels and cells are gap pixels apart.
     */
    public static short[][] splitLines(char[] text, int width, int cellWidth, int gap) {
        return split(null, text, width, cellWidth, gap);
    }

    private static short[][] split(BitmapFont font, char[] text, int width, int cellWidth, int gap) {
        // Every row consumes at least one character, newline or space, so there are never more
        // rows than characters. The array is trimmed to count afterwards.
        short[][] rows = new short[text.length + 1][];
        int count = 0;
        int start = 0;
        while (start < text.length) {
            int end = start;
            int lastSpace = -1;
            // The end == start test lets one over-wide character still form a row, so start always
            // advances. Each test measures the row including the character at end.
            while (end < text.length && text[end] != '\n'
                    && (end == start || rowWidth(font, text, start, end, cellWidth, gap) <= width)) {
                if (text[end] == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            int last = end - 1;
            int next = end;
            // The row stopped inside a word, so it is cut before the last space seen and the word
            // moves down. A space at start itself is not used as a break.
            if (end < text.length && text[end] != '\n' && text[end] != ' ' && lastSpace > start) {
                last = lastSpace - 1;
                next = lastSpace;
            }
            // Trailing spaces are dropped from the row, but last never goes below start.
            while (last > start && text[last] == ' ') {
                last--;
            }
            rows[count++] = new short[] {(short) start, (short) last, (short) rowWidth(font, text, start, last, cellWidth, gap)};
            start = next;
            // One newline or space at the break is skipped, so it lands in no row.
            if (start < text.length && (text[start] == '\n' || text[start] == ' ')) {
                start++;
            }
        }
        short[][] result = new short[count][];
        System.arraycopy(rows, 0, result, 0, count);
        return result;
    }

    private static int rowWidth(BitmapFont font, char[] text, int from, int to, int cellWidth, int gap) {
        if (font != null) {
            return font.stringWidth(text, from, to);
        }
        int n = to - from + 1;
        // For example, 3 cells of 10 with gap 2 give 3*10 + 2*2 = 34.
        return n * cellWidth + (n - 1) * gap;
    }

    private void drawChars(Graphics g, char[] s, int from, int to, int x, int y) {
        for (int i = from; i <= to; i++) {
            int c = s[i] - first;
            // Zero-width glyphs and unknown characters draw nothing and do not advance x.
            if (c >= 0 && c < widths.length && widths[c] > 0) {
                g.drawRegion(glyphs, offsets[c], 0, widths[c], height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
                x += widths[c];
            }
        }
    }

    /** Draws one line with a MIDP anchor (LEFT, HCENTER or RIGHT with TOP, VCENTER or BOTTOM). */
    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        char[] chars = s.toCharArray();
        int w = stringWidth(chars);
        if ((anchor & Graphics.HCENTER) != 0) {
            // Centring shifts by half the width rounded down.
            x -= w >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= height >> 1;
        } else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
            y -= height;
        }
        drawChars(g, chars, 0, chars.length - 1, x, y);
    }

    /** Wraps the text to the box and draws it there, placed in the box by the anchor. */
    public void drawText(Graphics g, String s, int x, int y, int w, int h, int anchor) {
        char[] chars = s.toCharArray();
        drawWrapped(g, chars, x, y, w, h, anchor, wrapLines(chars, w));
    }

    /** Draws the given rows in the box, placed in it by the anchor. */
    public void drawWrapped(Graphics g, char[] s, int x, int y, int w, int h, int anchor, short[][] lines) {
        // Spacing only falls between rows. For example, 3 rows of height 8 with spacing 2 give
        // 3*10 - 2 = 28.
        int textHeight = lines.length * (height + spacing) - spacing;
        if ((anchor & Graphics.VCENTER) != 0) {
            y += (h - textHeight) >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y += h - textHeight;
        }
        drawText(g, s, lines, x, y, w, anchor, 0, lines.length);
    }

    /** Draws count rows from row first on, one under the other from y, aligned in the width w. */
    public void drawText(Graphics g, char[] s, short[][] lines, int x, int y, int w, int anchor, int first, int count) {
        // Indices below 0 or past the last row draw nothing, but y still advances for a negative
        // index. A negative first therefore leaves blank rows on top.
        for (int i = first; i < first + count && i < lines.length; i++) {
            if (i >= 0) {
                int rx = x;
                if ((anchor & Graphics.HCENTER) != 0) {
                    rx += (w - lines[i][2]) >> 1;
                } else if ((anchor & Graphics.RIGHT) != 0) {
                    rx += w - lines[i][2];
                }
                drawChars(g, s, lines[i][0], lines[i][1], rx, y);
            }
            y += height + spacing;
        }
    }
}
