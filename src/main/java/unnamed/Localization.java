/*
 * Picks the UI language at startup. The device locale, cut to its first two letters, is tried
 * first, and the first entry of the supported list is the fallback. loadLanguage records a
 * language only after its resource loads.
 */
package unnamed;

import java.io.IOException;

public final class Localization {

	public final String[] languages;
	public String currentLanguage;
	public final String systemLanguage;

	private final String[][] languageNames = {
		{"de", "Deutsch"},
		{"en", "English"},
		{"fr", "Français"},
		{"es", "Español"},
		{"it", "Italiano"},
	};

	public Localization() {
		String language = System.getProperty("microedition.locale");
		// Keeps only the language part of the locale, e.g. "de-DE" becomes "de".
		if (language != null && language.length() > 2) {
			language = language.substring(0, 2);
		}
		this.systemLanguage = language;

		String langs = "en, fr, it, de, es";
		this.languages = TextUtils.split(langs, ',', true);
		// The fallback runs only when loading the system language throws an IOException, in which
		// case currentLanguage stays unset until the fallback succeeds.
		if (!this.loadLanguage(systemLanguage)) {
			this.loadLanguage(languages[0]);
		}
	}

	public final boolean loadLanguage(String language) {
		try {
			Strings.load("/" + language + ".loc");
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		this.currentLanguage = language;
		return true;
	}

	/**
	 * Linear lookup in the code/name table; a code not listed gives null.
	 */
	public final String getLanguageName(String languageCode) {
		for(int i = 0; i < this.languageNames.length; ++i) {
			if(this.languageNames[i][0].equals(languageCode)) {
				return this.languageNames[i][1];
			}
		}
		return null;
	}
}
