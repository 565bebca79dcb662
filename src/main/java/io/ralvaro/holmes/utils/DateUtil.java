/*
 * Converts date strings between the server's formats and the display format with SimpleDateFormat
 * in Locale.US, so the output does not depend on the device's language. Each call builds new
 * formatters, and text that fails to parse is returned unchanged rather than reported.
 */
package io.ralvaro.holmes.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as text. The server sends upload dates in UTC ("2017-03-01T14:05:00Z", with or without
 * milliseconds) and classification dates as yyyyMMdd; the screens show dd/MM/yyyy.
 */
public final class DateUtil {
    private static final String APP_PATTERN = "dd/MM/yyyy";
    private static final String SERVER_PATTERN = "yyyyMMdd";
    private static final String[] UTC_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"};

    private DateUtil() {
    }

    /**
     * A UTC server date in the device's time zone with the given pattern. Text that is not such a
     * date is returned as it is.
     */
    public static String utcFormatDate(String date, String pattern) {
        // The millisecond pattern is tried first, and "2017-03-01T14:05:00Z" fails on it at the
        // 'Z'. The second pattern then parses it, which in a UTC-3 zone with the pattern
        // dd/MM/yyyy HH:mm gives 01/03/2017 11:05.
        for (String utcPattern : UTC_PATTERNS) {
            SimpleDateFormat utcFormat = new SimpleDateFormat(utcPattern, Locale.US);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return new SimpleDateFormat(pattern, Locale.US).format(utcFormat.parse(date));
            } catch (Exception e) {
                // Tries the next pattern.
            }
        }
        return date;
    }

    /**
     * yyyyMMdd to dd/MM/yyyy. A dd/MM/yyyy value, or any other text, is returned as it is.
     */
    public static String formatDate(String date) {
        return convert(date, SERVER_PATTERN, APP_PATTERN);
    }

    /**
     * dd/MM/yyyy to the server's yyyyMMdd.
     */
    public static String formateDateUS(String date) {
        return convert(date, APP_PATTERN, SERVER_PATTERN);
    }

    private static String convert(String date, String fromPattern, String toPattern) {
        SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.US);
        // Strict parsing rejects impossible dates, so 20170231 is returned as it is instead of
        // rolling over into March; 01/03/2017 through formateDateUS gives 20170301.
        from.setLenient(false);
        try {
            return new SimpleDateFormat(toPattern, Locale.US).format(from.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
