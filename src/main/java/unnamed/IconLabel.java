/*
 * Lays out and paints a text label with an optional image to its left, right, top or bottom,
 * chosen by iconAlign with the Graphics LEFT (4), RIGHT (8), TOP (16) and BOTTOM (32) values.
 * layoutContent lets the superclass measure the text in the space the icon leaves, then adds the
 * icon size and stores iconX, iconY and the text shift iconOffsetY. alignIcon corrects iconX once
 * the final width is known, and paint reads these fields to place the icon and narrow the text
 * area.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IconLabel extends FormItem {

	private Image icon;
	private int iconAlign;
	private int iconWidth;
	private int iconHeight;
	private int iconY;
	private int iconX;
	private int iconOffsetY;
	private boolean iconVisible;
	private Image defaultIcon;

	/**
	 * 
	 * @param text
	 *            the label text
	 * @param icon
	 *            an applied icon
	 * @see #IconLabel(String, Image, Attributes)
	 */
	public IconLabel(String text, Image icon) {
		this(null, text, icon, null);
	}

	/**
	 *
	 * @param text
	 *            the label text
	 * @param icon
	 *            an applied icon
	 * @param attrs
	 *            predefined attributes map this label should attach to, it can
	 *            be <tt>null</tt>
	 */
	public IconLabel(String text, Image icon, Attributes attrs) {
		this(null, text, icon, attrs);
	}

	/**
	 *
	 * @param id
	 *            not used
	 * @param text
	 *            the label text
	 * @param icon
	 *            an applied icon
	 * @param attrs
	 *            predefined attributes map this label should attach to, it can
	 *            be <tt>null</tt>
	 */
	public IconLabel(String id, String text, Image icon, Attributes attrs) {
		// The icon defaults to the left of the text; setIcon runs only for a non-null image, so a
		// null icon leaves the label text-only.
		super(null, text, 3, attrs);
		
		this.iconAlign = 4;
		this.iconVisible = true;
		if (icon != null) {
			this.setIcon(icon);
		}
	}

	protected final String getTypeName() {
		return "icon";
	}

	protected void layoutContent(int maxWidth, int width, int maxHeight) {
		// Without an icon the label collapses to zero size when iconVisible is false, and is
		// otherwise laid out as plain text with no vertical shift.
		if (this.icon == null) {
			if (!this.iconVisible) {
				this.contentHeight = 0;
				this.contentWidth = 0;
				return;
			} else {
				super.layoutContent(maxWidth, width, maxHeight);
				this.iconOffsetY = 0;
				return;
			}
		}

		int iconW = this.icon.getWidth();
		int iconH = this.icon.getHeight();
		this.iconWidth = iconW;
		this.iconHeight = iconH;

		int residualHeight = 0;
		if (this.iconAlign == 4 || this.iconAlign == 8) {
			if (this.iconVisible && this.getOwner() != null) {
				// The text is measured in the width the icon leaves, with the icon widened by
				// extraWidth; if nothing is left, the full width is restored. Example: width 100
				// and an icon of 20 plus extraWidth 4 leave the text 76.
				this.iconWidth = iconW += this.extraWidth;
				width -= iconW;
				maxWidth -= iconW;
				if (width <= 0) {
					width += iconW;
				}
				super.layoutContent(maxWidth, width, maxHeight);
			} else {
				this.contentHeight = iconH;
				this.contentWidth = 0;
			}

			// A right icon in wrap mode pins the text area to maxWidth, which has already been
			// reduced by the icon.
			if (this.wrapContent && this.iconAlign == 8) {
				this.contentWidth = maxWidth;
			}
			this.contentWidth += iconW;
			// Bits 0x30 of alignFlags choose the vertical placement: both set or neither set
			// centres, 32 aligns to the bottom, and 16 to the top. A taller icon shifts the text
			// down, e.g. icon 24 and text 12 centred give an offset of 6. A taller text shifts the
			// icon down through residualHeight instead.
			if (iconH > this.contentHeight) {
				if (((this.alignFlags & 0x30) == 48)
						|| ((this.alignFlags & 0x30) == 0)) {
					this.iconOffsetY = (iconH - this.contentHeight) / 2;
				} else if ((this.alignFlags & 0x30) == 32) {
					this.iconOffsetY = iconH - this.contentHeight;
				} else {
					this.iconOffsetY = 0;
				}
				this.contentHeight = iconH;
			} else {
				this.iconOffsetY = 0;
				if (this.contentHeight > iconH) {
					if (((this.alignFlags & 0x30) == 48)
							|| ((this.alignFlags & 0x30) == 0)) {
						residualHeight = (this.contentHeight - iconH) / 2;
					} else if ((this.alignFlags & 0x30) == 32) {
						residualHeight = this.contentHeight - iconH;
					}
				}
			}
		} else {
			if (this.iconVisible && this.getOwner() != null) {
				// A top or bottom icon, plus extraHeight, adds its height to the text, and the
				// content is at least as wide as the icon.
				this.iconHeight = iconH += this.extraHeight;
				super.layoutContent(maxWidth, width, maxHeight);
			} else {
				this.contentHeight = 0;
				this.contentWidth = 0;
			}

			this.contentHeight += iconH;
			if (iconW > this.contentWidth) {
				this.contentWidth = iconW;
			}
		}

		int iconX2 = 0;
		int iconY2 = residualHeight;
		// A bottom icon is pushed to the bottom of the content. Top and bottom icons are centred
		// by halving the spare width with a shift, e.g. (100 - 24) >> 1 = 38.
		if (this.iconAlign == 4) {
			iconX2 = 0;
		} else if (this.iconAlign == 8) {
			iconX2 = maxWidth;
		} else {
			if (this.wrapContent) {
				iconX2 = width - iconW >> 1;
			} else {
				iconX2 = this.contentWidth - iconW >> 1;
			}

			if (this.iconAlign == 32) {
				iconY2 += this.contentHeight - iconH;
			}
		}

		this.iconX = iconX2;
		this.iconY = iconY2;

	}

	/**
	 * Top and bottom icons, and any icon without text, move right by half the leftover width; a
	 * right icon moves flush to the right edge.
	 */
	protected final void alignIcon(int width) {
		if (this.iconAlign == 16 || this.iconAlign == 32
				|| this.text == null) {
			int residualWidth = width - this.contentWidth;
			this.iconX += residualWidth / 2;
		} else if (this.iconAlign == 8) {
			this.iconX = width - this.iconWidth;
		}
		super.alignIcon(width);
	}

	/**
	 * Draws the icon at the stored offset with anchor 20 (TOP | LEFT), then narrows the rectangle
	 * given to the superclass so the text lands beside or below it.
	 */
	public void paint(int minX, int minY, int left, int maxX, Graphics g) {
		if (this.icon != null) {
			g.drawImage(this.icon, minX + this.iconX, minY + this.iconY, 20);
			if (this.iconAlign == 4) {
				minX += this.iconWidth;
				left += this.iconWidth;
				minY += this.iconOffsetY;
			} else if (this.iconAlign == 8) {
				maxX -= this.iconWidth;
				minY += this.iconOffsetY;
			} else if (this.iconAlign == 16) {
				minY += this.iconHeight;
			}
		}

		if (this.iconVisible) {
			super.paint(minX, minY, left, maxX, g);
		}
	}

	public void attachTo(Attributes attrs) {
		super.attachTo(attrs);
	}

	public void attachToFocus(Attributes attrs, boolean attach) {
		super.attachToFocus(attrs, attach);
	}

	/**
	 * The same image returns early with no relayout. A fixed-size item whose new image differs in
	 * size asks for a full layout; otherwise only a shown label is laid out again.
	 */
	public final void setIcon(Image image) {
		if (image == this.icon) {
			return;
		}

		this.icon = image;
		if (this.hasFixedSize() && image != null
				&& (this.iconWidth != image.getWidth() || this.iconHeight != image.getHeight())) {
			this.requestLayout();
			return;
		}

		if (this.shown) {
			this.relayout();
		}
	}

	public final void resetAlign(int align) {
		this.iconAlign = 4;
		this.setLayoutDirty(false);
	}

	protected void applyDefaultIcon(Attributes attrs) {
		if (this.defaultIcon != null) {
			this.setIcon(this.defaultIcon);
		}
		super.applyDefaultIcon(attrs);
	}

	protected final Attributes attachAt(Attributes attrs, int index) {
		return super.attachAt(attrs, index);
	}

}
