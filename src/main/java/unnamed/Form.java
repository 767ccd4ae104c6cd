/*
 * Implements a vertically scrolling form on a Canvas: items sit in one column under an optional
 * title band, one item holds the focus, and the view scrolls to keep it visible. Layout is lazy:
 * changes call invalidate, and the next paint runs relayout, which measures and places every item
 * and focuses the first focusable one when nothing is selected. Keys and drags go to the focused
 * item first, taps to the item under the pointer, and whatever an item does not consume moves the
 * focus or scrolls.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A screen with a title and items stacked below it, one of them focused, scrolled vertically.
 * Up and down move the focus, or scroll where no other item can take it. A soft key goes to the
 * focused item's ItemCommandListener when that item carries the command, else to the form's
 * CommandListener.
 */
public class Form extends Screen implements ScrollableContainer, javax.microedition.lcdui.CommandListener {
    private static final int MARGIN = 2;
    private static final int SCROLL_STEP = 20;
    private static final int FOCUS_COLOR = 0x3366CC;

    /**
     * Holds ItemBase objects in display order; selected is an index into this vector.
     */
    protected final Vector items = new Vector();
    /** Set while the form is shown: a change to it is laid out at once. */
    protected boolean needsRelayout;
    private boolean laidOut;
    private final boolean scrollable;
    private ItemEvent style;
    private CommandListener listener;
    private int selected = -1;
    private int contentHeight;
    /**
     * top is the height of the title band and scrollY the scroll offset of the content; an item's
     * screen y is top + position - scrollY.
     */
    int top, scrollY;

    public Form() {
        this(null, null, false);
    }

    public Form(String title, ItemEvent style, boolean scrollable) {
        this.style = style;
        this.scrollable = scrollable;
        setTitle(title);
        // The form is its own lcdui command listener so that it can route each soft key either to
        // the focused item or to listener.
        setCommandListener(this);
        setListener(null);
    }

    public void setListener(CommandListener cl) {
        listener = cl;
    }

    public void applyStyle(ItemEvent style) {
        this.style = style;
        invalidate();
    }

    public final int getScreenHeight() {
        return getHeight();
    }

    public final int getSelectedIndex() {
        return selected;
    }

    private ItemBase item(int index) {
        return index >= 0 && index < items.size() ? (ItemBase) items.elementAt(index) : null;
    }

    /** Moves the focus to the item at the index, and scrolls it into view when asked. */
    public final void select(int index, boolean scroll) {
        ItemBase old = item(selected);
        if (old != null) {
            // The old item gets a null style, which takes away its focus band; the second argument
            // is the signed distance of the move.
            old.traverse(null, index - selected);
        }
        ItemBase item = item(index);
        if (item != null) {
            // An item without commands takes the focus without a highlight, since paintScreen
            // draws the focus band only for a non-null focusStyle.
            item.traverse(item.commands.isEmpty() ? null : Ui.focusStyle, index - selected);
            if (scroll) {
                scrollTo(0, 0, item.position, item.width, item.height, false);
            }
        }
        selected = index;
        repaint();
    }

    /** The item at the point of the screen, or null. */
    public final ItemBase owner(int x, int y) {
        // Turns the screen y into content y; a point in the title band, where y < top, never finds
        // an item.
        int contentY = y - top + scrollY;
        for (int i = 0; y >= top && i < items.size(); i++) {
            ItemBase item = item(i);
            if (contentY >= item.position && contentY < item.position + item.height) {
                return item;
            }
        }
        return null;
    }

    public final void scrollTo(int x, int dy, int y, int w, int h, boolean refit) {
        int view = getHeight() - top;
        // Scrolls down just enough to show the bottom, then up if the top is above the view, so a
        // tall item ends with its top visible. Example: view 100, scrollY 0, item at 150 and 30
        // high gives scrollY 80.
        if (y + dy + h > scrollY + view) {
            scrollY = y + dy + h - view;
        }
        if (y + dy < scrollY) {
            scrollY = y + dy;
        }
        if (refit) {
            invalidate();
        }
        repaint();
    }

    private void scrollBy(int dy) {
        // Clamps scrollY between 0 and contentHeight minus the view; the outer max keeps it at 0
        // when the content is shorter than the view.
        scrollY = Math.max(0, Math.min(scrollY + dy, contentHeight - (getHeight() - top)));
        repaint();
    }

    private Font titleFont() {
        return style != null && style.getTextFont() != null ? style.getTextFont() : Font.getDefaultFont();
    }

    /** Lays out every item, one below the other, and keeps the focused one in view. */
    public void relayout() {
        String title = getTitle();
        // The title band is the title font's height plus 4 pixels, or nothing when the title is
        // null or empty.
        top = title == null || title.length() == 0 ? 0 : titleFont().getHeight() + 4;
        int w = getWidth() - 2 * MARGIN;
        int y = 0;
        for (int i = 0; i < items.size(); i++) {
            ItemBase item = item(i);
            item.owner = this;
            // Each item gets the screen width minus both margins; items are stacked MARGIN pixels
            // apart, so contentHeight includes a trailing MARGIN.
            item.layout(w, w, getHeight() - top);
            item.setBoundsInternal(MARGIN, y, item.width, item.height);
            y += item.height + MARGIN;
        }
        contentHeight = y;
        laidOut = true;
        if (selected < 0) {
            int first = next(0, 1);
            if (first >= 0) {
                select(first, false);
            }
        }
        ItemBase item = item(selected);
        if (item != null) {
            scrollTo(0, 0, item.position, item.width, item.height, false);
        }
        // Clamps scrollY again after the content height or the screen size changed.
        scrollBy(0);
    }

    final void invalidate() {
        laidOut = false;
        repaint();
    }

    /** The first item from the index on, in the direction, that can take the focus; -1 if none. */
    private int next(int index, int dir) {
        for (; index >= 0 && index < items.size(); index += dir) {
            if (item(index).scrollMode != 0) {
                return index;
            }
        }
        return -1;
    }

    /** A focused item that goes on past the view scrolls first; then the focus moves on. */
    private void moveFocus(int dir) {
        ItemBase item = item(selected);
        int view = getHeight() - top;
        // more is true while the focused item still extends past the view in the direction of
        // travel; index then stays -1 and a scrollable form scrolls through that item instead of
        // moving the focus.
        boolean more = item != null && (dir > 0 ? item.position + item.height > scrollY + view
                : item.position < scrollY);
        int index = more ? -1 : next(selected + dir, dir);
        if (index >= 0) {
            select(index, true);
        } else if (scrollable) {
            scrollBy(dir * SCROLL_STEP);
        }
    }

    private void navigate(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == UP) {
            moveFocus(-1);
        } else if (action == DOWN) {
            moveFocus(1);
        }
    }

    protected void keyPressed(int keyCode) {
        ItemBase item = item(selected);
        // The item sees the key first; only an unconsumed key, such as FIRE on an item without
        // commands, navigates.
        if (item == null || !item.handleKeyPressed(keyCode, getGameAction(keyCode))) {
            navigate(keyCode);
        }
        repaint();
    }

    public void onKeyRepeated(int keyCode) {
        ItemBase item = item(selected);
        if (item == null || !item.handleKeyRepeated(keyCode, getGameAction(keyCode))) {
            navigate(keyCode);
        }
        repaint();
    }

    protected void keyReleased(int keyCode) {
        ItemBase item = item(selected);
        if (item != null && item.handleKeyReleased(keyCode, getGameAction(keyCode))) {
            repaint();
        }
    }

    /** A screen y in the item's own coordinates. */
    private int itemY(ItemBase item, int y) {
        return y - top + scrollY - item.position;
    }

    public void handlePointerPressed(int x, int y) {
        ItemBase item = owner(x, y);
        if (item != null) {
            int index = items.indexOf(item);
            if (item.scrollMode != 0 && index != selected) {
                select(index, false);
            }
            // The tap reaches the item in its own coordinates: x minus the left margin, and y from
            // the item's top.
            item.handlePointerPressed(x - MARGIN, itemY(item, y));
            repaint();
        }
    }

    protected void pointerDragged(int x, int y) {
        // Drags and releases go to the focused item, not to the one under the pointer; a tap on a
        // focusable item has already moved the focus there.
        ItemBase item = item(selected);
        if (item != null && item.handlePointerDragged(x - MARGIN, itemY(item, y))) {
            repaint();
        }
    }

    protected void pointerReleased(int x, int y) {
        ItemBase item = item(selected);
        if (item != null && item.handlePointerReleased(x - MARGIN, itemY(item, y))) {
            repaint();
        }
    }

    public void commandAction(javax.microedition.lcdui.Command c, Displayable d) {
        Command cmd = (Command) c;
        ItemBase item = item(selected);
        // A command goes to the focused item's listener only when that item carries it; any other
        // command, or any command while no item is focused, goes to the form's listener.
        if (item != null && item.listener != null && item.commands.contains(cmd)) {
            item.listener.onCommand(cmd, item);
        } else if (listener != null) {
            listener.onSoftKey(cmd, this);
        }
    }

    public void onShow() {
        for (int i = 0; i < items.size(); i++) {
            // Marks the items as shown and lays out at once, so sizes and focus are ready before
            // the first paint.
            item(i).shown = true;
        }
        needsRelayout = true;
        relayout();
    }

    protected void hideNotify() {
        super.hideNotify();
        needsRelayout = false;
        for (int i = 0; i < items.size(); i++) {
            item(i).onHide(null);
        }
    }

    public void onTick(long currentMillis, Tick ticks) {
        for (int i = 0; i < items.size(); i++) {
            item(i).onTick(currentMillis, ticks);
        }
    }

    public void sizeChanged(int w, int h) {
        invalidate();
    }

    public void paintScreen(Graphics g) {
        if (!laidOut) {
            relayout();
        }
        int w = getWidth();
        int h = getHeight();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < items.size(); i++) {
            ItemBase item = item(i);
            int y = top + item.position - scrollY;
            // Only items that reach below the title band and start above the bottom edge are
            // painted.
            if (y + item.height > top && y < h) {
                if (item.focusStyle != null) {
                    g.setColor(FOCUS_COLOR);
                    g.fillRect(0, y, w, item.height);
                }
                item.paint(MARGIN, y, MARGIN, MARGIN + item.width, g);
            }
        }
        if (top > 0) {
            // The clip is widened to the whole screen before the title band is painted over any
            // item that scrolled beneath it.
            g.setClip(0, 0, w, h);
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, w, top);
            g.setColor(style != null ? style.getTextColor() : 0);
            g.setFont(titleFont());
            boolean centered = style != null && (style.align & Graphics.HCENTER) != 0;
            g.drawString(getTitle(), centered ? w / 2 : MARGIN, 2, (centered ? Graphics.HCENTER : Graphics.LEFT) | Graphics.TOP);
            g.drawLine(0, top - 1, w, top - 1);
        }
    }
}
