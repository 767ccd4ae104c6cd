/*
 * Moves a point in a straight line at constant speed. start fixes the origin and derives the
 * duration and end time, then interpolate maps a timestamp to a position, snapping to the target
 * once the time passes the end.
 */
package unnamed;

public class LinearMotion implements Motion {

    private long startTime;
    private long endTime;
    private long durationMs;
    private double speed;
    private Point from;
    private Point to;
    private Serializer listener;


    public LinearMotion() {
    }

    public LinearMotion(Point t, double speed) {
        this.speed = 50;
        to = t;
        this.speed = speed;
    }

    public final void interpolate(Point out, long time) {
        // A zero duration skips the division below, and the listener fires on every call past the
        // end.
        if (time > endTime || durationMs == 0) {
            out.x = to.x;
            out.y = to.y;
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }
        
        // Equals elapsed time over duration: start 1000, duration 2000 and time 2500 give
        // 1500/2000 = 0.75.
        double progress = (double) (durationMs - (endTime - time))
                / durationMs;
        PriorityNode.interpolate(from, to, progress, out);
    }

    public final void setListener(Serializer listener) {
        this.listener = listener;
    }

    public final void start(Point from, long startTime) {
        this.from = from;
        this.startTime = startTime;
        // Distance over speed per second, in ms: 100 units at speed 50 gives 2000.
        durationMs = (long) (PriorityNode.distance(this.from, to) / speed
                * 1000);
        endTime = this.startTime + durationMs;
    }
}
