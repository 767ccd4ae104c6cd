/*
 * The field's text is shown through the inherited label painting, with a caret drawn after it. A
 * single TextEditor, created lazily and kept, does the typing, and the display then returns to
 * returnScreen. The delete command is attached only while the text is non-empty.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A simple text input field.
 * <p>
 * Typing a key opens a text editor for the field. The delete and clear
 * commands edit the text directly; other commands go to the listener set with
 * {@link #setListener(ActionListener)}, or else to the handler of the screen
 * the field is on.
 */
public final class InputField extends FormItem implements ActionListener,
		EventHandler {

	/**
	 * Both commands are shared by every instance and built once from the Strings table.
	 */
	private static Command clearCommand;
	private static Command deleteCommand;
	private ActionListener listener;
	private TextEditor editor;
	
	private boolean caretShown;

	static {
		clearCommand = new Command(Strings.get(51), 8, 8);
		deleteCommand = new Command(Strings.get(52), 3, 1);
	}

	/**
	 * Sets the string displayed in this text field.
	 */
	private void setText(String text) {
		if (text != null) {
			text.length();
		}

		// applyInitialText runs before setLabel, so this.text there still holds the text being
		// replaced.
		if (this.editor != null) {
			this.editor.setString(text);
		}
		if (this.layoutValid) {
			this.applyInitialText(text);
		}

		this.setLabel(text);
	}

	private void applyInitialText(String text) {
		// Empty new text removes delete; delete is added only when the text goes from empty to
		// non-empty, so it is never added twice.
		if (text == null || text.length() == 0) {
			this.removeCommand(deleteCommand);
		} else if (this.text == null || this.text.length() == 0) {
			this.addCommand(deleteCommand);
		}
	}

	public final void paint(int minX, int minY, int left, int maxX,
			Graphics g) {

		if (!this.layoutValid) {
			super.paint(minX, minY, left, maxX, g);
			return;
		}
		
		// Caret x for centred text lies 2 px right of the centred content: left 0, width 100 and
		// content 40 give 0 + 50 + 20 + 2 = 72. Right-aligned text puts it at maxX, and any other
		// alignment puts it 2 px after the content.
		int width = maxX - left;

		super.paint(minX, minY, left, maxX, g);

        if (this.caretShown && this.layoutValid) {
            g.setColor(this.caretColor);
            int caretX;
            if (this.centered) {
                caretX = left + (width >> 1) + (this.contentWidth >> 1) + 2;
            } else if (this.rightAligned) {
                caretX = maxX;
            } else {
                caretX = minX + this.contentWidth + 2;
            }
            g.drawLine(caretX, minY, caretX, minY + fontHeight());
        }
		
	}

	protected void layoutContent(int maxWidth, int width, int maxHeight) {
		this.returnScreen = this.getScreen();

		super.layoutContent(maxWidth, width, maxHeight);

		if (this.font == null) {
			this.font = Font.getDefaultFont();
		}

		// The content grows to the width and height specs when these are larger; otherwise it is
		// at least one font line high.
		if (this.widthSpec != null
				&& this.contentWidth < this.widthSpec.resolve(maxWidth)) {
			this.contentWidth = this.widthSpec.resolve(maxWidth);
		}

		if (this.heightSpec != null
				&& this.contentHeight < this.heightSpec.resolve(maxHeight)) {
			this.contentHeight = this.heightSpec.resolve(maxHeight);
		} else if (this.contentHeight < fontHeight()) {
			this.contentHeight = fontHeight();
		}
	}

	protected final String getTypeName() {
		return "textfield";
	}

	public final void attachTo(Attributes attributes) {
		super.attachTo(attributes);
		if (this.font == null) {
			this.font = Font.getDefaultFont();
		}
	}

	public final void attachToFocus(Attributes attributes, boolean doAttach) {
		super.attachToFocus(attributes, doAttach);
	}

	public final void updateFrame(long sysTimeMS, Bounds dirtyArea) {
		super.updateFrame(sysTimeMS, dirtyArea);
	}

	public final boolean isCaretBlinking() {
		if (!this.layoutValid) {
			return false;
		}
		System.currentTimeMillis();
		return false;
	}

	protected final boolean acceptKey(int keyCode, int gameKey) {
		// Outside printable ASCII, game actions 1, 6, 2, 5 and 8 (Canvas UP, DOWN, LEFT, RIGHT,
		// FIRE) are left for navigation unless the key is the matching keypad digit. Exit and
		// clear keys are also passed on.
		if (keyCode < ' ' || keyCode > '~') {
			if (gameKey == 1 && keyCode != '2'
					|| gameKey == 6 && keyCode != '8'
					|| gameKey == 2 && keyCode != '4'
					|| gameKey == 5 && keyCode != '6'
					|| gameKey == 8 && keyCode != '5') {
				return false;
			}
			if (ExitDialog.isExitKey(keyCode, gameKey) || ExitDialog.isClearKey(keyCode, gameKey)) {
				return false;
			}
		}

		// Other control codes are refused, except 8, -8 and the back key.
		if (keyCode < 32 && keyCode != -8 && keyCode != 8
				&& !BaseScreen.isBackKey(keyCode, gameKey)) {
			return false;
		}

		// Built once and reused; its OK and back commands report to onCommandEvent.
		if (this.editor == null) {
			this.editor = new TextEditor(null, this.text, 0, 0);
			this.editor.addCommand(App.okCommand);
			this.editor.addCommand(App.backCommand);
			this.editor.setListener(this);
		}
		
		if (App.currentScreen != null) {
			this.returnScreen = App.currentScreen;
		} else if (this.returnScreen == null) {
			this.returnScreen = this.getScreen();
		}

        App.display.setCurrent(this.editor);

		return true;
	}

	public final void onCommandEvent(Command cmd, Displayable userData) {
		// Back discards the edit by resetting the editor to the field text; any other command
		// copies the editor text into the field.
		if (cmd == App.backCommand) {
			this.editor.setString(this.text);
		} else {
			this.setText(this.editor.getString());
			if (this.text != null) {
				this.text.length();
			}
		}
		App.display.setCurrent(this.returnScreen);
	}

	public final void setListener(ActionListener listener) {
		this.listener = listener;
	}

	public final void onAction(Command command, BaseItem item) {
		if (command == deleteCommand) {
			// Delete drops the last character, so "abc" becomes "ab"; empty text is left alone.
			if (this.text == null || this.text.length() <= 0) {
				return;
			}

			String text = this.text != null ? this.text : "";
			this.setText(text.substring(0, text.length() - 1));
			return;
		}

		if (command == clearCommand) {
			this.setText((String) null);
			return;
		}

		if (this.listener != null) {
			this.listener.onAction(command, item);
			return;
		}

		BaseScreen screen = this.getScreen();
		if (screen != null) {
			EventHandler eh = screen.listener;
			if (eh != null) {
				eh.onCommandEvent(command, screen);
			}
		}
	}

	protected final Attributes attachAt(Attributes attr,
			int guiObjectId) {
		Attributes attributes = super.attachAt(attr, guiObjectId);
		this.applyInitialText(this.text);
		return attributes;
	}

	protected final void refreshContent() {
		this.applyInitialText(this.text);
		super.refreshContent();
	}

}
