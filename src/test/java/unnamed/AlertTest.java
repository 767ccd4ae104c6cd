/*
 * Drives the alert, icon and wide-image items in the emulator over a freshly shown main menu. The
 * alert tests check that the title becomes the message, that the alert leaves on its timeout, and
 * that the soft keys dismiss it with or without added commands. The item tests paint the form and
 * read pixels to check the icon's size and placement and the sideways scrolling of an image wider
 * than the form.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class AlertTest {

    @BeforeClass
    public static void start() {
        Player.start("magiccompass.jad");
    }

    private MainMenu menu;

    @Before
    public void showMenu() {
        menu = Player.showMenu();
    }

    @Test
    public void theAlertShowsItsTitleAsTheMessageAndLeavesAfterItsTimeout() {
        AlertScreen alert = new AlertScreen();
        alert.setTitle("Saved");
        Ui.display.setCurrent(alert);
        // The alert shows its title as its message text, so the title itself reads as null once
        // the alert is on screen.
        assertNull(alert.getTitle());
        assertEquals("Saved", Player.text(alert, 0));
        // After 300 ms the alert must still be showing, so its timeout is longer than that.
        Player.sleep(300);
        assertSame(alert, Player.current());
        // returnTo is cleared when the alert leaves, and the menu it covered then comes back.
        Player.await(() -> alert.returnTo == null);
        assertSame(menu, Player.waitFor(MainMenu.class));
    }

    @Test
    public void outsideCommandsHoldTheAlertAndTheDismissKeyComesBackWithoutThem() {
        AlertScreen alert = new AlertScreen();
        alert.setTitle("Saved");
        Command keep = new Command("Keep", Command.OK, 1);
        Command drop = new Command("Drop", Command.BACK, 1);
        alert.addCommand(keep);
        alert.addCommand(drop);
        // With the two added commands present, SOFT1 is the key that takes the alert away.
        staysUntil(alert, ButtonName.SOFT1);

        alert.removeCommand(keep);
        alert.removeCommand(drop);
        // Once those commands are removed, the alert's own dismiss command is on SOFT2.
        staysUntil(alert, ButtonName.SOFT2);
    }

    /** Shows the alert over the menu; it stays there until the soft key takes it back. */
    private void staysUntil(AlertScreen alert, ButtonName softKey) {
        Ui.display.setCurrent(alert);
        Player.waitFor(AlertScreen.class);
        Player.sleep(300);
        assertSame(alert, Player.current());
        Player.press(softKey);
        assertSame(menu, Player.waitFor(MainMenu.class));
    }

    @Test
    public void anIconStandsLeftOfItsTextCentredBesideIt() {
        Image icon = Image.createImage(20, 30);
        Graphics g = icon.getGraphics();
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 20, 30);
        ItemForm form = new ItemForm("Icon", Ui.menuStyle);
        IconItem item = new IconItem("Hi", icon, Ui.textStyle);
        form.append(item);
        form.relayout();
        int textHeight = Ui.textStyle.getTextFont().getHeight();
        assertEquals(30, item.contentHeight);
        // The width is the icon's 20 pixels, a 2-pixel gap and the text; the height is the icon's
        // 30 because it is taller than a text row.
        assertEquals(20 + 2 + Ui.textStyle.getTextFont().stringWidth("Hi"), item.contentWidth);
        // x = 2 + 19 is the icon's last column after the form's 2-pixel left margin, and row 29 is
        // its bottom row.
        assertEquals(0xFF0000, Player.pixel(form, 2 + 19, form.top + 29));
        // Just right of the icon and one row above the vertically centred text, the background
        // shows white.
        assertEquals(0xFFFFFF, Player.pixel(form, 2 + 21, form.top + (30 - textHeight) / 2 - 1));
    }

    /** The column of the wide image shown at the form's left edge. */
    private static int leftColumn(ItemForm form) {
        return Player.pixel(form, 2, form.top + 1);
    }

    @Test
    public void aWideImageScrollsSidewaysWithinItsLimits() {
        // Each pixel's low byte is its column number 0–299, so the colour read at the left edge
        // tells which column is showing.
        int[] columns = new int[300 * 4];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = 0xFF000000 | (i % 300);
        }
        ItemForm form = new ItemForm("Wide", Ui.menuStyle);
        form.append(Image.createRGBImage(columns, 300, 4, false), null);
        Ui.display.setCurrent(form);
        Player.waitFor(ItemForm.class);
        // How far the 300-pixel image overflows the visible width, which is the form width less 4
        // pixels of margin; this is the furthest the view may shift.
        int overflow = 300 - (form.getWidth() - 4);
        assertEquals(0, leftColumn(form));
        Player.press(ButtonName.RIGHT);
        Player.await(() -> leftColumn(form) == 10);
        // More presses than needed show that the shift stops at the overflow.
        for (int i = 0; i < overflow / 10 + 2; i++) {
            Player.press(ButtonName.RIGHT);
        }
        Player.await(() -> leftColumn(form) == overflow);
        Player.press(ButtonName.LEFT);
        Player.await(() -> leftColumn(form) == overflow - 10);

        // Each tap at the left edge moves the view back by half the visible width, and the second
        // tap brings it back to the start.
        Player.tap(2, form.top + 1);
        Player.await(() -> leftColumn(form) == overflow - 10 - (form.getWidth() - 4) / 2);
        Player.tap(2, form.top + 1);
        Player.await(() -> leftColumn(form) == 0);

        // measured again at a width where the image fits, it is no longer shifted
        Player.press(ButtonName.RIGHT);
        Player.await(() -> leftColumn(form) == 10);
        ((ItemBase) form.items.elementAt(0)).layout(300, 300, 4);
        assertEquals(0, leftColumn(form));
    }
}
