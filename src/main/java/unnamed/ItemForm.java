/*
 * A form whose items are appended one after another. The string and image overloads wrap their
 * argument in an item, and every overload ends in append(item, style), which returns the new
 * index.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/** A form that lists its items one after another. */
public class ItemForm extends Form {
    /**
     * Creates an empty form.
     * 
     * @param title
     * @param style
     *            the style of the form.
     */
    public ItemForm(String title, ItemEvent style) {
        this(title, null, style);
    }

    private ItemForm(String title, ItemBase objects[], ItemEvent allStyle) {
        super(title, allStyle, true);
    }

    /**
     * Appends an item to the end of the form.
     * 
     * @param item
     * @return the item index of the item inside items list.
     */
    public final int append(ItemBase item) {
        return append(item, null);
    }

    public final int append(ItemBase item, ItemEvent cellStyle) {
        // The owner is set and the item added before the cell style is applied, so the style
        // reaches an item that is already part of the form.
        item.owner = this;
        items.add(item);
        if (cellStyle != null)
            item.applyStyle(cellStyle);

        // The form relays out only when it is flagged as needing it. The returned index is size
        // minus one, so the first item gets 0.
        if (needsRelayout) relayout();
        return items.size() - 1;
    }

    /**
     * Appends a StringItem with the given text and style.
     * 
     * @return the item index of the item inside items list.
     */
    public final int append(String s, ItemEvent style) {        
        return this.append(new StringItem(null, s, style), null);
    }
    
    public final int append(Image i, ItemEvent style) {        
        return this.append(new ImageItem(null, i, 0, null, style), null);
    }

    /** Appends a text that gives the command to the listener when it is chosen. */
    protected final void appendChoice(String text, ItemEvent style, Command cmd,
            ItemCommandListener listener) {
        StringItem item = new StringItem("", text, style);
        item.addItemCommand(cmd);
        item.setListener(listener);
        append(item);
    }
                
    protected final String getTypeName() {
        return "form";
    }
}
