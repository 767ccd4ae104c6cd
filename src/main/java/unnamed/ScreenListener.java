package unnamed;

/** Told when the opening screens are over. */
public interface ScreenListener {
    void splashScreenDone();
}
