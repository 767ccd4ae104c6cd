package unnamed;

import com.lanvalix.magiccompass.Main;

/** The screen shown on quitting when the MIDlet's descriptor gives it content, in its
 * "Exit-Content" attribute: the image at imagePath above that text, with the menu title above
 * both when showLogo is set. Its command ends the MIDlet.
 */
public final class ExitState extends ItemForm implements CommandListener {
    public final Main midlet;
    public final String content;
    public String imagePath;
    public boolean showLogo;

    public ExitState(Main midlet) {
        super(null, Ui.menuStyle);
        this.midlet = midlet;
        this.content = midlet.getAppProperty("Exit-Content");
        addCommand(new Command(Strings.get(38), Command.EXIT, 1));
        setListener(this);
    }

    public final void onShow() {
        if (items.isEmpty()) {
            if (showLogo) {
                setTitle(Strings.get(10));
            }
            append(ImageLoader.load(imagePath), Ui.gameStyle);
            append(content, Ui.textStyle);
        }
        super.onShow();
    }

    public final void onSoftKey(Command cmd, Screen s) {
        midlet.notifyDestroyed();
    }
}
