/*
 * A static text helper that is never instantiated: NFD splits accented letters into base letters
 * plus combining marks, and the regex then deletes those marks.
 */
package io.ralvaro.holmes.utils;

import java.text.Normalizer;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Strips diacritics, so "Ação" gives "Acao".
     */
    public static String removeAccent(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
