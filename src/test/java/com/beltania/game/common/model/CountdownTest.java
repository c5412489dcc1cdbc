/*
 * Checks how Countdown computes time left and expiry for timed, permanent and calendar-aligned
 * types. Every countdown starts at START, and endsAfter measures the millis left at START itself,
 * so it returns the full span from that instant to the end. The current time and a time-zone ID
 * passed to each check decide where recurring periods begin.
 */
package com.beltania.game.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltania.game.common.model.Countdown.CountdownExpiryType;

import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class CountdownTest {

	/** Tuesday 2023-11-14 22:13:20 UTC. */
	private static final Date START = new Date(1700000000000L);
	private static final long MINUTE = 60000L;
	private static final long HOUR = 60 * MINUTE;

	private static Date at(long millisAfterStart) {
		return new Date(START.getTime() + millisAfterStart);
	}

	private static long endsAfter(CountdownExpiryType type, int duration, int offsetSeconds, String timeZone) {
		return new Countdown(START, type, duration, offsetSeconds).getCountdownMillis(START, timeZone);
	}

	@Test
	public void timedCountdownExpiresOnlyAfterItsDuration() {
		Countdown countdown = new Countdown(START, CountdownExpiryType.MINUTES, 30, 0);
		// One minute remains at minute 29 of a 30-minute countdown.
		assertEquals(MINUTE, countdown.getCountdownMillis(at(29 * MINUTE), "UTC"));
		// Expiry is strict: exactly 30 minutes is not expired, one millisecond more is.
		assertFalse(countdown.isCountdownExpired(at(30 * MINUTE), "UTC"));
		assertTrue(countdown.isCountdownExpired(at(30 * MINUTE + 1), "UTC"));
		assertEquals(2 * HOUR, endsAfter(CountdownExpiryType.HOURS, 2, 0, "UTC"));
		assertEquals(48 * HOUR, endsAfter(CountdownExpiryType.DAYS, 2, 0, "UTC"));
		assertFalse(new Countdown(START, CountdownExpiryType.PERMANENT, 0, 0).isCountdownExpired(at(999 * HOUR), "UTC"));
	}

	@Test
	public void recurringCountdownEndsAtTheNextPeriodStartInTheTimeZone() {
		// START is 13 minutes 20 seconds past its hour, so 46 minutes 40 seconds remain to the
		// next hour.
		long minutesToHour = 47 * MINUTE - 20000L;
		assertEquals(minutesToHour, endsAfter(CountdownExpiryType.HOURLY, 0, 0, "UTC"));
		// Midnight UTC is one hour further away, and the 3600-second offset moves the boundary one
		// more hour later.
		assertEquals(HOUR + minutesToHour, endsAfter(CountdownExpiryType.DAILY, 0, 0, "UTC"));
		assertEquals(2 * HOUR + minutesToHour, endsAfter(CountdownExpiryType.DAILY, 0, 3600, "UTC"));
		// Kuala Lumpur is eight hours ahead of UTC, so START falls at 06:13:20 there and local
		// midnight is 17 hours 46 minutes 40 seconds off.
		assertEquals(17 * HOUR + minutesToHour, endsAfter(CountdownExpiryType.DAILY, 0, 0, "Asia/Kuala_Lumpur"));

		Countdown daily = new Countdown(START, CountdownExpiryType.DAILY, 0, 0);
		// One millisecond on either side of that midnight.
		assertFalse(daily.isCountdownExpired(at(HOUR + minutesToHour - 1), "UTC"));
		assertTrue(daily.isCountdownExpired(at(HOUR + minutesToHour + 1), "UTC"));
	}

	@Test
	public void weeklyCountdownEndsAtTheComingSundayWhateverTheLocale() {
		Locale locale = Locale.getDefault();
		try {
			// US weeks start on Sunday and German ones on Monday; both must give the same end, so
			// the default locale's first weekday must not shift it.
			for (Locale weekStart : new Locale[] { Locale.US, Locale.GERMANY }) {
				Locale.setDefault(weekStart);
				// The rest of START's day, 1 hour 46 minutes 40 seconds, plus four full days
				// reaches the coming Sunday midnight UTC.
				assertEquals(4 * 24 * HOUR + HOUR + 47 * MINUTE - 20000L, endsAfter(CountdownExpiryType.WEEKLY, 0, 0, "UTC"));
			}
		} finally {
			// The default locale is JVM-wide, so it is restored for later tests.
			Locale.setDefault(locale);
		}
	}
}
