/*
 * Shared UI state: the display controller and the styles the screens pass to their items. Several
 * style names refer to the same object, so those items look alike.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** The styles that the screens name, the alert's dismiss command, and the display. */
public final class Ui {
    public static DisplayController display;

    /**
     * The label is read once, when Ui is first initialised, so loading another language later does
     * not change it.
     */
    public static final Command dismissCommand = new Command(Strings.get(50), Command.OK, 1);

    public static final ItemEvent menuStyle = new ItemEvent(0x203060,
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE), Graphics.HCENTER, 2);
    public static final ItemEvent startStyle = new ItemEvent(0x000000,
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE), Graphics.HCENTER, 2);
    /**
     * These four fields refer to the same object as startStyle, so the start, settings, help,
     * about and exit items share one colour, font and alignment.
     */
    public static final ItemEvent settingsStyle = startStyle;
    public static final ItemEvent helpStyle = startStyle;
    public static final ItemEvent aboutStyle = startStyle;
    public static final ItemEvent exitStyle = startStyle;
    public static final ItemEvent splashStyle = menuStyle;
    public static final ItemEvent gameStyle = new ItemEvent(0x000000, null, Graphics.HCENTER, 0);
    /**
     * The only style here with left alignment, used for body text such as status messages.
     */
    public static final ItemEvent textStyle = new ItemEvent(0x000000, Font.getDefaultFont(), Graphics.LEFT, 2);
    /** Given to the focused item that carries commands. */
    public static final ItemEvent focusStyle = new ItemEvent(0xFFFFFF, null, 0, 0);
}
