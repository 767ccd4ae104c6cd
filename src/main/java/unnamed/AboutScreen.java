package unnamed;

import com.lanvalix.magiccompass.Main;

/** The about text and the MIDlet's version; back returns to the main menu. */
public final class AboutScreen extends ItemForm implements CommandListener {

    public AboutScreen(String version) {
        super(Strings.get(37), Ui.menuStyle);
        append(Strings.get(61), Ui.textStyle);
        if (version != null) {
            append(Strings.get(65) + " " + version, Ui.textStyle);
        }
        addCommand(new Command(Strings.get(40), Command.BACK, 1));
        setListener(this);
    }

    public final void onSoftKey(Command cmd, Screen s) {
        Main.instance.setScreen(new MainMenu());
    }
}
