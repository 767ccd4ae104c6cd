/*
 * Runs the frame loop: every 50 ms or so it ticks the current screen and registered handlers,
 * which grow a shared Bounds, then repaints that rectangle and resets it. After 180 seconds
 * without activity it checks once per second. After 21 more idle checks it pauses the exit dialog
 * and waits on it. An interrupt ends the thread; any other exception is ignored and the loop
 * carries on.
 */
package unnamed;

/**
 * A thread that updates the current screen and repaints its dirty area.
 */
public final class RenderThread extends Thread {

    private static Listeners handlers;

    public final void run() {
        // sleep also holds state: 1000 marks idle mode, and Integer.MIN_VALUE marks a frame that
        // overran its budget.
        long sleep = 50;
        Bounds dirtyArea = new Bounds();
        int idleCount = 0;
        while (true) {
            while (true) {
                try {
                    BaseScreen currentScreen = App.currentScreen;
                    if (currentScreen != null && ((ActiveScreen) currentScreen).active) {
                        long t1, inactiveTime;
                        if ((inactiveTime = (t1 = System.currentTimeMillis())
                                - currentScreen.lastActivityTime) < 180000L) {
                            currentScreen.tick(t1, dirtyArea);
                            if (RenderThread.handlers != null) {
                                Listeners handlers = RenderThread.handlers;
                                Object[] items = handlers.items;
                                // Handlers sit in a fixed array, and the first null entry ends the
                                // list.
                                for (int i = 0; i < items.length; ++i) {
                                    CommandListener h = (CommandListener) items[i];
                                    if (h == null) {
                                        break;
                                    }
                                    h.tick(t1, dirtyArea);
                                }
                            }
                            if (dirtyArea.dirty) {
                                // Edges still at their sentinel fall back to 0, and the size is
                                // inclusive: minX 10 and maxX 29 repaint 20 pixels.
                                currentScreen.repaintRegion(
                                        (dirtyArea.minX == Integer.MAX_VALUE ? 0
                                                : dirtyArea.minX), 
                                        (dirtyArea.minY == Integer.MAX_VALUE ? 0
                                                : dirtyArea.minY),
                                        1 + (dirtyArea.maxX == Integer.MIN_VALUE ? 0
                                                : dirtyArea.maxX - dirtyArea.minX),
                                        1 + (dirtyArea.maxY == Integer.MIN_VALUE ? 0
                                                : dirtyArea.maxY - dirtyArea.minY));
                                // Resetting to the empty sentinels lets the next frame's ticks
                                // grow the box from nothing.
                                dirtyArea.minX = Integer.MAX_VALUE;
                                dirtyArea.minY = Integer.MAX_VALUE;
                                dirtyArea.maxX = Integer.MIN_VALUE;
                                dirtyArea.maxY = Integer.MIN_VALUE;
                                dirtyArea.dirty = false;
                                ExitDialog.instance.serviceRepaints();
                            }

                            long usedTime;
                            // The next frame is timed from this one's start: 12 ms of work gives a
                            // 38 ms sleep, and 50 ms or more gives a 10 ms pause.
                            if ((usedTime = System.currentTimeMillis() - t1) >= 50) {
                                sleep = Integer.MIN_VALUE;
                            } else {
                                sleep = 50L - usedTime;
                            }
                        } else if (sleep == 1000L) {
                            // The first idle pass only switches to one-second sleeps. Later passes
                            // are counted, and the 21st pauses the exit dialog and blocks until
                            // notified, then restarts the loop.
                            ++idleCount;
                            if (idleCount > 20) {
                                idleCount = 0;
                                ExitDialog exitDialog;
                                if ((exitDialog = ExitDialog.instance) != null) {
                                    synchronized (exitDialog) {
                                        exitDialog.paused = true;
                                        exitDialog.wait();
                                        continue;
                                    }
                                }
                            }
                        } else {
                            sleep = 1000L;
                            idleCount = 0;
                        }

                        if (sleep == Integer.MIN_VALUE) {
                            sleep(10L);
                        } else {
                            sleep(sleep);
                        }
                        System.currentTimeMillis();
                    } else {
                        sleep = 1000L;
                        sleep(1000L);
                    }

                } catch (InterruptedException ie) {
                    return;
                } catch (Exception e) {
                }
            }
        }
    }

}
