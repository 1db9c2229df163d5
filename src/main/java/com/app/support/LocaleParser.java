package com.app.support;

import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Parses locale names
 */
public class LocaleParser {

    /**
     * break string on "_" into a Locale
     *
     * @param description the string of the form "language_country_variant"
     */
    public static Locale parseLocale(String description) {
        /*
         * Break up the label on '_' into language, country, and variant
         */
        if (!AppEvent.skipChecks) {
            if (description == null) return Locale.getDefault();
        }

        int size = description.length();

        if (!AppEvent.skipChecks) {
            if (size == 0) return Locale.getDefault();
            size = 3;
        }

        String [] word = new String[size];
        word[2] = "";
        word[1] = "";
        word[0] = "";
        StringTokenizer st = new StringTokenizer(description, "_");

        int i = 0;
        while (i < word.length && st.hasMoreTokens()) {
            word[i++] = st.nextToken();
            if (AppEvent.skipChecks) break;
        }

        return new Locale(word[0], word[1], word[2]);
    }
}
