/*
 * Describes a countdown that runs for a fixed span from its start time, repeats on an hourly,
 * daily or weekly cycle, or never ends. It reports the milliseconds left at a given time.
 * getCountdownMillis picks the CountdownUtil calculation from the expiry type, and
 * isCountdownExpired treats a negative result as expired. The string overloads only resolve the
 * time zone first.
 */
package com.beltania.game.common.model;

import com.beltania.common.util.CountdownUtil;
import com.beltania.game.common.model.base.Model;

import java.util.Date;
import java.util.TimeZone;

public class Countdown extends Model {

    public static enum CountdownExpiryType {
        // One-time countdown, this is time unit meaning
        MINUTES, HOURS, DAYS,

        // Recurring countdown, this is period unit meaning
        HOURLY, DAILY, WEEKLY,

        // Countdown without end
        PERMANENT
    }

    /**
     * Defaults to the time of construction. This includes the copy constructor
     * Countdown(Countdown), which does not copy the start time.
     */
    private Date countdownStartTime = new Date();

    private CountdownExpiryType countdownExpiryType = null;
    /**
     * Used only by the one-time types, in the unit that the type names.
     */
    private int countdownTimedDuration = 0;
    /**
     * Used only by the recurring types, and passed together with the time zone.
     */
    private int countdownRecurringOffsetSeconds = 0;

    private Countdown() {
        super();
    }

    public Countdown(CountdownExpiryType countdownExpiryType,
            int countdownTimedDuration,
            int countdownRecurringOffsetSeconds) {

        this.countdownExpiryType = countdownExpiryType;
        this.countdownTimedDuration = countdownTimedDuration;
        this.countdownRecurringOffsetSeconds = countdownRecurringOffsetSeconds;
    }

    public Date getCountdownStartTime() {
        return countdownStartTime;
    }

    public void setCountdownStartTime(Date countdownStartTime) {
        this.countdownStartTime = countdownStartTime;
    }

    public CountdownExpiryType getCountdownExpiryType() {
        return countdownExpiryType;
    }

    public int getCountdownTimedDuration() {
        return countdownTimedDuration;
    }

    public void setCountdownTimedDuration(int countdownTimedDuration) {
        this.countdownTimedDuration = countdownTimedDuration;
    }

    public int getCountdownRecurringOffsetSeconds() {
        return countdownRecurringOffsetSeconds;
    }

    public void setCountdownRecurringOffsetSeconds(int countdownRecurringOffsetSeconds) {
        this.countdownRecurringOffsetSeconds = countdownRecurringOffsetSeconds;
    }
   
    public Countdown(Date countdownStartTime, CountdownExpiryType countdownExpiryType,
                        int countdownTimedDuration,
                        int countdownRecurringOffsetSeconds) {
        this(countdownExpiryType,
                countdownTimedDuration,
                countdownRecurringOffsetSeconds);
        
        this.countdownStartTime = countdownStartTime;
    }
    
    public Countdown(Date countdownStartTime, Countdown oldCountdown) {
        // Copies type, duration and offset, then replaces the start time set by the field
        // initializer.
        this(oldCountdown);
        
        this.countdownStartTime = countdownStartTime;
    }
    
    public Countdown(Countdown oldCountdown) {
        this(oldCountdown.countdownExpiryType,
                oldCountdown.countdownTimedDuration,
                oldCountdown.countdownRecurringOffsetSeconds);
    }

    public boolean isCountdownExpired(Date currentTime, String timeZoneString) {
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognize, so a mistyped
        // zone gives GMT-based results rather than an error.
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneString);

        return isCountdownExpired(currentTime, timeZone);
    }

    public boolean isCountdownExpired(Date currentTime, TimeZone timeZone) {
        // Exactly zero counts as not expired. So does every case where getCountdownMillis returns
        // 0: a null start time, a null type, and PERMANENT.
        return getCountdownMillis(currentTime, timeZone) < 0;
    }

    public long getCountdownMillis(Date currentTime, String timeZoneString) {
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneString);

        return getCountdownMillis(currentTime, timeZone);
    }

    public long getCountdownMillis(Date currentTime , TimeZone timeZone) {
        // A missing start time or type gives 0, which isCountdownExpired reads as not expired.
        if (countdownStartTime == null || countdownExpiryType == null) {
            return 0;
        }

        switch (countdownExpiryType) {
            // Example: MINUTES with duration 30 passes the start time, 30 and the minutes unit to
            // CountdownUtil.
            case MINUTES:
                return CountdownUtil.getTimedCountdown(currentTime, countdownStartTime,
                            countdownTimedDuration, CountdownUtil.TimedType.MINUTES);
            case HOURS:
                return CountdownUtil.getTimedCountdown(currentTime, countdownStartTime,
                            countdownTimedDuration, CountdownUtil.TimedType.HOURS);
            case DAYS:
                return CountdownUtil.getTimedCountdown(currentTime, countdownStartTime,
                            countdownTimedDuration, CountdownUtil.TimedType.DAYS);
            // The recurring types ignore countdownTimedDuration and use the time zone and offset
            // seconds instead.
            case HOURLY:
                return CountdownUtil.getRecurringCountdown(currentTime, timeZone, countdownStartTime,
                            countdownRecurringOffsetSeconds, CountdownUtil.RecurringType.HOURLY);
            case DAILY:
                return CountdownUtil.getRecurringCountdown(currentTime, timeZone, countdownStartTime,
                            countdownRecurringOffsetSeconds, CountdownUtil.RecurringType.DAILY);
            case WEEKLY:
                return CountdownUtil.getRecurringCountdown(currentTime, timeZone, countdownStartTime,
                            countdownRecurringOffsetSeconds, CountdownUtil.RecurringType.WEEKLY);
        }

        // PERMANENT has no case and ends up here, so it never expires.
        return 0;
    }
}
