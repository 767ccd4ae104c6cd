/*
 * Holds the current language's texts by numeric id. load reads a UTF-8 resource one character at a
 * time and builds a new table from its "id=text" lines. The new table replaces the old one only
 * after the whole file has been read, and get looks a text up by id in whichever table is current.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/** The texts of the current language, read from a UTF-8 file of "id=text" lines. */
public final class Strings {
    private static Hashtable table = new Hashtable();

    /** Reads a language file; the texts change only when the whole file was read. */
    public static void load(String path) throws IOException {
        InputStream in = Strings.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("no resource " + path);
        }
        Hashtable loaded = new Hashtable();
        try {
            Reader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = reader.read();
                // The end of the stream also finishes a line, so a last line without a newline is
                // still stored.
                if (c == '\n' || c == -1) {
                    int eq = line.toString().indexOf('=');
                    // eq > 0 skips lines that have no '=' or that begin with it. The id is
                    // trimmed, but the text after '=' is kept exactly as written.
                    if (eq > 0) {
                        // An id that is not a number throws NumberFormatException out of load
                        // before the swap below, so the previous texts stay in use. If an id
                        // appears twice, the later line wins.
                        loaded.put(Integer.valueOf(line.toString().substring(0, eq).trim()),
                                line.toString().substring(eq + 1));
                    }
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            } while (c != -1);
        } finally {
            in.close();
        }
        // The swap happens only after the file is fully read, so a read error leaves the previous
        // language in place.
        table = loaded;
    }

    public static String get(int id) {
        // An id missing from the file gives null.
        return (String) table.get(new Integer(id));
    }
}
