/*
 * Lays out and paints an icon beside, above or below the text of a string item. computeSize
 * measures icon and text together and stores where the icon goes in iconX and iconY. It also
 * stores iconOffsetY, the downward shift given to side text when the icon is taller. onResize
 * moves the icon once the final width is known, and paint draws the icon and hands the remaining
 * area to the string item's painter. iconWidth and iconHeight include the gap to the text, so
 * paint can move the text by them directly.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A text item with an icon placed beside, above or below it. */
public class IconItem extends StringItem {
    private Image icon;
    /**
     * Holds one of Graphics.LEFT, RIGHT, TOP or BOTTOM.
     */
    private int iconAlign = Graphics.LEFT;
    private int iconHeight;
    private int iconWidth;
    private int iconOffsetY;
    private boolean showText = true;
    private int iconX, iconY;
    private Image iconBackground;

    /**
     * Creates and initializes the icon item with an icon and an unwrapped
     * string for text.
     * @param text the text of the item.
     * @param icon the item's icon.
     */
    public IconItem(final String text, final Image icon) {
        this(null, text, icon, null);
    }

    /**
     * Creates and initializes the icon item with an icon, an unwrapped string
     * for text and a style.
     * @param text the text of the item.
     * @param icon the item's icon.
     * @param style the style of the item.
     */
    public IconItem(final String text, final Image icon,
            final ItemEvent style) {
        this(null, text, icon, style);
    }

    /**
     * The text goes to the string item. The icon is set only when it is non-null, so a null icon
     * gives a text-only item.
     */
    public IconItem(String label, String text, Image icon, ItemEvent style) {
        super(null, text, 3, style);
        if (icon != null) this.setIcon(icon);
    }

    protected final String getTypeName() {
        return "icon";
    }

    protected void computeSize(int requestWidth, int maxWidth, int flags) {
        // Without an icon the item measures as plain text, or as zero size when showText is off.
        if (icon == null) {
            if (showText) {
                super.computeSize(requestWidth, maxWidth, flags);
                iconOffsetY = 0;
                return;
            }
            contentWidth = 0;
            contentHeight = 0;
            return;
        }
        int iw = icon.getWidth();
        int ih = icon.getHeight();
        iconWidth = iw;
        iconHeight = ih;
        // vertical offset of the icon itself
        int iconTop = 0;
        if (iconAlign == Graphics.LEFT || iconAlign == Graphics.RIGHT) {
            if (showText && this.getText() != null) {
                // For a side icon the gap is added to the icon width and taken from the width the
                // text may use. If that leaves no width, the full maximum is restored so the text
                // can still be laid out.
                iw += horizontalGap;
                iconWidth = iw;
                requestWidth -= iw;
                maxWidth -= iw;
                if (maxWidth <= 0) {
                    maxWidth += iw;
                }
                super.computeSize(requestWidth, maxWidth, flags);
            } else {
                contentWidth = 0;
                contentHeight = ih;
            }
            // The taller of icon and text sets the content height, and layoutFlags & 0x30 places
            // the shorter one. Both bits set or neither means centre, Graphics.BOTTOM means
            // bottom, and anything else means top. A 30 px icon beside 20 px centered text gives
            // iconOffsetY = 5 and contentHeight 30.
            if (ih > contentHeight) {
                // icon is larger than the text
                int vAlign = layoutFlags & 0x30;
                if (vAlign == 0x30 || vAlign == 0) {
                    iconOffsetY = (ih - contentHeight) / 2;
                } else {
                    if (vAlign == Graphics.BOTTOM) {
                        iconOffsetY = ih - contentHeight;
                    } else {
                        iconOffsetY = 0;
                    }
                }
                contentHeight = ih;
            } else {
                // Here the text is taller, so the icon moves instead. With 40 px text, a 30 px
                // icon and bottom alignment, iconTop is 10.
                if (contentHeight > ih) {
                    // text is larger than the icon
                    iconOffsetY = 0;
                    int vAlign = layoutFlags & 0x30;
                    if (vAlign == 0x30 || vAlign == 0) {
                        iconTop = (contentHeight - ih) / 2;
                    } else {
                        if (vAlign == Graphics.BOTTOM) {
                            iconTop = contentHeight - ih;
                        }
                    }
                } else {
                    iconOffsetY = 0;
                }
            }
            // With alignment on, a right icon makes the text area fill the width requested for it,
            // so adding iw puts the icon against the right edge.
            if (alignEnabled && iconAlign == Graphics.RIGHT) {
                contentWidth = requestWidth;
            }
            contentWidth += iw;
        } else {
            if (showText && this.getText() != null) {
                // For an icon above or below, the gap becomes part of the icon height. The two
                // heights add up, and the wider of icon and text sets the width.
                ih += verticalGap;
                iconHeight = ih;
                super.computeSize(requestWidth, maxWidth, flags);
            } else {
                contentWidth = 0;
                contentHeight = 0;
            }
            contentHeight += ih;
            if (iw > this.contentWidth) {
                contentWidth = iw;
            }
        }
        int iconOffsetX = 0;
        // A right icon starts just past the text area. A top or bottom icon is centered in
        // maxWidth when alignment is on, otherwise in the content width, so a 32 px icon in 240 px
        // sits at (240 - 32) >> 1 = 104.
        if (iconAlign != Graphics.LEFT) {
            if (iconAlign == Graphics.RIGHT) {
                iconOffsetX = requestWidth;
            } else {
                if (alignEnabled) {
                    iconOffsetX = (maxWidth - iw) >> 1;
                } else {
                    iconOffsetX = (contentWidth - iw) >> 1;
                }
                // A bottom icon goes below the text. Because ih includes the gap, the gap ends up
                // between text and icon.
                if (iconAlign == Graphics.BOTTOM) {
                    iconTop += contentHeight - ih;
                }
            }
        }
        iconX = iconOffsetX;
        iconY = iconTop;
    }

    protected final void onResize(int totalWidth) {
        // After a resize, a centered icon (top, bottom or without text) moves by half the added
        // width, and a right icon is pinned to the new right edge.
        if (iconAlign == Graphics.TOP || iconAlign == Graphics.BOTTOM || text == null) {
            int delta = totalWidth - contentWidth;
            iconX += delta / 2;
        } else {
            if (iconAlign == Graphics.RIGHT) {
                iconX = totalWidth - iconWidth;
            }
        }
        super.onResize(totalWidth);
    }

    public void paint(int x, int y, int viewportLeft, int viewportRight, Graphics g) {
        if (icon != null) {
            g.drawImage(icon, x + iconX, y + iconY, Graphics.LEFT | Graphics.TOP);
            // Text beside a left icon starts after the icon and its gap and is shifted down by
            // iconOffsetY. A top icon pushes the text down by its height, and a bottom icon leaves
            // the text where it is.
            if (iconAlign == Graphics.LEFT) {
                x += iconWidth;
                viewportLeft += iconWidth;
                y += iconOffsetY;
            } else if (iconAlign == Graphics.RIGHT) {
                viewportRight -= iconWidth;
                y += iconOffsetY;
            } else if (iconAlign == Graphics.TOP) {
                y += iconHeight;
            }
        }
        if (showText) {
		super.paint(x, y, viewportLeft, viewportRight, g);
	}
    }

    public void applyStyle(ItemEvent style) {
        super.applyStyle(style);
    }

    public void applyStyleFlag(ItemEvent style, boolean forClass) {
        super.applyStyleFlag(style, forClass);
    }

    public final void setIcon(Image icon) {
        // Setting the same image does nothing. A new image triggers a full relayout only when the
        // item is attached and the size differs from the last measured one; otherwise a shown item
        // only marks its layout invalid.
        if (icon == this.icon) {
            return;
        }
        this.icon = icon;
        if (this.isAttached() && icon != null && (iconWidth != icon.getWidth() || iconHeight != icon.getHeight())) {
            relayout();
        } else {
        if (shown) {
            invalidateLayout();
        }
        }
    }

    public final void resetAlign(int defaultValue) {
        this.iconAlign = Graphics.LEFT;
        this.refresh(false);
    }

    protected void onHide(ItemEvent transition) {
        // When iconBackground is set, it replaces the current icon as the item is hidden.
        if (iconBackground != null) {
            this.setIcon(iconBackground);
        }
        super.onHide(transition);
    }

    protected final ItemEvent traverse(ItemEvent style, int state) {
        return super.traverse(style, state);
    }
}
