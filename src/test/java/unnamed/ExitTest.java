/*
 * Checks the exit question with a descriptor that names no exit content. Declining returns to the
 * menu, and confirming ends the MIDlet directly and leaves one saved record.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.impl.ButtonName;

import com.lanvalix.magiccompass.Main;

public class ExitTest {

    @BeforeClass
    public static void start() {
        Player.start("magiccompass.jad");
    }

    @Test
    public void exitAsksFirstAndYesEndsTheMidletWhenTheDescriptorGivesNoContent() throws Exception {
        Player.waitFor(MainMenu.class);
        Player.press(ButtonName.SOFT1);
        Player.waitFor(ExitScreen.class);
        // SOFT1 declines the question and returns to the main menu.
        Player.press(ButtonName.SOFT1);
        Player.waitFor(MainMenu.class);
        Player.press(ButtonName.SOFT1);
        Player.waitFor(ExitScreen.class);
        // SOFT2 confirms, and with no exit content the MIDlet ends without an exit state.
        Player.press(ButtonName.SOFT2);
        Player.await(() -> MIDletBridge.getCurrentMIDlet() != Main.instance);
        // Exiting leaves exactly one record in the "appdata" store.
        assertEquals(1, RecordStore.openRecordStore("appdata", false).getNumRecords());
    }
}
