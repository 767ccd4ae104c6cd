package unnamed;

import javax.microedition.lcdui.Font;

/** A style: text colour and font, alignment as Graphics anchor bits, and the gap between parts. */
public final class ItemEvent {
    private final int textColor;
    private final Font textFont;
    final int align;
    final int gap;

    public ItemEvent(int textColor, Font textFont, int align, int gap) {
        this.textColor = textColor;
        this.textFont = textFont;
        this.align = align;
        this.gap = gap;
    }

    public final int getTextColor() {
        return textColor;
    }

    public final Font getTextFont() {
        return textFont;
    }
}
