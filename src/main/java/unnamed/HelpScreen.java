package unnamed;

import com.lanvalix.magiccompass.Main;

/** The help text; up and down scroll it, back returns to the main menu. */
public final class HelpScreen extends ItemForm implements CommandListener {

    public HelpScreen() {
        super(Strings.get(36), Ui.menuStyle);
        append(Strings.get(60), Ui.textStyle);
        addCommand(new Command(Strings.get(40), Command.BACK, 1));
        setListener(this);
    }

    public final void onSoftKey(Command cmd, Screen s) {
        Main.instance.setScreen(new MainMenu());
    }
}
