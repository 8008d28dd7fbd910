package app.hangman;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** Plays the game's MIDI tunes through MMAPI, one at a time. */
public final class MusicPlayer {

    private static MusicPlayer instance;
    /**
     * The tunes are shared by all callers. A track number is an index into this list.
     */
    private static final Vector tunes = new Vector();
    private Player player;
    public boolean enabled;

    public static MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    /** Reads a MIDI file of the jar and returns its track number. */
    public static int load(String name) {
        tunes.addElement(AssetManager.getInstance().readBytes(name));
        // Track numbers follow load order, starting at 0.
        return tunes.size() - 1;
    }

    public void play(int track, boolean loop) {
        // When disabled, or with a negative track, the call does nothing and any current tune
        // keeps playing.
        if (!enabled || track < 0) {
            return;
        }
        // The current player is closed first, so only one tune ever plays.
        stop();
        try {
            player = Manager.createPlayer(new ByteArrayInputStream((byte[]) tunes.elementAt(track)), "audio/midi");
            // In MMAPI a loop count of -1 repeats without end.
            player.setLoopCount(loop ? -1 : 1);
            player.start();
        } catch (Exception e) {
            // no MIDI device: the game goes on silent
            player = null;
        }
    }

    public void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
