package unnamed;

/** The container that an item asks to bring an area into view, and to re-fit its scroll. */
public interface ScrollableContainer {
    void scrollTo(int x, int dy, int y, int w, int h, boolean refit);
}
