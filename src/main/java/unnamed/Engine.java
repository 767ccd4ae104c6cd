/*
 * Holds and draws the compass game's state: the level, the needle heading, the marks scattered
 * over the field, a loading bar and a toggled overlay. The caller sets the size before anything
 * spawns, then uses reset and start; advance turns the needle by the time since its last call,
 * update clears the loading bar once its time is up, and finishLevel steps from level 1 to 3 and
 * sets done after the third. setLevel clears the marks and places level * 2 new ones.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** The game world: a compass whose needle turns over a field of marks, faster on each level.
 * A level starts with two marks per level number; after the last level, done is set.
 */
public final class Engine {
    private static final int LAST_LEVEL = 3;
    /**
     * One colour per level, read at level - 1, so level must stay between 1 and LAST_LEVEL when
     * drawing.
     */
    private static final int[] BACKGROUNDS = {0x203040, 0x204030, 0x402030};
    private static final long LOADING_MILLIS = 1000;

    /** The needle's heading in degrees, clockwise from north. */
    public int phase;
    public int level;
    public boolean done;
    private int width, height;
    final Vector marks = new Vector();
    private int spawnCount;
    private boolean menu;
    private long loadingUntil;
    private long lastMillis;
    private final Random random = new Random();

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void reset() {
        level = 1;
        done = false;
        phase = 0;
        marks.removeAllElements();
        // Unlike startLevel, reset leaves the field empty; load or setLevel places the marks.
        prepare();
    }

    public final void start() {
        lastMillis = System.currentTimeMillis();
    }

    /** Places the first marks of the level. */
    public final void load() {
        setSpawnCount(level * 2);
        spawn();
    }

    public final void prepare() {
        menu = false;
        loadingUntil = 0;
    }

    public final void update(long now) {
        if (now >= loadingUntil) {
            loadingUntil = 0;
        }
    }

    /** Turns the needle by level * 60 degrees a second. */
    public final void advance(long now) {
        // Example: 500 ms at level 2 gives 500 * 2 * 60 / 1000 = 60 degrees. The integer division
        // drops fractions, so a 10 ms frame at level 1 adds nothing while lastMillis still moves
        // on.
        phase = (phase + (int) ((now - lastMillis) * level * 60 / 1000)) % 360;
        lastMillis = now;
    }

    /** Shows or hides the map: the level and the number of marks. */
    public final void showMenu() {
        menu = !menu;
    }

    public final void showLoading() {
        loadingUntil = System.currentTimeMillis() + LOADING_MILLIS;
    }

    public final void setSpawnCount(int count) {
        spawnCount = count;
    }

    public final void spawn() {
        for (int i = 0; i < spawnCount; i++) {
            // random.nextInt needs a positive bound, so setSize must have given a non-empty area
            // before any spawn.
            marks.addElement(new Point(random.nextInt(width), random.nextInt(height)));
        }
    }

    public final void startLevel() {
        marks.removeAllElements();
        prepare();
        load();
    }

    public final void finishLevel() {
        if (level == LAST_LEVEL) {
            done = true;
        } else {
            setLevel(level + 1);
        }
    }

    public final void setLevel(int level) {
        this.level = level;
        startLevel();
    }

    public final void drawBackground(Graphics g) {
        g.setColor(BACKGROUNDS[level - 1]);
        g.fillRect(0, 0, width, height);
        int r = Math.min(width, height) / 3;
        g.setColor(0xC0C0C0);
        g.drawArc(width / 2 - r, height / 2 - r, 2 * r, 2 * r, 0, 360);
        g.drawString("N", width / 2, height / 2 - r - 2, Graphics.HCENTER | Graphics.BOTTOM);
    }

    public final void drawScene(Graphics g) {
        g.setColor(0xFFD040);
        for (int i = 0; i < marks.size(); i++) {
            Point mark = (Point) marks.elementAt(i);
            g.fillArc(mark.x - 3, mark.y - 3, 6, 6, 0, 360);
        }
        int cx = width / 2;
        int cy = height / 2;
        int r = Math.min(width, height) / 3;
        double angle = Math.toRadians(phase);
        g.setColor(0xE02020);
        g.drawLine(cx, cy, cx + (int) (r * Math.sin(angle)), cy - (int) (r * Math.cos(angle)));
        g.setColor(0xFFFFFF);
        g.drawString(level + "/" + LAST_LEVEL, 2, 2, Graphics.LEFT | Graphics.TOP);
        if (menu) {
            g.drawRect(cx - r, cy - r / 2, 2 * r, r);
            g.drawString(level + " : " + marks.size(), cx, cy, Graphics.HCENTER | Graphics.BASELINE);
        }
        if (loadingUntil != 0) {
            // The bar shrinks with the time left, measured against lastMillis as set by advance;
            // 250 ms left on a 100-pixel-wide screen gives 250 * 96 / 1000 = 24 pixels.
            g.fillRect(2, height - 6, (int) ((loadingUntil - lastMillis) * (width - 4) / LOADING_MILLIS), 4);
        }
        if (done) {
            g.setColor(0x20E020);
            g.fillArc(cx - r / 4, cy - r / 4, r / 2, r / 2, 0, 360);
        }
    }
}
