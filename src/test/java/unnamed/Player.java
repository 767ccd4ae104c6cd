package unnamed;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

import com.lanvalix.magiccompass.Main;

/** Starts the MIDlet in the emulator as a phone does, and works its keys and screen. */
final class Player {

    static void start(String jad) {
        System.setProperty("java.awt.headless", "true");
        if (System.getProperty("microedition.locale") == null) {
            System.setProperty("microedition.locale", "en");
        }
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "com.lanvalix.magiccompass.Main", "--propertiesjad", jad});
    }

    /** Presses and releases a key of the phone: SOFT1 is the left soft key, SELECT the fire key. */
    static void press(ButtonName name) {
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        for (Object each : DeviceFactory.getDevice().getButtons()) {
            J2SEButton button = (J2SEButton) each;
            if (button.getFunctionalName() == name) {
                input.buttonPressed(button, '\0');
                input.buttonReleased(button, '\0');
                return;
            }
        }
        fail("no button " + name);
    }

    static void tap(int x, int y) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(x, y);
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerReleased(x, y);
    }

    /** Taps the middle of an item's first row on its form. */
    static void tap(Form form, int index) {
        ItemBase item = (ItemBase) form.items.elementAt(index);
        tap(form.getWidth() / 2, form.top + item.position - form.scrollY + 2);
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out, showing " + current());
            }
            sleep(20);
        }
    }

    static Object current() {
        return Main.instance == null ? null : Display.getDisplay(Main.instance).getCurrent();
    }

    /** Shows a new main menu and waits until it is on the screen. */
    static MainMenu showMenu() {
        MainMenu menu = new MainMenu();
        Main.instance.setScreen(menu);
        await(() -> current() == menu);
        return menu;
    }

    static <T> T waitFor(Class<T> type) {
        await(() -> type.isInstance(current()));
        return type.cast(current());
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Paints the screen into an image and gives the colour at a point. */
    static int pixel(Screen screen, int x, int y) {
        Image image = Image.createImage(screen.getWidth(), screen.getHeight());
        screen.paintScreen(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    static String text(Form form, int index) {
        return ((StringItem) form.items.elementAt(index)).getText();
    }
}
