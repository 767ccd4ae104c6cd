/*
 * Runs the MIDlet lifecycle. startApp restores the saved Settings, picks a language from them or
 * from the device, turns the backlight on and shows the main menu. exitMidlet saves the settings,
 * then either shows a locale-specific exit screen or ends the application. The splash and logo
 * callbacks each swap in the next screen.
 */
package com.lanvalix.magiccompass;

import unnamed.AnimatedLogoScreen;
import unnamed.AppListener;
import unnamed.BaseMidlet;
import unnamed.DisplayController;
import unnamed.ExitState;
import unnamed.Localization;
import unnamed.MainMenu;
import unnamed.ScreenListener;
import unnamed.Settings;
import unnamed.SplashScreen;

public class Main extends BaseMidlet implements AppListener, ScreenListener {

    public boolean changedStatus = false;
    public Localization language;
    public Settings settings;
    public int focusedMenu;
    public int status;
    /**
     * Set at the start of startApp, so it stays null until the platform first starts the MIDlet.
     */
    public static Main instance;

    public Main() {
    	// empty.
    }

    protected void startApp() {
        instance = this;
        
        // load saved preferences.
        load();
        language = new Localization();
        // no language set yet, try the system language.
        if (settings.savedLanguage == null) {
            // The device language is used only if it appears in the supported list; otherwise no
            // language is loaded here.
            boolean supported = false;
            for (int i = 0; i < language.languages.length; i++) {
                if (language.languages[i].equals(language.systemLanguage)) {
                    supported = true;
                    break;
                }
            }
        	if (supported) {
                language.loadLanguage(language.systemLanguage);
            }
        }
        else {
        	language.loadLanguage(settings.savedLanguage);
        }
        backlightOn();
        setScreen(new MainMenu());
    }

    protected void pauseApp() {
    	// empty.
    }
    
    protected void destroyApp(boolean permanent) {
    	// release the screen and quit.
        setScreen(null);
        notifyDestroyed();
    }

    private void load() {
        // When nothing has been saved yet, loadAppData yields null and the defaults apply:
        // savedLanguage is null, so startApp falls back to the device language.
        Settings loaded = (Settings) loadAppData();
        if (loaded == null) {
            loaded = new Settings();
        }
        settings = loaded;
    }

    public void save() {
        saveAppData(settings);
    }

    public String getMidletVersion() {
        try {
            String retval = getAppProperty("MIDlet-Version");
            if (retval != null) {
                // A blank value such as "  " is reported as null, the same as a missing property.
                if (retval.trim().length() == 0) {
                    retval = null;
                }
            }
            return retval;
        }
        catch (Exception ex) {
        }
        return null;
    }

    public void exitMidlet() {
        // Settings are written first, so they persist whichever exit path follows.
        save();
        // get system locale.
        String locale = System.getProperty("microedition.locale");
        // Keeps the two-letter language code, e.g. "de-DE" becomes "de"; a missing or shorter
        // value becomes an empty string.
        locale = locale != null && locale.length() >= 2 ? locale.substring(0, 2) : "";
        boolean ger = locale.equals("de");
        boolean fran = locale.equals("fr");
        String imagePath = "/gmg_en.png";
        // Only German and French have their own image; "es" or "" keep /gmg_en.png.
        if (ger | fran) {
        	imagePath = "/gmg_" + locale + ".png";
        }
        ExitState exit = new ExitState(this);
        exit.imagePath = imagePath;
        exit.showLogo = false;
        // show the exit screen when it has content, otherwise quit right away.
        if (exit.content != null) {
            DisplayController display = DisplayController.get(exit.midlet);
            if (display != null) {
                display.setCurrent(exit);
            }
            return;
        }
        exit.midlet.notifyDestroyed();
    }

    public void splashScreenDone() {
        setScreen(new SplashScreen());
    }

    public void animatedLogoScreenDone() {
        setScreen(new AnimatedLogoScreen(this, 0, true));
    }
}
