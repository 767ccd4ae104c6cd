/*
 * Creates a new game engine inside a GameView, hosts it on a form, and covers the screen with a
 * warning image while the orientation differs from the one measured at construction. The
 * constructor records the starting orientation and runs the engine through setSize, reset, start,
 * load and prepare before marking the view running. A tap on the game view, or the fire key,
 * calls openNextScreen, which opens the status screen matching Main.instance.status. The continue
 * command opens the game screen. Both pass this screen along.
 */
package unnamed;

import com.lanvalix.magiccompass.Main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Hosts the game view and shows a warning image while the screen orientation
 * differs from the one at start.
 */
public final class SplashScreen extends ItemForm implements ItemCommandListener, CommandListener {
    private final Command continueCommand = new Command(Strings.get(50),
            Command.CANCEL, 1);
    private StringItem okItem;
    private final GameView gameView;
    private int savedStatus;

    private int screenWidth;
    private int screenHeight;
    private int expectedOrientation;
    private boolean showWarning = false;
    private final Image warningImage;
    private boolean continuePressed = false;

    public SplashScreen() {
        super("", Ui.splashStyle);
        warningImage = ImageLoader.load("/oriwarning.png");
        screenWidth = getWidth();
        screenHeight = getScreenHeight();
        // This is width per thousand of height: 240x320 gives 750 and 320x240 gives 1333. A value
        // of at most 1001 counts as orientation 1, anything wider as 0.
        int screenAspect = (screenWidth * 1000) / screenHeight;
        if (screenAspect <= 1001) {
            expectedOrientation = 1;
        } else {
            expectedOrientation = 0;
        }
        // The status is reset before the engine starts, so openNextScreen sees 0 until something
        // changes it.
        Main.instance.status = 0;

        gameView = new GameView(screenWidth, screenHeight);
        gameView.engine = new Engine();

        gameView.engine.setSize(gameView.width, gameView.height);
        gameView.engine.reset();
        gameView.engine.start();
        gameView.engine.load();
        gameView.engine.prepare();
        gameView.running = true;

        this.append(gameView, Ui.gameStyle);
        this.okItem = new StringItem("", Strings.get(50),
                Ui.startStyle);
        okItem.addItemCommand(continueCommand);
        // okItem reports to this screen through onCommand, which opens the game screen just as the
        // continue soft key does.
        okItem.setListener(this);
        this.append(okItem);
        addCommand(continueCommand);
        setListener(this);
    }

    public final void sizeChanged(int w, int h) {
        int screenAspect = (w * 1000) / h;
        final int orientation = screenAspect <= 1001 ? 1 : 0;
        // The warning is shown whenever the new size's orientation differs from the starting
        // one, and cleared when the two match again.
        if (orientation == expectedOrientation) {
            this.showWarning = false;
        } else {
            this.showWarning = true;
        }
        super.sizeChanged(w, h);
    }

    public final void paintScreen(Graphics g) {
        // The warning is painted after the form, so it covers the form completely.
        super.paintScreen(g);
        if (showWarning) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getScreenHeight());
            g.drawImage(warningImage, (getWidth() - warningImage.getWidth()) / 2,
                    (getScreenHeight() - warningImage.getHeight()) / 2,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void onSoftKey(Command cmd, Screen scr) {
        if (cmd == this.continueCommand) {
            // Set so that the next key repeat is swallowed rather than opening a status screen;
            // onKeyRepeated clears it again.
            continuePressed = true;
            Main.instance.setScreen(new GameScreen(this));
        }
    }

    public final void onCommand(Command cmd, ItemBase item) {
        if (item == this.okItem) {            
            Main.instance.setScreen(new GameScreen(this));
        }
    }

    public final void onKeyRepeated(int key) {
        super.onKeyRepeated(key);

        // Key repeats advance only while the game runs, no warning is covering the screen, and
        // continue was not just pressed.
        if (gameView.running && !showWarning && !continuePressed) {
            final int gameKey = getGameAction(key);
            switch (gameKey) {
                case FIRE:
                    openNextScreen();
                    break;
            }
        } else {
            continuePressed = false;
        }
    }

    public final void handlePointerPressed(int x, int y) {
        if (owner(x, y) == gameView) {
            openNextScreen();
        } else {
            super.handlePointerPressed(x, y);
        }
    }

    private void openNextScreen() {
        savedStatus = Main.instance.status;

        // Statuses 0 to 7, 9 and 10 open a StatusScreen with that code and this screen. Status 8
        // returns to a new main menu only once the game view has finished. Any other status does
        // nothing.
        if (savedStatus == 0) {
            Main.instance.setScreen(new StatusScreen(0, this));
        } else if (savedStatus == 1) {
            Main.instance.setScreen(new StatusScreen(1, this));
        } else if (savedStatus == 9) {
            Main.instance.setScreen(new StatusScreen(9, this));
        } else if (savedStatus == 10) {
            Main.instance.setScreen(new StatusScreen(10, this));
        } else if (savedStatus == 2) {
            Main.instance.setScreen(new StatusScreen(2, this));
        } else if (savedStatus == 3) {
            Main.instance.setScreen(new StatusScreen(3, this));
        } else if (savedStatus == 4) {
            Main.instance.setScreen(new StatusScreen(4, this));
        } else if (savedStatus == 5) {
            Main.instance.setScreen(new StatusScreen(5, this));
        } else if (savedStatus == 6) {
            Main.instance.setScreen(new StatusScreen(6, this));
        } else if (savedStatus == 7) {
            Main.instance.setScreen(new StatusScreen(7, this));
        } else if (savedStatus == 8 &&
                gameView.finished) {
            Main.instance.setScreen(new MainMenu());
        }
    }
}
