/*
 * Starts the MIDlet with a descriptor that names exit content and checks the quit path. Confirming
 * the exit screen leads to an exit state that shows an image path, a 60-pixel-high first item and
 * a closing text. The soft key on that state then ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.impl.ButtonName;

import com.lanvalix.magiccompass.Main;

public class ExitContentTest {

    @BeforeClass
    public static void start() {
        Player.start("src/test/resources/content.jad");
    }

    @Test
    public void withContentQuittingShowsTheExitScreenFirst() {
        Player.waitFor(MainMenu.class);
        Player.press(ButtonName.SOFT1);
        Player.waitFor(ExitScreen.class);
        // SOFT2 confirms the exit question.
        Player.press(ButtonName.SOFT2);
        ExitState exit = Player.waitFor(ExitState.class);
        assertEquals("/gmg_en.png", exit.imagePath);
        // The first item of the exit state is the image row, laid out at a height of 60.
        assertEquals(60, ((ItemBase) exit.items.elementAt(0)).height);
        assertEquals("More to play soon.", Player.text(exit, 1));
        Player.press(ButtonName.SOFT1);
        // The MIDlet has ended once the emulator's current MIDlet is no longer this one.
        Player.await(() -> MIDletBridge.getCurrentMIDlet() != Main.instance);
    }
}
