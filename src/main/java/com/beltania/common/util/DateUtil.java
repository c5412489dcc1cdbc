/*
 * Counts calendar-day boundaries between two dates in a given time zone, rather than elapsed
 * 24-hour periods.
 */
package com.beltania.common.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil
{
    /**
     * Compares against the current time in the default zone, so a date in the past gives a
     * positive count.
     */
    public static int getDaysAgo(Date date)        
    {
        return getDaysAgo(date, new Date(), TimeZone.getDefault());
    }
    
    public static int getDaysAgo(Date startDate, Date endDate, TimeZone timeZone) 
    {
        Calendar calendar1 = Calendar.getInstance(timeZone);
        calendar1.setTime(startDate);
        Calendar calendar2 = Calendar.getInstance(timeZone);
        calendar2.setTime(endDate);
        // The day-of-year difference alone is wrong across years, so the loops add each whole
        // year's length. For Dec 31 2023 to Jan 1 2024 it starts at 1 - 365 = -364, and adding
        // 2023's 365 days gives 1.
        int differenceDays = calendar2.get(Calendar.DAY_OF_YEAR) - calendar1.get(Calendar.DAY_OF_YEAR);
        if (startDate.before(endDate)) 
        {
            while (calendar1.get(Calendar.YEAR) < calendar2.get(Calendar.YEAR)) 
            {
                differenceDays += calendar1.getActualMaximum(Calendar.DAY_OF_YEAR);
                calendar1.add(Calendar.YEAR, 1);
            }
        }
        else 
        {
            while (calendar2.get(Calendar.YEAR) < calendar1.get(Calendar.YEAR)) 
            {
                differenceDays -= calendar2.getActualMaximum(Calendar.DAY_OF_YEAR);
                calendar2.add(Calendar.YEAR, 1);
            }
        }
    
        return differenceDays;
    } 
}
