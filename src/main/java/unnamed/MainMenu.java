/*
 * Builds the menu as a form of string items. Each item carries the shared select command, with the
 * menu itself as listener. Selecting an item saves the focused index in Main.instance.focusedMenu
 * and replaces the screen with a new instance of the chosen screen. The constructor reads that
 * index back, so a menu created later opens with the same entry focused. The back soft key opens
 * the exit screen.
 */
package unnamed;

import com.lanvalix.magiccompass.Main;

/** The main menu with items for starting the game, settings, help and about.
 * Selecting an item opens its screen.
 */
public final class MainMenu extends ItemForm implements ItemCommandListener, CommandListener {
    private StringItem startItem;
    private StringItem settingsItem;
    private StringItem helpItem;
    private StringItem aboutItem;
    private StringItem exitItem;
    /**
     * onCommand compares this one Command object by identity, whether it arrives as an item
     * command or as a form soft key.
     */
    private final Command selectCommand = new Command(Strings.get(59),
            Command.OK, 1);
    private final Command backCommand = new Command(Strings.get(40),
            Command.EXIT, 2);


    public MainMenu() {
        super(Strings.get(10), Ui.menuStyle);

        startItem = new StringItem("", Strings.get(34), Ui.startStyle);
        startItem.addItemCommand(selectCommand);
        startItem.setListener(this);
        settingsItem = new StringItem("", Strings.get(35),
                Ui.settingsStyle);
        settingsItem.addItemCommand(selectCommand);
        settingsItem.setListener(this);
        helpItem = new StringItem("", Strings.get(36), Ui.helpStyle);
        helpItem.addItemCommand(selectCommand);
        helpItem.setListener(this);
        aboutItem = new StringItem("", Strings.get(37), Ui.aboutStyle);
        aboutItem.addItemCommand(selectCommand);
        aboutItem.setListener(this);
        exitItem = new StringItem("", Strings.get(38), Ui.exitStyle);
        exitItem.addItemCommand(selectCommand);
        exitItem.setListener(this);

        // Only these four items are appended, so their list indexes follow this order.
        this.append(startItem);

        this.append(settingsItem);

        this.append(helpItem);

        this.append(aboutItem);

        // Restores the focus saved by onCommand.
        select(Main.instance.focusedMenu, true);

        addCommand(selectCommand);
        addCommand(backCommand);
        setListener(this);
    }


    /** Opens the screen of the selected item. */
    public final void onCommand(Command cmd, ItemBase item) {
        if (cmd == selectCommand) {
            Main instance = Main.instance;
            // Saved before the screen changes, because the next MainMenu reads it in its
            // constructor.
            instance.focusedMenu = getSelectedIndex();
            if (item == startItem) {
                instance.setScreen(new SplashScreen());
            } else if (item == settingsItem) {
                instance.setScreen(new SettingsScreen());
            } else if (item == helpItem) {
                instance.setScreen(new HelpScreen());
            } else if (item == aboutItem) {
                instance.setScreen(new AboutScreen(instance.getMidletVersion()));
            } else if (item == exitItem) {
                instance.setScreen(new ExitScreen());
            }
        }
    }

    public final void onSoftKey(Command cmd, Screen s) {
        if (cmd == backCommand) Main.instance.setScreen(new ExitScreen());
    }
}
