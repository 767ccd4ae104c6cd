/*
 * Walks the main menu with keys and taps and checks that it lists four entries. Each visit to
 * another screen must bring back a menu whose focus is on the entry last chosen, and the soft keys
 * must open the focused entry or the exit question.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class MainMenuTest {

    @BeforeClass
    public static void start() {
        Player.start("magiccompass.jad");
    }

    @Test
    public void menuMovesTheFocusOpensTheChosenScreenAndRemembersIt() {
        MainMenu menu = Player.waitFor(MainMenu.class);
        assertEquals("Main menu", menu.getTitle());
        String[] texts = {"Start", "Settings", "Help", "About"};
        assertEquals(texts.length, menu.items.size());
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], Player.text(menu, i));
        }
        assertEquals(0, menu.getSelectedIndex());

        Player.press(ButtonName.DOWN);
        Player.await(() -> menu.getSelectedIndex() == 1);
        Player.press(ButtonName.SELECT);
        Player.waitFor(SettingsScreen.class);
        Player.press(ButtonName.SOFT1);
        MainMenu back = Player.waitFor(MainMenu.class);
        // The new menu built on return keeps the entry chosen last, here Settings.
        assertEquals(1, back.getSelectedIndex());

        // A tap on the third entry opens Help and moves the remembered focus to it.
        Player.tap(back, 2);
        Player.waitFor(HelpScreen.class);
        Player.press(ButtonName.SOFT1);
        MainMenu afterHelp = Player.waitFor(MainMenu.class);
        assertEquals(2, afterHelp.getSelectedIndex());
        Player.press(ButtonName.UP);
        Player.await(() -> afterHelp.getSelectedIndex() == 1);

        // SOFT2 opens the focused entry, which is Settings after the UP press.
        Player.press(ButtonName.SOFT2);
        Player.waitFor(SettingsScreen.class);
        Player.press(ButtonName.SOFT1);
        Player.waitFor(MainMenu.class);
        // SOFT1 on the menu asks whether to exit.
        Player.press(ButtonName.SOFT1);
        Player.waitFor(ExitScreen.class);
    }
}
