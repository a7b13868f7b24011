/*
 * Process-wide map of translated strings for one language, which can report whether that language
 * matches the device locale.
 */
package app.transit;

import java.util.HashMap;
import java.util.Locale;

public final class Translations {
    public static Translations instance;
    public String language;
    public HashMap strings;

    public static Translations getInstance() {
        if (instance == null) {
            instance = new Translations();
        }
        return instance;
    }

    public final String translate(String text) {
        HashMap map = this.strings;
        return (map == null || map.get(text) == null) ? text : (String) this.strings.get(text);
    }

    public final boolean isCurrentLocale() {
        String language = this.language;
        // Matches either the three-letter or the two-letter code of the default locale, so both
        // "hin" and "hi" match Hindi.
        return language != null && (language.equals(Locale.getDefault().getISO3Language()) || this.language.equals(Locale.getDefault().getLanguage()));
    }
}
