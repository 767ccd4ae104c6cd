/*
 * Splits a text into the pieces between the occurrences of one separator character, trimming each
 * piece if asked.
 */
package unnamed;

import java.util.Vector;

public final class TextUtils {

    /** Splits the text at each separator, trimming the parts when asked. */
    public static String[] split(String text, char separator, boolean trim) {
        Vector parts = new Vector();
        int start = 0;
        for (int end; (end = text.indexOf(separator, start)) >= 0; start = end + 1) {
            parts.addElement(text.substring(start, end));
        }
        // The piece after the last separator is always added, so "a,,b" gives three pieces and an
        // empty text gives one empty piece.
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        for (int i = 0; i < result.length; i++) {
            String part = (String) parts.elementAt(i);
            result[i] = trim ? part.trim() : part;
        }
        return result;
    }
}
