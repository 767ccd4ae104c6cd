/*
 * Stores wrapped text as two parallel vectors, the row strings and their pixel widths; add, set
 * and remove change both together, so an index means the same row in each.
 */
package unnamed;

import java.util.Vector;

/** The rows that TextWrapper wraps a text into, each with its width in pixels. */
public final class LineSink {
    public final Rows items = new Rows();
    public final Widths widths = new Widths();

    public static final class Rows {
        public int count;
        final Vector rows = new Vector();

        public Object get(int index) {
            return rows.elementAt(index);
        }
    }

    public static final class Widths {
        final Vector widths = new Vector();

        public int get(int index) {
            return ((Integer) widths.elementAt(index)).intValue();
        }
    }

    public void add(String row, int width) {
        items.rows.addElement(row);
        widths.widths.addElement(new Integer(width));
        // count changes only here and in remove, so it matches the vectors as long as rows are
        // changed through these methods.
        items.count++;
    }

    public void set(int index, String row, int width) {
        items.rows.setElementAt(row, index);
        widths.widths.setElementAt(new Integer(width), index);
    }

    public void remove(int index) {
        items.rows.removeElementAt(index);
        widths.widths.removeElementAt(index);
        items.count--;
    }
}
