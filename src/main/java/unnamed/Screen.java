package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Base of every screen: a canvas that hands its paint, key repeat and tap events on, and that
 * ticks every 50 ms while it is shown, repainting the area that the tick asks for.
 */
public abstract class Screen extends Canvas {
    private static final Timer timer = new Timer();
    private final Tick tick = new Tick();
    private TimerTask ticker;

    public abstract void paintScreen(Graphics g);

    /** Called by DisplayController just before the screen is shown. */
    public void onShow() {
    }

    public void onTick(long currentMillis, Tick ticks) {
    }

    public void onKeyRepeated(int keyCode) {
    }

    public void handlePointerPressed(int x, int y) {
    }

    protected final void paint(Graphics g) {
        paintScreen(g);
    }

    protected final void keyRepeated(int keyCode) {
        onKeyRepeated(keyCode);
    }

    protected final void pointerPressed(int x, int y) {
        handlePointerPressed(x, y);
    }

    protected void showNotify() {
        final Runnable step = new Runnable() {
            public void run() {
                tick.dirty = false;
                onTick(System.currentTimeMillis(), tick);
                if (tick.dirty) {
                    repaint(tick.x, tick.y, tick.w, tick.h);
                }
            }
        };
        // the tick runs on the event thread, between paints and key events
        ticker = new TimerTask() {
            public void run() {
                Ui.display.callSerially(step);
            }
        };
        timer.schedule(ticker, 50, 50);
    }

    protected void hideNotify() {
        ticker.cancel();
    }
}
