package unnamed;

import com.lanvalix.magiccompass.Main;

/** The player's turn: the moves 1 to 8 that the game view acts on. The chosen one becomes the
 * status, and the splash screen comes back to apply it; back returns without a move.
 */
public final class GameScreen extends ItemForm implements ItemCommandListener, CommandListener {
    private final Command selectCommand = new Command(Strings.get(59), Command.OK, 1);
    private final SplashScreen splash;

    public GameScreen(SplashScreen splash) {
        super(Strings.get(70), Ui.menuStyle);
        this.splash = splash;
        for (int move = 1; move <= 8; move++) {
            appendChoice(Strings.get(70 + move), Ui.startStyle, selectCommand, this);
        }
        addCommand(selectCommand);
        addCommand(new Command(Strings.get(40), Command.BACK, 2));
        setListener(this);
    }

    public final void onCommand(Command cmd, ItemBase item) {
        Main.instance.status = items.indexOf(item) + 1;
        Main.instance.changedStatus = true;
        Main.instance.setScreen(splash);
    }

    public final void onSoftKey(Command cmd, Screen s) {
        Main.instance.setScreen(splash);
    }
}
