package unnamed;

/** The area of the screen to repaint after a tick. */
public final class Tick {
    int x, y, w, h;
    boolean dirty;

    /** Grows the area to hold the given rectangle. */
    public final void add(int ax, int ay, int aw, int ah) {
        if (!dirty) {
            x = ax;
            y = ay;
            w = aw;
            h = ah;
            dirty = true;
            return;
        }
        int right = Math.max(x + w, ax + aw);
        int bottom = Math.max(y + h, ay + ah);
        x = Math.min(x, ax);
        y = Math.min(y, ay);
        w = right - x;
        h = bottom - y;
    }
}
