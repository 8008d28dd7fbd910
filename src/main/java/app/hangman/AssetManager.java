/*
 * Loads raw bytes and MIDP images from jar resources by name, prefixing "/" so each name is looked
 * up from the jar root. One lazily created shared instance serves both calls. Any IOException is
 * rethrown unchecked, with the resource name in its message.
 */
package app.hangman;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/** Reads the game's resources from the root of its jar. */
public final class AssetManager {

    private static AssetManager instance;

    public static AssetManager getInstance() {
        if (instance == null) {
            instance = new AssetManager();
        }
        return instance;
    }

    public byte[] readBytes(String name) {
        try {
            InputStream in = getClass().getResourceAsStream("/" + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies the stream in 1024-byte chunks until read returns -1, so a resource of any
            // length ends up whole in out.
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(name + ": " + e);
        }
    }

    public Image loadImage(String name) {
        try {
            return Image.createImage("/" + name);
        } catch (IOException e) {
            throw new RuntimeException(name + ": " + e);
        }
    }
}
