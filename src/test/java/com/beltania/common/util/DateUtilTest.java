/*
 * Checks that getDaysAgo counts signed calendar-day boundaries in a given time zone, not 24-hour
 * periods.
 */
package com.beltania.common.util;

import static org.junit.Assert.*;

import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class DateUtilTest {
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private static Date at(String instant) {
        return Date.from(Instant.parse(instant));
    }

    @Test
    public void countsCalendarDaysInTheTimeZone() {
        // In UTC the instants are only two hours apart but fall on 1 and 2 March, so the result is
        // 1.
        assertEquals(1, DateUtil.getDaysAgo(at("2024-03-01T23:00:00Z"), at("2024-03-02T01:00:00Z"), UTC));
        // In GMT+3 both instants fall on 2 March, at 02:00 and 04:00, so the difference is 0.
        assertEquals(0, DateUtil.getDaysAgo(at("2024-03-01T23:00:00Z"), at("2024-03-02T01:00:00Z"), TimeZone.getTimeZone("GMT+3")));
        // 2024 is a leap year: 1 day to the new year, 366 days through 2024 and 1 more day gives
        // 368.
        assertEquals(368, DateUtil.getDaysAgo(at("2023-12-31T12:00:00Z"), at("2025-01-02T12:00:00Z"), UTC));
        // Swapping the order gives a negative count.
        assertEquals(-2, DateUtil.getDaysAgo(at("2025-01-02T12:00:00Z"), at("2024-12-31T12:00:00Z"), UTC));
    }
}
