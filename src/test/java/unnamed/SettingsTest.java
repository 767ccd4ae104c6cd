/*
 * Drives the emulated MIDlet through Player to check that a language picked in the settings list
 * retitles the main menu at once and survives a restart. It also checks that a language file that
 * fails to load keeps the current strings, and that Serializer reads back what it wrote. start()
 * runs once for the class, so every test shares one running MIDlet and its record store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.impl.ButtonName;

import com.lanvalix.magiccompass.Main;

public class SettingsTest {

    @BeforeClass
    public static void start() {
        // nothing saved and a system language with no file: English
        System.setProperty("microedition.locale", "ja-JP");
        Player.start("magiccompass.jad");
    }

    /** Starts the MIDlet again on the same record store, as the phone does on the next start. */
    private static MainMenu restart() throws Exception {
        // Restart waits until startApp replaces this screen, so waitFor cannot return the menu
        // left over from before.
        Object before = Player.current();
        MIDletBridge.getMIDletAccess().startApp();
        Player.await(() -> Player.current() != before);
        return Player.waitFor(MainMenu.class);
    }

    @Test
    public void theChosenLanguageSpeaksAtOnceAndOnTheNextStart() throws Exception {
        assertEquals("Main menu", Player.waitFor(MainMenu.class).getTitle());
        assertEquals("en", Main.instance.language.currentLanguage);
        // The second main menu item opens the settings list.
        Player.press(ButtonName.DOWN);
        Player.press(ButtonName.SELECT);
        SettingsScreen settings = Player.waitFor(SettingsScreen.class);
        String[] names = {"English", "Français", "Italiano", "Deutsch", "Español"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], Player.text(settings, i));
        }
        Player.press(ButtonName.DOWN);
        // The press is async, so SELECT waits until the selection has moved to index 1, which is
        // Français.
        Player.await(() -> settings.getSelectedIndex() == 1);
        Player.press(ButtonName.SELECT);
        assertEquals("Menu principal", Player.waitFor(MainMenu.class).getTitle());
        assertEquals("fr", Main.instance.settings.savedLanguage);

        // Reloads English in memory without saving, so a French title after restart can only come
        // from the stored setting.
        Main.instance.language.loadLanguage("en");
        assertEquals("Menu principal", restart().getTitle());

        // With the store gone and a de-DE locale, the start falls back to the system language,
        // German, and leaves savedLanguage null.
        RecordStore.deleteRecordStore("appdata");
        System.setProperty("microedition.locale", "de-DE");
        assertEquals("Hauptmenü", restart().getTitle());
        assertNull(Main.instance.settings.savedLanguage);
    }

    @Test
    public void aLanguageFileThatCannotBeLoadedLeavesTheCurrentLanguage() {
        Localization language = Main.instance.language;
        String current = language.currentLanguage;
        // Takes one loaded string to show that the failed load keeps the table as it was.
        String title = Strings.get(10);
        // No file exists for "xx", so loadLanguage returns false.
        assertFalse(language.loadLanguage("xx"));
        assertEquals(current, language.currentLanguage);
        assertEquals(title, Strings.get(10));
    }

    @Test
    public void serializerReadsBackNullAStringAndAPersistable() throws Exception {
        Settings settings = new Settings();
        settings.savedLanguage = "it";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        Serializer.write(null, out);
        Serializer.write("dé", out);
        Serializer.write(settings, out);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertNull(Serializer.read(in));
        assertEquals("dé", Serializer.read(in));
        assertEquals("it", ((Settings) Serializer.read(in)).savedLanguage);
        // A result of -1 shows the three reads used up every byte the writes produced.
        assertEquals(-1, in.read());
    }
}
