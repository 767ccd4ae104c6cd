/*
 * An item that holds a text, wraps it into rows at the width it is given during layout, and draws
 * those rows in its colour and font. The rows are rebuilt on each layout, and setText asks for a
 * new layout so that the next paint uses rows that match the new text.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A text, wrapped into rows as wide as the form. */
public class StringItem extends ItemBase {
    protected String text;
    private int textColor;
    private Font textFont;
    private LineSink rows = new LineSink();

    public StringItem(String label, String text, ItemEvent style) {
        this(label, text, 3, style);
    }

    public StringItem(String label, String text, int scrollMode, ItemEvent style) {
        super(label, 0, scrollMode, style);
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
        invalidateLayout();
    }

    private Font font() {
        return textFont != null ? textFont : Font.getDefaultFont();
    }

    /**
     * Wraps the whole text with maxWidth as the width of both the first and the later rows and
     * with no limit on rows. The widest row sets the content width, and the row count times the
     * font height sets the content height. A null text gives no rows and a size of 0×0.
     */
    protected void computeSize(int requestWidth, int maxWidth, int flags) {
        Font font = font();
        // A fresh sink keeps rows from an earlier layout from being mixed into this one.
        rows = new LineSink();
        contentWidth = 0;
        if (text != null) {
            TextWrapper.wrapText(text, font, maxWidth, maxWidth, Integer.MAX_VALUE, null, 0, rows);
        }
        for (int i = 0; i < rows.items.count; i++) {
            contentWidth = Math.max(contentWidth, font.stringWidth((String) rows.items.get(i)));
        }
        contentHeight = rows.items.count * font.getHeight();
    }

    public void paint(int x, int y, int viewportLeft, int viewportRight, Graphics g) {
        Font font = font();
        g.setFont(font);
        // While a focus style is set, its text colour overrides the colour taken from the item's
        // class style.
        g.setColor(focusStyle != null ? focusStyle.getTextColor() : textColor);
        for (int i = 0; i < rows.items.count; i++) {
            String row = (String) rows.items.get(i);
            int rowX = x;
            if (centered) {
                // Centring uses the viewport, not x: with left 0, right 240 and a row 100 wide,
                // rowX is (0 + 240 − 100) / 2 = 70.
                rowX = (viewportLeft + viewportRight - font.stringWidth(row)) / 2;
            } else if (rightAligned) {
                rowX = viewportRight - font.stringWidth(row);
            }
            g.drawString(row, rowX, y + i * font.getHeight(), Graphics.LEFT | Graphics.TOP);
        }
    }

    public void applyStyleFlag(ItemEvent style, boolean forClass) {
        super.applyStyleFlag(style, forClass);
        // Colour and font change only when the style applies to the class; other styles are
        // handled by the base class alone.
        if (forClass) {
            textColor = style.getTextColor();
            textFont = style.getTextFont();
        }
    }
}
