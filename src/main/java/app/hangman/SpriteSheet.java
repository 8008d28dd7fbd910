package app.hangman;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames cut from one image, and timed animations over them. The format (.ajo, .aej), read from
 * a start offset: PNG length (int) and the PNG; frame count (byte), then x, y, width and height of
 * each frame (shorts); animation count (byte), then for each its step count (byte) and for each
 * step its frame (byte) and, in a timed sheet, its duration in ms (short). An untimed sheet (.aej)
 * gives every step the duration its loader passes.
 */
public final class SpriteSheet {

    private Image image;
    private short[][] frames;
    private byte[][] animFrames;
    private int[][] animTimes;

    /** A timed sheet (.ajo) that starts at the beginning of the data. */
    public SpriteSheet(byte[] data) {
        this(data, new int[] {0}, true, 0);
    }

    /**
     * Reads the sheet that starts at offset[0] and leaves offset[0] just past it; timed tells
     * whether the data holds step durations, and stepMillis is the duration of each step when it
     * does not.
     */
    public SpriteSheet(byte[] data, int[] offset, boolean timed, int stepMillis) {
        int p = offset[0];
        // The PNG length is two big-endian shorts. The low half is masked so its sign bit does not
        // spread. For example, bytes 00 01 86 A0 give 100000.
        int length = readShort(data, p) << 16 | readShort(data, p + 2) & 0xffff;
        image = Image.createImage(data, p + 4, length);
        p += 4 + length;
        // All counts are single signed bytes.
        frames = new short[data[p++]][4];
        for (int i = 0; i < frames.length; i++) {
            for (int j = 0; j < 4; j++, p += 2) {
                frames[i][j] = readShort(data, p);
            }
        }
        animFrames = new byte[data[p++]][];
        animTimes = new int[animFrames.length][];
        for (int i = 0; i < animFrames.length; i++) {
            animFrames[i] = new byte[data[p++]];
            animTimes[i] = new int[animFrames[i].length];
            for (int j = 0; j < animFrames[i].length; j++) {
                animFrames[i][j] = data[p++];
                if (timed) {
                    animTimes[i][j] = readShort(data, p);
                    p += 2;
                } else {
                    animTimes[i][j] = stepMillis;
                }
            }
        }
        // offset[0] is moved past this sheet, so sheets packed back to back can be read one after
        // another.
        offset[0] = p;
    }

    private static short readShort(byte[] data, int p) {
        // Reads a big-endian signed 16-bit value.
        return (short) (data[p] << 8 | data[p + 1] & 0xff);
    }

    public int frameWidth(int frame) {
        return frames[frame][2];
    }

    public int frameHeight(int frame) {
        return frames[frame][3];
    }

    public void drawFrame(Graphics g, int frame, int x, int y, byte transform) {
        paintFrame(g, frame, x, y, transform, Graphics.TOP | Graphics.LEFT);
    }

    public void paintFrame(Graphics g, int frame, int x, int y, byte transform, int anchor) {
        short[] f = frames[frame];
        g.drawRegion(image, f[0], f[1], f[2], f[3], transform, x, y, anchor);
    }

    public int drawAnimation(Graphics g, int anim, long time, int x, int y, boolean loop) {
        // Transform 0 is Sprite.TRANS_NONE.
        return drawAnimation(g, anim, time, x, y, (byte) 0, loop);
    }

    public int drawAnimation(Graphics g, int anim, long time, int x, int y, byte transform) {
        return drawAnimation(g, anim, time, x, y, transform, true);
    }

    /**
     * Draws the step of the animation that is showing time ms after it started and returns that
     * step; a non-looping animation that has ended keeps its last frame and returns -1.
     */
    public int drawAnimation(Graphics g, int anim, long time, int x, int y, byte transform, boolean loop) {
        int[] times = animTimes[anim];
        long total = 0;
        for (int i = 0; i < times.length; i++) {
            total += times[i];
        }
        // A finished non-looping animation holds its last frame.
        if (!loop && time >= total) {
            drawFrame(g, animFrames[anim][times.length - 1], x, y, transform);
            return -1;
        }
        // The check avoids taking a remainder by zero. With all durations 0, the loop below ends
        // on the last step.
        if (total > 0) {
            time %= total;
        }
        int step = 0;
        // Durations are subtracted until the time falls inside a step. For example, steps 100, 200
        // and 100 at time 250 give step 1. The last step is never tested, so any time left over
        // lands on it.
        while (step < times.length - 1 && time >= times[step]) {
            time -= times[step++];
        }
        drawFrame(g, animFrames[anim][step], x, y, transform);
        return step;
    }
}
