package unnamed;

import com.lanvalix.magiccompass.Main;

/** Asks whether to quit: yes quits through Main, no returns to the main menu. */
public final class ExitScreen extends ItemForm implements CommandListener {
    private final Command yesCommand = new Command(Strings.get(63), Command.OK, 1);

    public ExitScreen() {
        super(Strings.get(38), Ui.menuStyle);
        append(Strings.get(62), Ui.textStyle);
        addCommand(yesCommand);
        addCommand(new Command(Strings.get(64), Command.BACK, 2));
        setListener(this);
    }

    public final void onSoftKey(Command cmd, Screen s) {
        if (cmd == yesCommand) {
            Main.instance.exitMidlet();
        } else {
            Main.instance.setScreen(new MainMenu());
        }
    }
}
