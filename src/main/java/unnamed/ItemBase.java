package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Base of the items of a form. The form lays an item out through layout, which measures it with
 * computeSize, places it with setBoundsInternal, paints it, and hands it keys, taps and ticks.
 * The fire key or a tap gives the item's first command to its ItemCommandListener.
 */
public abstract class ItemBase {
    protected Form owner;
    /** The top of the item within the form's content. */
    protected int position;
    protected int width, height;
    protected int minWidth, minHeight;
    protected int contentWidth, contentHeight;
    protected int layoutFlags;
    protected int horizontalGap, verticalGap;
    protected boolean alignEnabled, centered, rightAligned;
    protected boolean shown;
    /** 0 keeps the focus away from the item; any other value lets it take the focus. */
    protected int scrollMode;
    /** The style that the focus gave the item, null while it has none. */
    protected ItemEvent focusStyle;
    final Vector commands = new Vector();
    ItemCommandListener listener;

    public ItemBase(String label, int layout, int scrollMode, ItemEvent style) {
        this.layoutFlags = layout;
        this.scrollMode = scrollMode;
        if (style != null) {
            applyStyleFlag(style, true);
        }
    }

    protected abstract void paint(int x, int y, int viewportLeft, int viewportRight, Graphics g);

    /** Sets contentWidth and contentHeight for the given widths. */
    protected void computeSize(int requestWidth, int maxWidth, int flags) {
    }

    protected void layout(int w, int maxw, int maxh) {
        computeSize(w, maxw, layoutFlags);
        height = contentHeight;
        onResize(w);
    }

    /** Called with the item's final width. */
    protected void onResize(int totalWidth) {
        width = totalWidth;
    }

    protected void setBoundsInternal(int x, int y, int w, int h) {
        position = y;
        width = w;
        height = h;
    }

    /** The item's own style; a cell style (forClass false) brings alignment and gaps alone. */
    public void applyStyleFlag(ItemEvent style, boolean forClass) {
        layoutFlags = style.align;
        alignEnabled = style.align != 0;
        centered = (style.align & Graphics.HCENTER) != 0;
        rightAligned = (style.align & Graphics.RIGHT) != 0;
        horizontalGap = style.gap;
        verticalGap = style.gap;
        invalidateLayout();
    }

    public void applyStyle(ItemEvent style) {
        applyStyleFlag(style, false);
    }

    /** Called as the focus comes to the item (a style) or leaves it (null). */
    protected ItemEvent traverse(ItemEvent style, int dir) {
        focusStyle = style;
        return style;
    }

    protected void onHide(ItemEvent transition) {
        shown = false;
    }

    protected boolean handleKeyPressed(int code, int action) {
        return action == Canvas.FIRE && fire();
    }

    protected boolean handleKeyRepeated(int code, int action) {
        return false;
    }

    protected boolean handleKeyReleased(int code, int action) {
        return false;
    }

    /** A tap, in the item's own coordinates. */
    protected boolean handlePointerPressed(int x, int y) {
        return fire();
    }

    protected boolean handlePointerDragged(int x, int y) {
        return false;
    }

    protected boolean handlePointerReleased(int x, int y) {
        return false;
    }

    private boolean fire() {
        if (listener == null || commands.isEmpty()) {
            return false;
        }
        listener.onCommand((Command) commands.elementAt(0), this);
        return true;
    }

    protected final boolean containsPoint(int x, int y) {
        return x >= 0 && y >= 0 && x < width && y < height;
    }

    /** Whether the item has the focus of its form. */
    protected final boolean isActive() {
        return owner != null && owner.items.indexOf(this) == owner.getSelectedIndex();
    }

    public final boolean isAttached() {
        return owner != null;
    }

    /** Lays the form out again now. */
    public final void relayout() {
        if (owner != null) {
            owner.relayout();
        }
    }

    /** Lays the form out again before it is next painted. */
    protected void invalidateLayout() {
        if (owner != null) {
            owner.invalidate();
        }
    }

    public final void refresh(boolean layout) {
        if (layout) {
            invalidateLayout();
        } else if (owner != null) {
            owner.repaint();
        }
    }

    /** Advances the item; true asks for it to be repainted. */
    public boolean tickTimer() {
        return false;
    }

    public void onTick(long currentMillis, Tick ticks) {
        if (tickTimer() && owner != null) {
            ticks.add(0, owner.top + position - owner.scrollY, owner.getWidth(), height);
        }
    }

    public final void addItemCommand(Command cmd) {
        commands.addElement(cmd);
    }

    public final void setListener(ItemCommandListener listener) {
        this.listener = listener;
    }
}
