package unnamed;

/** Receives the soft keys of a screen that no focused item takes. */
public interface CommandListener {
    void onSoftKey(Command cmd, Screen screen);
}
