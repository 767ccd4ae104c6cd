/*
 * Builds a form with one choice per known language, each showing that language's name and carrying
 * the select command. Choosing a choice tries to load that language. If it loads, the language
 * becomes the saved setting and the settings are stored. Every command then returns to a new main
 * menu, whether or not the load worked.
 */
package unnamed;

import com.lanvalix.magiccompass.Main;

/** Lists the languages by name. Choosing one loads it, keeps it in the settings and saves them;
 * back returns to the main menu.
 */
public final class SettingsScreen extends ItemForm implements ItemCommandListener, CommandListener {
    private final Command selectCommand = new Command(Strings.get(59), Command.OK, 1);
    private final Localization language = Main.instance.language;

    public SettingsScreen() {
        super(Strings.get(35), Ui.menuStyle);
        for (int i = 0; i < language.languages.length; i++) {
            appendChoice(language.getLanguageName(language.languages[i]), Ui.settingsStyle,
                    selectCommand, this);
        }
        addCommand(selectCommand);
        addCommand(new Command(Strings.get(40), Command.BACK, 2));
        setListener(this);
    }

    public final void onCommand(Command cmd, ItemBase item) {
        // The item's index doubles as the language index, because the constructor appends the
        // choices in the order of languages and appends nothing else.
        String chosen = language.languages[items.indexOf(item)];
        // The setting is changed and saved only when the load succeeds; a failed load leaves the
        // previous language in place.
        if (language.loadLanguage(chosen)) {
            Main.instance.settings.savedLanguage = chosen;
            Main.instance.save();
        }
        Main.instance.setScreen(new MainMenu());
    }

    public final void onSoftKey(Command cmd, Screen s) {
        Main.instance.setScreen(new MainMenu());
    }
}
