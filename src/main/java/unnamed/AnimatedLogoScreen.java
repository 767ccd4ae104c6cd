package unnamed;

import javax.microedition.lcdui.Graphics;

/** A short logo animation drawn with Graphics: a compass needle spins down and settles north.
 * Then the next logo follows, or after the last one the listener is told.
 */
public final class AnimatedLogoScreen extends Screen {
    private static final long DURATION = 2000;
    private final ScreenListener listener;
    private final int logo;
    private final boolean last;
    private long startMillis;
    private long elapsed;
    private boolean over;

    public AnimatedLogoScreen(ScreenListener listener, int logo, boolean last) {
        this.listener = listener;
        this.logo = logo;
        this.last = last;
    }

    public final void onShow() {
        startMillis = System.currentTimeMillis();
    }

    public final void onTick(long currentMillis, Tick ticks) {
        elapsed = Math.min(currentMillis - startMillis, DURATION);
        ticks.add(0, 0, getWidth(), getHeight());
        if (elapsed == DURATION && !over) {
            over = true;
            if (last) {
                listener.splashScreenDone();
            } else {
                Ui.display.setCurrent(new AnimatedLogoScreen(listener, logo + 1, true));
            }
        }
    }

    public final void paintScreen(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        int r = Math.min(w, h) / 3;
        g.setColor(0x000000);
        g.fillRect(0, 0, w, h);
        g.setColor(0xFFFFFF);
        g.drawArc(w / 2 - r, h / 2 - r, 2 * r, 2 * r, 0, 360);
        // turns that slow down to north, a quarter turn more for each further logo
        double left = (double) (DURATION - elapsed) / DURATION;
        double angle = Math.PI * left * left * (5 + logo / 2.0);
        g.setColor(0xE02020);
        g.drawLine(w / 2, h / 2, w / 2 + (int) (r * Math.sin(angle)), h / 2 - (int) (r * Math.cos(angle)));
    }
}
