package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

    /** Loads an image resource, or gives null when it cannot be read. */
    public static Image load(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
