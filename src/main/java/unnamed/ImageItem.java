/*
 * Draws an image in a form, or one line of text when there is no image. When an image is wider
 * than the available width, computeSize narrows it to that width and records the excess in
 * overflowWidth. paint then clips to that width and shifts the image by scrollOffset. handleKeyPressed
 * and handlePointerPressed keep scrollOffset between -overflowWidth and 0. Text colour and font come
 * from the class style in applyStyleFlag.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Shows an image, or a single line of text when there is no image. An image
 * wider than the available width is clipped and can be scrolled horizontally.
 */
public final class ImageItem extends ItemBase {
    private Image image;
    private String text;
    private int textColor;
    private Font textFont;
    /**
     * Stays between -overflowWidth and 0; a negative value moves the image left.
     */
    private int scrollOffset;
    /**
     * The number of pixels by which the image is wider than its given width; 0 means no clipping
     * or scrolling.
     */
    private int overflowWidth;

    /**
     * Creates the image item with the given image and style. The label
     * and layout are not used.
     *
     * @param label  the item's label
     * @param image  artwork to render, may be null
     * @param layout  layout directives for the item
     * @param text  text string
     * @param style the style of the item
     */
    public ImageItem(String label, Image image, int layout, String text, ItemEvent style) {
        this(null, image, 0, text, 0, style);
    }

    private ImageItem(String label, Image image, int layout, String text, int unused, ItemEvent style) {
        super(label, layout, 0, style);
        this.image = image;
        this.text = text;
    }

    /** Paints the image, clipped to the content width and shifted by the
     * scroll offset when it overflows, or else the text.
     */
    public final void paint(int x, int y, int viewportLeft, int viewportRight, Graphics g) {
        if (image != null) {
            int ox = 0;
            int oy = 0;
            int ow = 0;
            int oh = 0;
            // The previous clip is saved and restored, so clipping to the item does not affect
            // later painting. The vertical clip range is left unchanged.
            if (overflowWidth != 0) {
                ox = g.getClipX();
                oy = g.getClipY();
                ow = g.getClipWidth();
                oh = g.getClipHeight();
                g.clipRect(x, oy, contentWidth, oh);
            }
            x += scrollOffset;
            if (this.alignEnabled) {
                // When centered, the image's centre is placed halfway between the shifted x and
                // viewportRight.
                if (centered) {
                    g.drawImage(image, (x + ((viewportRight - x) / 2) ),  y, Graphics.HCENTER | Graphics.TOP);
                } else {
                    if (rightAligned) {
                        g.drawImage(image,  viewportRight,  y, Graphics.RIGHT | Graphics.TOP);
                    } else {
                        g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
                    }
                }
            } else {
                g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
            }
            if (overflowWidth != 0) g.setClip(ox, oy, ow, oh);
        } else if (text != null) {
            g.setColor(textColor);
            g.setFont(textFont);
            g.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
            
        }
    }

    protected final void computeSize(int requestWidth, int maxWidth, int flags) {
        // Reset on every measure, so a new width that fits the image turns scrolling off again.
        overflowWidth = 0;
        if (image != null) {
            contentHeight = image.getHeight();
            contentWidth = image.getWidth();
            // A 300 px image with maxWidth 240 gives contentWidth 240 and overflowWidth 60, and
            // scrollMode is set to 3.
            if (contentWidth > maxWidth) {
                overflowWidth = contentWidth - maxWidth;
                contentWidth = maxWidth;
                scrollMode = 3;
            }
            scrollOffset = Math.max(scrollOffset, -overflowWidth);
        } else if (text != null) {
            if (textFont == null) {
                textFont = Font.getDefaultFont();
            }            
            contentHeight = textFont.getHeight();
            contentWidth = textFont.stringWidth(text);
        } else {
            contentHeight = 0;
            contentWidth = 0;
        }
    }

    protected final String getTypeName() {
        return "img";
    }

    public final void applyStyleFlag(ItemEvent style, boolean forClass) {
        super.applyStyleFlag(style, forClass);
        if (forClass) {
            textColor = style.getTextColor();
            textFont = style.getTextFont();
        }
    }

    /** Handles horizontal navigation when doing horizontal scroll. */
    protected final boolean handleKeyPressed(final int key, final int action) {
        if (overflowWidth != 0) {
            // Right moves the image 10 px left and left moves it 10 px back, each clamped to
            // the range. With overflowWidth 60, an offset of -55 goes to -60, not -65. Keys at a
            // limit fall through to the base handler.
            if (action == Canvas.RIGHT && key != Canvas.KEY_NUM6 && scrollOffset + overflowWidth > 0) {
                int offset = scrollOffset - 10;
                if (offset + overflowWidth < 0) {
                    offset = -overflowWidth;
                }
                scrollOffset = offset;
                return true;
            }    
            if (action == Canvas.LEFT && key != Canvas.KEY_NUM4 && scrollOffset < 0) {
                int offset = scrollOffset + 10;
                if (offset > 0) {
                    offset = 0;
                }
                scrollOffset = offset;
                return true;
            }
        }
        return super.handleKeyPressed(key, action);
    }

    protected final boolean handlePointerPressed(int cx, int cy) {
        if (overflowWidth != 0 && containsPoint(cx, cy)) {
            // A tap scrolls the tapped point toward the centre. With contentWidth 240, a tap at
            // 200 adds 120 - 200 = -80, which is then clamped to -overflowWidth. The event is
            // consumed only when the offset actually changes.
            int offset = scrollOffset + ((contentWidth >> 1 ) - cx);
            if (offset + overflowWidth < 0) {
                offset = -overflowWidth;
            } else {
                if (offset > 0) {
                    offset = 0;
                }
            }
            if (offset != scrollOffset) {
                scrollOffset = offset;
                return true;
            }
        }
        return super.handlePointerPressed(cx,cy);
    }
}
