package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Shows the screens of a MIDlet on its display. */
public final class DisplayController {
    private final Display display;

    private DisplayController(Display display) {
        this.display = display;
    }

    public static DisplayController get(MIDlet midlet) {
        return new DisplayController(Display.getDisplay(midlet));
    }

    /** Lets the screen prepare while the one before is still current, then shows it; null hides. */
    public final void setCurrent(Screen screen) {
        if (screen != null) {
            screen.onShow();
        }
        display.setCurrent(screen);
    }

    public final void callSerially(Runnable runnable) {
        display.callSerially(runnable);
    }

    public final Screen getCurrent() {
        return (Screen) display.getCurrent();
    }
}
