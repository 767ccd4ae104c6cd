/*
 * Tests focus movement and scrolling on a form, and the text wrapper on its own. The focus test
 * mixes items created with scroll mode 0, which take no focus, with items that take it. It checks
 * that DOWN scrolls through a tall item before moving past it. The wrapper tests check row widths,
 * the space dropped at each break, and clipping to a row limit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

public class FormTest {

    @BeforeClass
    public static void start() {
        Player.start("magiccompass.jad");
        Player.waitFor(MainMenu.class);
    }

    @Test
    public void focusSkipsItemsThatTakeNoneAndScrollsThroughATallOneFirst() {
        ItemForm form = new ItemForm("Form", Ui.menuStyle);
        // Items built with scroll mode 0 are skipped by focus; the three-argument constructor
        // gives the others a mode that takes focus.
        form.append(new StringItem(null, "first", 0, Ui.textStyle));
        form.append(new StringItem(null, "second", Ui.textStyle));
        form.append(new StringItem(null, "plain", 0, Ui.textStyle));
        form.append(new StringItem(null, Strings.get(60), Ui.textStyle));
        form.append(new StringItem(null, "last", Ui.textStyle));
        Ui.display.setCurrent(form);
        Player.waitFor(ItemForm.class);
        // The first focusable item, index 1, starts with the focus.
        assertEquals(1, form.getSelectedIndex());

        Player.press(ButtonName.DOWN);
        // DOWN skips the plain item at index 2.
        Player.await(() -> form.getSelectedIndex() == 3);
        ItemBase tall = (ItemBase) form.items.elementAt(3);
        // The visible height of the item area below the form's top.
        int view = form.getHeight() - form.top;
        // While the tall help text still reaches below the view, each DOWN scrolls further while
        // the focus stays on it.
        while (tall.position + tall.height > form.scrollY + view) {
            int before = form.scrollY;
            Player.press(ButtonName.DOWN);
            Player.await(() -> form.scrollY > before);
            assertEquals(3, form.getSelectedIndex());
        }
        Player.press(ButtonName.DOWN);
        Player.await(() -> form.getSelectedIndex() == 4);
        Player.press(ButtonName.DOWN);
        // A DOWN on the last item changes nothing; the item is fully visible and keeps the focus.
        Player.sleep(100);
        ItemBase last = (ItemBase) form.items.elementAt(4);
        assertTrue(last.position + last.height <= form.scrollY + view);
        assertEquals(4, form.getSelectedIndex());
    }

    @Test
    public void wrappedRowsFitTheWidthAndStartAfterTheSpaceTheyBreakAt() {
        Font font = Font.getDefaultFont();
        LineSink rows = new LineSink();
        // First and later rows are both 100 wide, with no row limit.
        TextWrapper.wrapText(Strings.get(60), font, 100, 100, Integer.MAX_VALUE, null, 0, rows);
        assertTrue(rows.items.count > 5);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < rows.items.count; i++) {
            String row = (String) rows.items.get(i);
            // the wrapper adds up charWidth, which the emulator's stringWidth may exceed a little
            assertTrue(row, font.charsWidth(row.toCharArray(), 0, row.length()) <= 100);
            assertFalse(row, row.startsWith(" "));
            // Joining the trimmed rows with single spaces must give back the original text, so the
            // wrapper loses nothing except the space at each break.
            joined.append(i == 0 ? "" : " ").append(row.trim());
        }
        assertEquals(Strings.get(60), joined.toString());
    }

    @Test
    public void aClippedLastRowFitsTheWidthOfTheLaterRows() {
        Font font = Font.getDefaultFont();
        LineSink rows = new LineSink();
        // The first row is 40 wide, the later rows 150, and there are at most 2 rows, so the long
        // text is cut off at the second row.
        TextWrapper.wrapText(Strings.get(60), font, 40, 150, 2, null, 0, rows);
        assertEquals(2, rows.items.count);
        String last = (String) rows.items.get(1);
        // The clipped row ends in "..." and is wider than 40 but no wider than 150, which shows it
        // was fitted to the later-row width.
        assertTrue(last, last.endsWith("...") && font.stringWidth(last) > 40
                && font.stringWidth(last) <= 150);
    }
}
