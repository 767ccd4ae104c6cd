/*
 * A form that shows the text for one status and goes back to the given splash screen when its
 * command is used.
 */
package unnamed;

import com.lanvalix.magiccompass.Main;

/** Tells what a status means; continue returns to the game. */
public final class StatusScreen extends ItemForm implements CommandListener {
    private final SplashScreen splash;

    public StatusScreen(int status, SplashScreen splash) {
        super(Strings.get(69), Ui.menuStyle);
        this.splash = splash;
        // Status texts are numbered from 80, so status 3 shows text 83 and status 10 shows text
        // 90.
        append(Strings.get(80 + status), Ui.textStyle);
        addCommand(new Command(Strings.get(50), Command.OK, 1));
        setListener(this);
    }

    public final void onSoftKey(Command cmd, Screen s) {
        Main.instance.setScreen(splash);
    }
}
