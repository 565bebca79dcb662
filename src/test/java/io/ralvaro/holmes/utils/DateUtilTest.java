/*
 * Checks the conversions between the server's yyyyMMdd and ISO UTC forms and the screen's
 * dd/MM/yyyy, including that text which does not parse comes back unchanged.
 */
package io.ralvaro.holmes.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DateUtilTest {

    @Test
    public void convertsBetweenServerAndScreenDates() {
        assertEquals("01/02/2024", DateUtil.formatDate("20240201"));
        assertEquals("20240201", DateUtil.formateDateUS("01/02/2024"));
        // Day 31 of month 02 comes back only reordered, so no calendar check is made.
        assertEquals("31/02/2024", DateUtil.formateDateUS("31/02/2024"));
        assertEquals("texto", DateUtil.formatDate("texto"));
        assertEquals("10/01/2024", DateUtil.utcFormatDate("2024-01-10T12:00:00Z", "dd/MM/yyyy"));
        // Fractional seconds are accepted as well.
        assertEquals("10/01/2024", DateUtil.utcFormatDate("2024-01-10T12:00:00.250Z", "dd/MM/yyyy"));
        assertEquals("ontem", DateUtil.utcFormatDate("ontem", "dd/MM/yyyy"));
    }
}
