/*
 * A custom item that drives an Engine on each timer tick and paints it. tickTimer advances the
 * engine with the current time. When Main.instance.changedStatus is set, it performs the engine
 * action for Main.instance.status and clears the flag, so each status change is applied once, on
 * the next tick. finished latches when the engine reports done and is read by the hosting screen.
 */
package unnamed;

import com.lanvalix.magiccompass.Main;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/** Custom item that runs and draws the game engine and reacts to status
 * changes of the main class.
 */
public final class GameView extends CustomItem {
    Engine engine;
    public boolean running = false;
    private long lastTickMillis;
    final int width, height;
    private final Random random;
    private int statusCode;
    public boolean finished = false;

    public GameView(final int width, final int height) {
        super(null);
        this.width = width;
        this.height = height;
        random = new Random(System.currentTimeMillis());
    }

    /** Updates the game for the time passed and applies a changed status. */
    public final boolean tickTimer() {
        super.tickTimer();
        if (running) {
            lastTickMillis = System.currentTimeMillis();
            engine.update(lastTickMillis);
            engine.advance(lastTickMillis);
            // Statuses 0 and 6 have no action of their own but still clear the flag below.
            statusCode = Main.instance.status;
            if (Main.instance.changedStatus) {
                if (statusCode != 0) {
                    if (statusCode == 1) {
                        engine.phase = -999;
                    } else if (statusCode == 2) {
                        engine.showMenu();
                    } else if (statusCode == 3) {
                        engine.showLoading();
                        // nextInt() % 9 lies in -8..8, so its absolute value is 0..8 and the spawn
                        // count is 3..11.
                        int spawned = 3 + Math.abs(random.nextInt() % 9);
                        engine.setSpawnCount(spawned);
                        engine.spawn();
                    } else if (statusCode == 4) {
                        engine.phase = 999;
                    } else if (statusCode == 5) {
                        engine.phase = 12;
                        engine.startLevel();
                    } else if (statusCode != 6) {
                        if (statusCode == 7) {
                            engine.finishLevel();
                        } else if (statusCode == 8) {
                            engine.setLevel(engine.level);
                        }
                    }
                }
                Main.instance.changedStatus = false;
            }
            // Once set, finished is never cleared here.
            if (engine.done) {
                finished = true;
            }
        }
        return true;
    }

    /**
     * The item reports the fixed size given at construction as its minimum.
     */
    protected final int getMinContentHeight() {
        return height;
    }

    protected final int getMinContentWidth() {
        return width;
    }

    protected final void paintContent(Graphics g) {
        if (running) {
        engine.drawBackground(g);
        engine.drawScene(g);
        }
    }
}
