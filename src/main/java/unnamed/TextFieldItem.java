/*
 * Shows editable text as a plain string item and edits it on a separate TextBox screen. A key
 * press or a fire release calls initEditor, which builds the TextBox once, remembers which screen
 * to return to and switches the display to the editor. onSoftKey then either commits the edited
 * string through setValue or restores it, and switches back. setValue keeps the item text, the
 * editor and the backspace soft key in step. onCommand handles the shared backspace and clear
 * commands before passing any other command on.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A text entry field that looks like a StringItem but opens a separate editor screen. */
public final class TextFieldItem extends StringItem implements ItemCommandListener, CommandListener {
    private TextBox editor;
    private ItemCommandListener listener;
    private boolean cursorVisible;

    /**
     * Static, so every field shares the same two Command objects, and onCommand recognises them by
     * identity.
     */
    private static Command clearCommand = new Command(Strings.get(51), 8, 8);
    private static Command backspaceCommand = new Command(Strings.get(52), 8, 1);

    /** Sets the text, updates the open editor and, when editable, the soft keys. */
    private void setValue(String value) {
        if (value != null) {
            value.length();
        }
        if (editor != null) {
            editor.setString(value);
        }
        // updateSoftKeys must run before setText, because it compares the new value with the
        // still-old text to decide whether to add the backspace command.
        if (editable) {
            updateSoftKeys(value);
        }
        setText(value);
    }

    private void updateSoftKeys(String value) {
        // A null or empty new value drops backspace. A non-empty one adds it only when the current
        // text is empty, so "" to "a" adds it once and "a" to "ab" leaves the commands alone.
        if (value == null || value.length() == 0) {
            removeCommand(backspaceCommand);
        } else {
            if (text == null || text.length() == 0) {
                addCommand(backspaceCommand);
            }
        }
    }

    public final void paint(int x, int y, int viewportLeft, int viewportRight, Graphics g) {
        if (!editable) {
            super.paint(x, y, viewportLeft, viewportRight, g);
            return;
        }
        int w = viewportRight - viewportLeft;
        super.paint(x, y, viewportLeft, viewportRight, g);
        // The caret is a vertical line one minimum content height tall, placed 2 px after the
        // right edge of the text.
        if (cursorVisible && editable) {
            g.setColor(textColor);
            int cx;
            if (centered) {
                // For centered text the right edge is the middle of the viewport plus half the
                // text width. With a viewport of 0..240 and contentWidth 100, the caret lands at 0
                // + 120 + 50 + 2 = 172.
                cx = viewportLeft + (w >> 1) + (contentWidth >> 1) + 2;
            } else {
                if (rightAligned) {
                    cx = viewportRight;
                } else {
                    cx = x + contentWidth + 2;
                }
            }
            g.drawLine(cx, y, cx, y + getMinContentHeight());
        }
    }

    protected final void computeSize(int requestWidth, int requestHeight, int flags) {
        owner = getForm();

        super.computeSize(requestWidth, requestHeight, flags);
        if (textFont == null) {
            textFont = Font.getDefaultFont();
        }
        // The optional width and height providers can only enlarge the measured text, never shrink
        // it.
        if (widthProvider != null && contentWidth < widthProvider.measure(requestWidth)) {
            contentWidth = widthProvider.measure(requestWidth);
        }
        if (heightProvider != null && contentHeight < heightProvider.measure(requestHeight)) {
            contentHeight = heightProvider.measure(requestHeight);
        }
        int minHeight = getMinContentHeight();
        if (contentHeight < minHeight) contentHeight = minHeight;
    }

    protected final String getTypeName() {
        return "textfield";
    }

    public final void applyStyle(ItemEvent style) {
        super.applyStyle(style);
        if (textFont == null) {
            textFont = Font.getDefaultFont();
        }
    }

    public final void applyStyleFlag(ItemEvent style, boolean forClass) {
        super.applyStyleFlag(style, forClass);
    }

    public final void onTick(long currentMillis, Tick ticks) {
        super.onTick(currentMillis, ticks);
    }

    public final boolean tickTimer() {
        if (!editable) {
            return false;
        }
        System.currentTimeMillis();
        return false;
    }
    
    /** Handles keys when focused, opens the editor for text keys. */
    protected final boolean acceptKey(final int key, final int type) {
        // Keys outside 32..126 are checked against their game-action type first. Each listed type
        // is refused unless it comes with its one listed key, and navigation, select and key -5
        // outside those types are refused too, so those keys stay free for moving focus.
        if (key < 32 || key > 126) {
            if ((type == 1 && key != 50) ||
                    (type == 6 && key != 56) ||
                    (type == 2 && key != 52) ||
                    (type == 5 && key != 54) ||
                    (type == 8 && key != 53) ||
                    (Device.isNavigation(key, type) || Device.isSelect(key, type) ||
                            (type != 2 && type != 5 && type != 1 && type != 6 &&
                             key == -5))) {
                return false;
            }
        }
        // Any key not refused opens the editor and is consumed.
        if (key >= 32 || key == 42 || Form.isTextKey(key, type)) {
            initEditor();
            return true;
        }
        return false;
    }

    protected final boolean handleFireDown(int x, int y) {
        if (isFire(x,y)) {
            return fire();
        }
        return super.handleFireDown(x, y);
    }

    protected final boolean handleFireUp(int x, int y) {
        if (isFire(x,y)) {
            // The editor opens on release rather than on press, after release() ends the pressed
            // state.
            release();
            initEditor();
            return true;
        }
        return super.handleFireUp(x,y);
    }

    private void initEditor() {
        // The TextBox is built once from the text of that moment. Later changes reach it through
        // setValue or onSoftKey, so the same box serves every edit.
        if (editor == null) {
            editor = new TextBox(null, text, 0, 0);
            editor.addCommand(Ui.dismissCommand);
            editor.addCommand(Ui.cancelCommand);
            editor.setListener(this);
        }
        // The screen to come back to is the active form if there is one, then an already known
        // owner, and only then the enclosing form.
        if (Ui.activeForm != null) owner = Ui.activeForm;
        else if (owner == null) owner = getForm();
        Ui.display.setCurrent(editor);
    }

    public final void onSoftKey(Command cmd, Screen scr) {
        // Cancel resets the editor to the current text, so the next opening shows no discarded
        // edits. Any other command commits the editor string.
        if (cmd == Ui.cancelCommand) {
            editor.setString(text);
        } else {
            setValue(editor.getString());
            if (text != null) {
                text.length();
            }
        }
        Ui.display.setCurrent(owner);
    }

    public final void setListener(ItemCommandListener ic) {
        listener = ic;
    }

    public final void onCommand(Command command, ItemBase item) {
        // Backspace drops the last character, so "abc" becomes "ab" and "a" becomes "". It does
        // nothing on null or empty text.
        if (command == backspaceCommand) {
            if (text != null && text.length() > 0) {
                String t = text != null ? text : "";
                setValue(t.substring(0, t.length() - 1));
            }
            return;
        }
        if (command == clearCommand) {
            setValue(null);
            return;
        }
        // Any other command goes to the item listener if one is set, otherwise to the enclosing
        // form's command listener as a soft key on that form.
        if (listener != null) {
            listener.onCommand(command, item);
            return;
        }
        Form form;
        if ((form = getForm()) != null) {
            CommandListener fl;
            if ((fl = form.commandListener) != null) {
                fl.onSoftKey(command, form);
            }
        }
    }

    protected final ItemEvent wrapStyle(ItemEvent style, int state) {
        style = super.wrapStyle(style, state);
        // Because the old and new values are the same here, this call can only remove backspace
        // when the text is empty; it never adds it.
        updateSoftKeys(text);
        return style;
    }

    protected final void onEnter() {
        updateSoftKeys(text); 
        super.onEnter();
    }
}
