/*
 * A base for items that size and paint their own content: subclasses report minimum width and
 * height and draw through paintContent. layout turns those minimums into the item's size, and
 * paint gives the subclass a translated, clipped Graphics in a default state. Key and pointer
 * events are passed to the base class only while the item is active, and otherwise count as
 * handled.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class CustomItem extends ItemBase {

	/**
	 * One shared font, set before every paintContent call, so each paint starts from the same
	 * font.
	 */
	private static final Font defaultFont = Font.getDefaultFont();
	/**
	 * Holds x, y, width and height at indices 0 to 3.
	 */
	private int[] viewport;
	private boolean navigationPending;
	private int lastWidth, lastHeight;
	private int clipWidth, clipHeight;
	private boolean suppressEvents;

	public CustomItem(String label) {
		this(label, null);
	}

	private CustomItem(String label, ItemEvent event) {
		super(label, 0, 3, null);
		viewport = new int[4];
	}

	protected abstract int getMinContentWidth();
	protected abstract int getMinContentHeight();
	protected abstract void paintContent(Graphics g);

	protected final String getTypeName() {
		return "customitem";
	}

	/**
	 * minWidth keeps the unclamped minimum, but width is capped at maxw, so a minimum of 120 with
	 * maxw 100 gives minWidth 120 and width 100; height is never capped.
	 */
	protected final void layout(int w, int maxw, int maxh) {
		boolean changed = maxw != lastWidth || maxh != lastHeight;
		if (changed) {
			lastWidth = maxw;
			lastHeight = maxh;
		}
		int width = getMinContentWidth();
		minWidth = width;
		if (width > maxw) {
			width = maxw;
		}
		int height = getMinContentHeight();
		minHeight = height;
		// the item shrank, so the container has to re-fit its content
		if (this.height > height) {
			if (owner instanceof ScrollableContainer) {
				ScrollableContainer container = (ScrollableContainer) owner;
				container.scrollTo(0, 0, position, width, height, true);
			}
		}
		// Written last so the shrink check above compares the new height with the previous one.
		this.width = width;
		this.height = height;
	}

	/**
	 * Clip is intersected with the item's bounds and the origin moved to the item's corner, so
	 * paintContent draws from 0,0 with black, a solid stroke and the default font.
	 */
	protected final void paint(int x, int y, int w, int h, Graphics g) {
		int origClipX = g.getClipX();
		int origClipY = g.getClipY();
		int origClipWidth = g.getClipWidth();
		int origClipHeight = g.getClipHeight();
		clipWidth = origClipWidth;
		clipHeight = origClipHeight;
		g.clipRect(x, y, width, height);
		g.translate(x, y);
		g.setColor(0);
		g.setStrokeStyle(Graphics.SOLID);
		g.setFont(defaultFont);
		paintContent(g);
		// Undoes the translation before the saved clip is restored, so the caller's Graphics is
		// left as it was.
		g.translate(-x, -y);
		g.setClip(origClipX, origClipY, clipWidth, clipHeight);
	}

	protected final void onHide(ItemEvent event) {
		super.onHide(event);
	}

	/**
	 * Clears the pending-navigation flag before the base class handles traversal.
	 */
	protected final ItemEvent traverse(ItemEvent event, int dir) {
		navigationPending = false;
		return super.traverse(event, dir);
	}

	protected final boolean handleKeyPressed(int code, int action) {
		// a navigation action not produced by its numeric key resets the viewport
		if (navigationPending && (action == Canvas.UP && code != Canvas.KEY_NUM2
				|| action == Canvas.LEFT && code != Canvas.KEY_NUM4
				|| action == Canvas.DOWN && code != Canvas.KEY_NUM8
				|| action == Canvas.RIGHT && code != Canvas.KEY_NUM6)) {
			// Resets the viewport to cover the whole item, from 0,0 to width by height.
			viewport[0] = 0;
			viewport[1] = 0;
			viewport[2] = width;
			viewport[3] = height;
		}

		suppressEvents = false;
		// An inactive item still reports the key as handled by returning true.
		if (!suppressEvents && isActive()) {
			return super.handleKeyPressed(code, action);
		}
		return true;
	}

	protected final boolean handleKeyRepeated(int code, int action) {
		suppressEvents = false;
		if (!suppressEvents && isActive()) {
			return super.handleKeyRepeated(code, action);
		}
		return true;
	}

	protected final boolean handleKeyReleased(int code, int action) {
		suppressEvents = false;
		if (!suppressEvents && isActive()) {
			return super.handleKeyReleased(code, action);
		}
		return true;
	}

	protected final boolean handlePointerPressed(int x, int y) {
		// Inside the item, false is returned only when it is active and the base class declines;
		// points outside go straight to the base class.
		if (containsPoint(x, y)) {
			suppressEvents = false;
			if (!suppressEvents && isActive() && !super.handlePointerPressed(x, y)) {
				return false;
			}
			return true;
		}
		return super.handlePointerPressed(x, y);
	}

	protected final boolean handlePointerDragged(int x, int y) {
		if (containsPoint(x, y)) {
			suppressEvents = false;
			if (!suppressEvents && isActive() && !super.handlePointerDragged(x, y)) {
				return false;
			}
			return true;
		}
		return super.handlePointerDragged(x, y);
	}

	protected final boolean handlePointerReleased(int x, int y) {
		if (containsPoint(x, y)) {
			suppressEvents = false;
			if (!suppressEvents && isActive() && !super.handlePointerReleased(x, y)) {
				return false;
			}
			return true;
		}
		return super.handlePointerReleased(x, y);
	}

	protected final void invalidateLayout() {
		suppressEvents = true;
		super.invalidateLayout();
	}

	protected final void setBoundsInternal(int x, int y, int w, int h) {
		suppressEvents = true;
		super.setBoundsInternal(x, y, w, h);
	}
}
