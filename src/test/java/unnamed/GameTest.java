/*
 * Plays the game through its screens: a move picks a status on the game screen and returns to the
 * splash, and tapping the game view acts on that status. The tests check marks and levels after
 * each status, the status screen text, the end of the game and the return to the menu. They also
 * cover fire-key repeat, events the game view passes on, and the orientation cover.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.impl.ButtonName;

import com.lanvalix.magiccompass.Main;

public class GameTest {
    private SplashScreen splash;
    private GameView view;

    @BeforeClass
    public static void start() {
        Player.start("magiccompass.jad");
    }

    @Before
    public void startGame() {
        Player.showMenu();
        Player.press(ButtonName.SELECT);
        splash = Player.waitFor(SplashScreen.class);
        // The game view is the splash form's first item.
        view = (GameView) splash.items.elementAt(0);
    }

    /** Makes a move on the game screen, as the player does, and waits for the game view to apply it. */
    private void move(int status) {
        Player.press(ButtonName.SOFT1);
        GameScreen game = Player.waitFor(GameScreen.class);
        // Statuses are chosen by position on the game screen starting at 1, so status 3 taps item
        // 2.
        Player.tap(game, status - 1);
        Player.waitFor(SplashScreen.class);
        // The move is complete once the flag is cleared after the status has been applied.
        Player.await(() -> !Main.instance.changedStatus);
    }

    private void tapGame() {
        // A point 20 pixels into the form, corrected for scrolling, falls on the game view.
        Player.tap(splash.getWidth() / 2, splash.top + 20 - splash.scrollY);
    }

    @Test
    public void movesChangeTheGameUntilItIsOverAndStatusEightReturnsToTheMenu() {
        assertEquals("Continue", Player.text(splash, 1));
        assertTrue(view.running);
        // A new game starts with two marks.
        assertEquals(2, view.engine.marks.size());

        move(3);
        int spawned = view.engine.marks.size() - 2;
        // Status 3 adds between 3 and 11 marks.
        assertTrue("spawned " + spawned, spawned >= 3 && spawned <= 11);
        tapGame();
        StatusScreen status = Player.waitFor(StatusScreen.class);
        assertEquals(Strings.get(83), Player.text(status, 0));
        Player.press(ButtonName.SOFT2);
        assertSame(splash, Player.waitFor(SplashScreen.class));

        move(7);
        // Status 7 moves on to level 2, which has 4 marks.
        assertEquals(2, view.engine.level);
        assertEquals(4, view.engine.marks.size());
        move(7);
        move(7);
        // After three status-7 moves the game counts as done, and the view notices this shortly
        // afterwards.
        assertTrue(view.engine.done);
        Player.await(() -> view.finished);

        // Once the game is finished, status 8 followed by a tap returns to the main menu.
        move(8);
        tapGame();
        Player.waitFor(MainMenu.class);
    }

    @Test
    public void statusesWithoutActionOnlyClearTheFlagAndStatusEightNeedsAFinishedGame() {
        int marks = view.engine.marks.size();
        move(6);
        assertEquals(1, view.engine.level);
        // Status 6 changes neither the level nor the marks.
        assertEquals(marks, view.engine.marks.size());

        move(8);
        // Before the game is finished, status 8 and a tap leave the splash showing.
        tapGame();
        Player.sleep(200);
        assertSame(splash, Player.current());

        Main.instance.status = 10;
        tapGame();
        // Status 10 opens the status screen with text 90.
        assertEquals(Strings.get(90), Player.text(Player.waitFor(StatusScreen.class), 0));
        Main.instance.setScreen(splash);
        Main.instance.status = 11;
        tapGame();
        Player.sleep(200);
        // Status 11 opens nothing.
        assertSame(splash, Player.current());
    }

    @Test
    public void holdingFireOnTheGameOpensTheStatusButNotRightAfterContinue() {
        int fire = splash.getKeyCode(Canvas.FIRE);
        Player.press(ButtonName.UP);
        // A repeated fire key stands for holding fire; after an UP press it opens the status
        // screen with text 80.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyRepeated(fire);
        assertEquals(Strings.get(80), Player.text(Player.waitFor(StatusScreen.class), 0));

        Main.instance.setScreen(splash);
        Player.waitFor(SplashScreen.class);
        // Opening the game screen with Continue and coming back makes the next repeated fire key
        // do nothing.
        Player.press(ButtonName.SOFT1);
        Player.waitFor(GameScreen.class);
        Main.instance.setScreen(splash);
        Player.waitFor(SplashScreen.class);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyRepeated(fire);
        Player.sleep(200);
        assertSame(splash, Player.current());
    }

    @Test
    public void aDragOrReleaseOnTheFocusedGameGoesOnToTheItemBase() {
        assertEquals(0, splash.getSelectedIndex());
        // Both return false, so the drag and the release are handled by the base item.
        assertFalse(view.handlePointerDragged(5, 5));
        assertFalse(view.handlePointerReleased(5, 5));
    }

    @Test
    public void theOtherOrientationCoversTheGameUntilItTurnsBack() {
        // the emulator's screen is square, which counts as upright
        int y = splash.getHeight() / 2;
        assertFalse(Player.pixel(splash, 1, y) == 0);
        // The splash is turned to 320×240, which covers the game in black, and turning it back
        // uncovers it.
        splash.sizeChanged(320, 240);
        assertEquals(0, Player.pixel(splash, 1, y));
        // the warning's 64 px image is centred
        assertEquals(0xFFFFFF, Player.pixel(splash, splash.getWidth() / 2 + 30, y + 30));
        splash.sizeChanged(240, 320);
        assertFalse(Player.pixel(splash, 1, y) == 0);
    }
}
