/*
 * Opens the help and about screens from a fresh menu and checks their texts and scrolling. It also
 * checks that the end of the logo animation leads through the animated logo screen to the splash.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

import com.lanvalix.magiccompass.Main;

public class ScreensTest {

    @BeforeClass
    public static void start() {
        Player.start("magiccompass.jad");
    }

    private static void open(int menuIndex) {
        // Shows a new menu each time, so every test starts from the same screen, and taps the
        // entry at that index.
        Player.tap(Player.showMenu(), menuIndex);
    }

    @Test
    public void helpWrapsItsTextAndScrollsIt() {
        open(2);
        HelpScreen help = Player.waitFor(HelpScreen.class);
        StringItem text = (StringItem) help.items.elementAt(0);
        assertEquals(Strings.get(60), text.getText());
        // The help text is taller than the screen, so DOWN must scroll it and UP must bring it
        // back to the top.
        assertTrue(text.height > help.getHeight());
        Player.press(ButtonName.DOWN);
        Player.await(() -> help.scrollY > 0);
        Player.press(ButtonName.UP);
        Player.await(() -> help.scrollY == 0);
        Player.press(ButtonName.SOFT1);
        Player.waitFor(MainMenu.class);
    }

    @Test
    public void aboutShowsTheVersionOfTheDescriptor() {
        open(3);
        AboutScreen about = Player.waitFor(AboutScreen.class);
        assertEquals(Strings.get(61), Player.text(about, 0));
        // The version line is built from the version in the descriptor.
        assertEquals("Version 1.0.0", Player.text(about, 1));
        Player.press(ButtonName.SOFT1);
        Player.waitFor(MainMenu.class);
    }

    @Test
    public void theLogoAnimationLeadsToTheGame() {
        // Called directly, as the end of the logo would call it; the animated logo screen appears
        // first and the splash follows.
        Main.instance.animatedLogoScreenDone();
        Player.waitFor(AnimatedLogoScreen.class);
        Player.waitFor(SplashScreen.class);
    }
}
