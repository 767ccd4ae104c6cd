/*
 * A screen base that runs a FrameLoop on its own thread; start must be called to begin the loop.
 */
package unnamed;

/** A screen that runs its loop in a separate thread.
 */
public abstract class ThreadedScreen extends BaseScreen {
    /**
     * Set when the loop thread is started.
     */
    boolean running = false;
    public int frameRate = 35;
    private Thread loopThread;
    private FrameLoop loopTask;
    protected long lastFrameMillis;


    public ThreadedScreen() {
        enableTicks(true);
    }

    protected abstract void update();

    public final void start() {
        // The time and the running flag are set before the thread starts. Each call creates a new
        // thread.
        lastFrameMillis = System.currentTimeMillis();
        running = true;

        loopTask = new FrameLoop(this);
        loopThread = new Thread(loopTask);
        loopThread.start();
    }
}
