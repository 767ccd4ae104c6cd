package unnamed;

/** A command of a screen or an item; the host shows it on a soft key. */
public class Command extends javax.microedition.lcdui.Command {

    public Command(String label, int type, int priority) {
        super(label, type, priority);
    }
}
