package com.beltania.common.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Milliseconds left on a countdown: positive while it runs, negative once it has expired.
 */
public class CountdownUtil
{
    public enum TimedType
    {
        MINUTES(60 * 1000L),
        HOURS(60 * 60 * 1000L),
        DAYS(24 * 60 * 60 * 1000L);

        private final long millis;

        TimedType(long millis)
        {
            this.millis = millis;
        }
    }

    public enum RecurringType
    {
        HOURLY,
        DAILY,
        WEEKLY
    }

    /**
     * A one-time countdown that ends duration units after start.
     */
    public static long getTimedCountdown(Date currentTime, Date startTime, int duration, TimedType timedType)
    {
        return startTime.getTime() + duration * timedType.millis - currentTime.getTime();
    }

    /**
     * A countdown that ends at the first period boundary after start (the start of an hour, a day
     * or a week in timeZone), shifted by offsetSeconds.
     */
    public static long getRecurringCountdown(Date currentTime, TimeZone timeZone, Date startTime, int offsetSeconds,
            RecurringType recurringType)
    {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.setTime(new Date(startTime.getTime() - offsetSeconds * 1000L));
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        switch (recurringType)
        {
            case HOURLY:
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                break;
            case DAILY:
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case WEEKLY:
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
                break;
        }
        return calendar.getTimeInMillis() + offsetSeconds * 1000L - currentTime.getTime();
    }
}
