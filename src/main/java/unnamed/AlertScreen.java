/*
 * Shows a message on a form and returns to the previous screen, either through the dismiss command
 * or when the timeout runs out in onTick. onShow moves the title into an icon item and records the
 * screen to go back to. onSoftKey switches back once. addCommand and removeCommand count the
 * commands added from outside, and the dismiss command is shown only while that count is zero.
 */
package unnamed;

/** A screen that is used for displaying simple information. Its title is shown
 * as the message text, and it returns to the previous screen on the dismiss
 * command or after its timeout.
 */
public final class AlertScreen extends Form implements CommandListener {
    private long shownAt;
    private int timeoutMillis = 2000;
    private IconItem messageItem;
    private static Command dismissCommand = Ui.dismissCommand;
    protected Screen returnTo;
    private int outsideCommands;

    public AlertScreen() {
        super.addCommand(dismissCommand);
    }

    public final void addCommand(Command cmd) {
        super.removeCommand(dismissCommand);
        super.addCommand(cmd);

        // With two or more outside commands the timeout is switched off, and nothing here switches
        // it back on.
        outsideCommands++;

        if (outsideCommands > 1) {
            timeoutMillis = -2;
        }
    }

    public final void removeCommand(Command cmd) {
        super.removeCommand(cmd);
        
        outsideCommands--;

        if (outsideCommands == 0) {
            super.addCommand(dismissCommand);
        }
    }

    public final void setListener(CommandListener cl) {
        if (cl == null) {
            super.setListener(this);
            return;
        }
        super.setListener(cl);
    }

    protected final String getTypeName() {
        return "alert";
    }

    public final void onTick(long currentMillis, Tick ticks) {
        super.onTick(currentMillis, ticks);
        if (messageItem != null) messageItem.onTick(currentMillis, ticks);
        // -2 disables the timeout
        if (timeoutMillis != -2 && currentMillis - this.shownAt > timeoutMillis) {
            // Dismissal goes through onSoftKey, so it returns the same way the dismiss command does.
            this.onSoftKey(dismissCommand, this);
        }
    }

    public final void onSoftKey(Command c, Screen s) {
        // returnTo is cleared before switching, so later ticks or commands after a dismissal do
        // nothing.
        if (this.returnTo == null) return;
        Screen st = this.returnTo;
        this.returnTo = null;
        Ui.display.setCurrent(st);
    }

    public final void onShow() {
        this.shownAt = System.currentTimeMillis();
        String msg;
        // Only on the first show is the title turned into the message item and then cleared.
        if (this.messageItem == null && (msg = this.getTitle()) != null) {
            this.messageItem = new IconItem(msg, null);
            messageItem.scrollMode = 0;
            this.items.add(messageItem);
            messageItem.setText(msg);
            this.setTitle(null);
        }
        Screen current;
        // The current screen becomes the return target only when it is a different screen.
        if (this.returnTo == null && (current = Ui.display.getCurrent()) != this && current != null) {
            this.returnTo = current;
        }
        super.onShow();
    }

    public final void applyStyle(ItemEvent style) {
        super.applyStyle(style);
    }
}
