package com.beltania.game.common.model;

import com.beltania.game.common.model.base.Model;
import com.beltania.game.common.model.base.Pair;
import com.beltania.game.common.model.base.Triple;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public abstract class AbstractEventDetails<TEventType extends AbstractEventDetails.IEventType> extends Model
{
    public interface IEventType
	{
		public String name();
	}
    
    public enum EventFrequency
	{
		ONE_TIME,
		DAILY_BYDATE,
		DAILY_FOREVER,
		WEEKLY_BYDATE,
		WEEKLY_FOREVER
	}
	
	protected TEventType eventType = null;
	protected EventFrequency eventFrequency = null;
	// the event activation times are ["eventStartDate":"eventEndDate"]
	// the date part is used for one time event
	// for daily & weekly events, only the time part is used
	protected List<Pair<Date, Date>> eventActiveTimes = null;
	// the event activation dates are ["eventStartDate":"eventEndDate"]
	// for weekly & daily events, only the date part is used
	protected List<Pair<Date, Date>> eventActiveDates = null;
	protected long eventRewardsDelay = 0;
	
	protected TEventType subSeasonEventType = null;

	public TEventType getEventType() { return this.eventType; }
	public EventFrequency getEventFrequency() { return this.eventFrequency; }
	public List<Pair<Date, Date>> getEventActiveTimes() { return this.eventActiveTimes; }
	public List<Pair<Date, Date>> getEventActiveDates() { return this.eventActiveDates; }
    public long getEventRewardsDelay() { return this.eventRewardsDelay; }

	public TEventType getSubSeasonEventType() { return this.subSeasonEventType; }
    
    public Triple<Date, Date, Date> getNextEventWithRewardTime(Date refDate, String timeZone)
	{
		return this.getNextEventWithRewardTime(refDate, TimeZone.getTimeZone(timeZone));
	}
    
    public Triple<Date, Date, Date> getNextEventWithRewardTime(Date refDate, TimeZone timezone)
    {
    	Date rewardDate = new Date(refDate.getTime() - this.eventRewardsDelay);
		Pair<Date, Date> eventTime = this.getNextEventTime(rewardDate, timezone);
		return (eventTime != null) ? new Triple<Date, Date, Date>(
				eventTime.first,
				eventTime.second,
				new Date(eventTime.second.getTime() + this.eventRewardsDelay) ) : null;
    }

	public Pair<Date, Date> getNextEventTime(Date refDate, String timeZone)
	{
		return this.getNextEventTime(refDate, TimeZone.getTimeZone(timeZone));
	}
	
	/**
	 * Return the active or next event time for the reference date.
	 * Return null if no next event time available 
	 */
	public Pair<Date, Date> getNextEventTime(Date refDate, TimeZone timezone)
	{
		Pair<Date, Date> nextEventTime = null;
		
		switch (this.eventFrequency)
		{
			case ONE_TIME:
			{
				nextEventTime = getNextActiveTime(refDate, this.eventActiveTimes);
				
				break;
			}
	
			case DAILY_BYDATE:
			{
				// find the next event time slot avail at or after the refDate
				// each of the active/passive time pairs is referenced by day of year
				// and contains the time and date in the selected timezone of the event
				
				// search for the first date after the reference date
				Pair<Date, Date> nextEventDate = getNextEventDate(refDate);
				
				// did we find an event date slot?
				if (nextEventDate != null)
				{
					nextEventTime = getNextDailyActiveTime(refDate, timezone, this.eventActiveTimes, nextEventDate);
				}
				
				break;
			}


			case DAILY_FOREVER:
			{
				// find the next event time slot avail at or after the refDate
				// each of the active/passive time pairs is referenced by day of year
				// and contains the time and date in the selected timezone of the event
				
				nextEventTime = getNextDailyActiveTime(refDate, timezone, this.eventActiveTimes, null);
				
				break;
			}

			case WEEKLY_BYDATE:
			{
				// find the next event time slot avail at or after the refDate
				// each of the active/passive time pairs is referenced by day of year
				// and contains the time and date in the selected timezone of the event
				
				// search for the first date after the reference date
				Pair<Date, Date> nextEventDate = getNextEventDate(refDate);
				
				// did we find an event date slot?
				if (nextEventDate != null)
				{
					nextEventTime = getNextWeeklyActiveTime(refDate, timezone, this.eventActiveTimes, nextEventDate);
				}
	
				break;
			}

			case WEEKLY_FOREVER:
			{
				// find the next event time slot avail at or after the refDate
				// each of the active/passive time pairs is referenced by day of year
				// and contains the time and date in the selected timezone of the event
				
				nextEventTime = getNextWeeklyActiveTime(refDate, timezone, this.eventActiveTimes, null);
				
				break;
			}

			default:
				break;
		}

		return nextEventTime;
	}
	
	public Pair<Date, Date> getNextEventDate(Date refDate)
	{
		return getNextActiveTime(refDate, this.eventActiveDates);
	}

	public static Pair<Date, Date> getNextActiveTime(Date refDate, List<Pair<Date, Date>> activePassiveTimeSlots)
	{
		Pair<Date, Date> nextActiveTime = null;
		long shortestEventCountDown = -1;
		
		// did we find an event date slot?
		if ((activePassiveTimeSlots != null) && (!activePassiveTimeSlots.isEmpty()))
		{
			for (Pair<Date, Date> activePassiveTimeSlot: activePassiveTimeSlots)
			{
				// is this event active?
				if (isEventActive(refDate, activePassiveTimeSlot))
				{
					nextActiveTime = activePassiveTimeSlot;
					shortestEventCountDown = -1;
					
					break;
				}
				// event not started yet, check if we find the next closest one
				else
				{
					long eventCountDown = getEventCountdown(refDate, activePassiveTimeSlot);
					
					// find the next closest time slot
					if ((eventCountDown > 0) &&
						((shortestEventCountDown < 0) || (eventCountDown < shortestEventCountDown)))
					{
						shortestEventCountDown = eventCountDown;
						nextActiveTime = activePassiveTimeSlot;
					}
				}
			}
		}
		
		return nextActiveTime;
	}
	
	public static Pair<Date, Date> getNextDailyActiveTime(Date refDate, TimeZone timezone, List<Pair<Date, Date>> activePassiveTimeSlots, Pair<Date, Date> activePassiveDateSlot)
	{
		// find the next event time slot avail at or after the refDate
		// each of the active/passive time pairs is referenced by day of year
		// and contains the time and date in the selected timezone of the event
		
		Pair<Date, Date> nextActiveTime = null;
		long shortestEventCountDown = -1;
		
		// create the calendar from the reference date
		// (moved to the start of the active/passive date slot if the reference date is before it)
		Calendar refCal = Calendar.getInstance(timezone);
		refCal.setTime((activePassiveDateSlot != null && refDate.before(activePassiveDateSlot.first)) ? activePassiveDateSlot.first : refDate);
			
		// check for each of the time slot
		for (Pair<Date, Date> activePassiveTimeSlot: activePassiveTimeSlots)
		{
			// initialize the start time
			Calendar startCal = Calendar.getInstance(timezone);
			startCal.setTime(activePassiveTimeSlot.first);
			startCal.set(Calendar.DAY_OF_YEAR, refCal.get(Calendar.DAY_OF_YEAR));
			startCal.set(Calendar.YEAR, refCal.get(Calendar.YEAR));
			// initialize the end time
			Calendar endCal = Calendar.getInstance(timezone);
			endCal.setTime(activePassiveTimeSlot.second);
			endCal.set(Calendar.DAY_OF_YEAR, refCal.get(Calendar.DAY_OF_YEAR));
			endCal.set(Calendar.YEAR, refCal.get(Calendar.YEAR));

			// does any time segment crosses to the next day?
			if (!startCal.getTime().before(endCal.getTime()))
			{
				// is the reference point before the end point?
				if (refCal.getTime().before(endCal.getTime()))
				{
					// refTime is in between startTIme to endTime
					// the event started a day ahead of refTIme
					startCal.add(Calendar.DAY_OF_MONTH, -1);
					
					// the event active date/time should be within the active/passive date slot
					if ((activePassiveDateSlot != null) && (startCal.getTime().before(activePassiveDateSlot.first)))
					{
						// then the next event will be a non-crossing event: e.g. start a day after refTime
						startCal.add(Calendar.DAY_OF_MONTH, +1);
						endCal.add(Calendar.DAY_OF_MONTH, +1);
					}
					else
					{
						// refTime is in between startTime to endTime (crossing boundary)
						// keep the crossing times
					}
				}
				else
				{
					// not within active time range: the next event is the next day
					endCal.add(Calendar.DAY_OF_MONTH, +1);
				}
			}
			else
			{
				// is the reference point within the slot?
				if ((!refCal.getTime().before(endCal.getTime())) ||
					((activePassiveDateSlot != null) && (startCal.getTime().before(activePassiveDateSlot.first))))
				{
					// refTime is not in between startTime to endTime
					// the next event will be the next day
					startCal.add(Calendar.DAY_OF_MONTH, +1);
					endCal.add(Calendar.DAY_OF_MONTH, +1);
				}
				else
				{
					// refTime is in between startTime to endTime
				}
			}
			
			// check if the slot is passing in the active date slot
			if ((activePassiveDateSlot != null) && ((startCal.getTime().before(activePassiveDateSlot.first)) || (endCal.getTime().after(activePassiveDateSlot.second))))
			{
				// ignore this time slot
				continue;
			}
			
			// create the active/passive time pair
			Pair<Date, Date> nextActiveTimeSlot = new Pair<Date, Date>(startCal.getTime(), endCal.getTime());
		
			long eventCountDown = getEventCountdown(refDate, nextActiveTimeSlot);
			
			// find the next closest time slot
			if ((eventCountDown > 0) &&
				((shortestEventCountDown < 0) || (eventCountDown < shortestEventCountDown)))
			{
				shortestEventCountDown = eventCountDown;
				nextActiveTime = nextActiveTimeSlot;
			}
		}
		
		return nextActiveTime;
	}

	public static Pair<Date, Date> getNextWeeklyActiveTime(Date refDate, TimeZone timezone, List<Pair<Date, Date>> activePassiveTimeSlots, Pair<Date, Date> activePassiveDateSlot)
	{
		// find the next event time slot avail at or after the refDate
		// each of the active/passive time pairs is referenced by day of year
		// and contains the time and date in the selected timezone of the event
		
		Pair<Date, Date> nextActiveTime = null;
		long shortestEventCountDown = -1;
		
		// is same day of week & time : see if the refDate is within or after the time slot?
		// create the calendar from the reference date
		// (moved to the start of the active/passive date slot if the reference date is before it)
		Calendar refCal = Calendar.getInstance(timezone);
		refCal.setTime((activePassiveDateSlot != null && refDate.before(activePassiveDateSlot.first)) ? activePassiveDateSlot.first : refDate);
			
		// check for each of the time slot
		for (Pair<Date, Date> activePassiveTimeSlot: activePassiveTimeSlots)
		{
			// initialize the start time
			Calendar startCal = Calendar.getInstance(timezone);
			startCal.setFirstDayOfWeek(Calendar.SUNDAY);
			startCal.setTime(activePassiveTimeSlot.first);
			int startDayOfWeek = startCal.get(Calendar.DAY_OF_WEEK);
			startCal.set(Calendar.DAY_OF_YEAR, refCal.get(Calendar.DAY_OF_YEAR));
			startCal.set(Calendar.YEAR, refCal.get(Calendar.YEAR)); // in case leapyear issue
			startCal.getTime(); // just to force the calendar to be updated first
			startCal.set(Calendar.DAY_OF_WEEK, startDayOfWeek);
			
			// initialize the end time
			Calendar endCal = Calendar.getInstance(timezone);
			endCal.setFirstDayOfWeek(Calendar.SUNDAY);
			endCal.setTime(activePassiveTimeSlot.second);
			int endDayOfWeek = endCal.get(Calendar.DAY_OF_WEEK);
			endCal.set(Calendar.DAY_OF_YEAR, refCal.get(Calendar.DAY_OF_YEAR));
			endCal.set(Calendar.YEAR, refCal.get(Calendar.YEAR)); // in case leapyear
			endCal.getTime(); // just to force the calendar to be updated first
			endCal.set(Calendar.DAY_OF_WEEK, endDayOfWeek);

			// does any time segment crosses to the next week?
			if (!startCal.getTime().before(endCal.getTime()))
			{
				// is the reference point before the end point?
				if (refCal.getTime().before(endCal.getTime()))
				{
					// refTime is in between startTIme to endTime
					// the event started a week ahead of refTIme
					startCal.add(Calendar.WEEK_OF_YEAR, -1);
					
					// the event active date/time should be within the active/passive date slot
					if ((activePassiveDateSlot != null) && (startCal.getTime().before(activePassiveDateSlot.first)))
					{
						// then the next event will be a non-crossing event: e.g. start a week after refTime
						startCal.add(Calendar.WEEK_OF_YEAR, +1);
						endCal.add(Calendar.WEEK_OF_YEAR, +1);
					}
					else
					{
						// refTime is in between startTime to endTime (crossing boundary)
						// keep the crossing times
					}
				}
				else
				{
					// not within active time range: the next event is the next week
					endCal.add(Calendar.WEEK_OF_YEAR, +1);
				}
			}
			else
			{
				// is the reference point within the slot?
				if ((!refCal.getTime().before(endCal.getTime())) ||
					((activePassiveDateSlot != null) && (startCal.getTime().before(activePassiveDateSlot.first))))
				{
					// refTime is not in between startTime to endTime
					// the next event will be the next week
					startCal.add(Calendar.WEEK_OF_YEAR, +1);
					endCal.add(Calendar.WEEK_OF_YEAR, +1);
				}
				else
				{
					// refTime is in between startTime to endTime
				}
			}
			
			// check if the slot is passing in the active date slot
			if ((activePassiveDateSlot != null) && ((startCal.getTime().before(activePassiveDateSlot.first)) || (endCal.getTime().after(activePassiveDateSlot.second))))
			{
				// ignore this time slot
				continue;
			}
			
			// create the active/passive time pair
			Pair<Date, Date> nextActiveTimeSlot = new Pair<Date, Date>(startCal.getTime(), endCal.getTime());
		
			long eventCountDown = getEventCountdown(refDate, nextActiveTimeSlot);
			
			// find the next closest time slot
			if ((eventCountDown > 0) &&
				((shortestEventCountDown < 0) || (eventCountDown < shortestEventCountDown)))
			{
				shortestEventCountDown = eventCountDown;
				nextActiveTime = nextActiveTimeSlot;
			}
		}
		
		return nextActiveTime;
	}
	
	public static boolean isEventActive(Date refDate, Pair<Date, Date> eventTime)
	{
		return ((!refDate.before(eventTime.first)) && (refDate.before(eventTime.second)));
	}

	public static boolean isEventActiveOrPendingRewards(Date refDate, Triple<Date, Date, Date> eventWithRewardTime)
	{
		return ((!refDate.before(eventWithRewardTime.first)) && (refDate.before(eventWithRewardTime.third)));
	}
	
	public static long getEventCountdown(Pair<Date, Date> eventTime)
	{
		return getEventCountdown(new Date(), eventTime);
	}

	public static long getEventCountdown(Date refDate, Pair<Date, Date> eventTime)
	{
		if (refDate.before(eventTime.first))
		{
			return (eventTime.first.getTime() - refDate.getTime());
		}
		else if (refDate.before(eventTime.second))
		{
			return (eventTime.second.getTime() - refDate.getTime());
		}
		else
		{
			return 0;
		}
	}

	public static long getEventWithRewardCountdown(Triple<Date, Date, Date> eventTime)
	{
		return getEventWithRewardCountdown(new Date(), eventTime);
	}

	public static long getEventWithRewardCountdown(Date refDate, Triple<Date, Date, Date> eventTime)
	{
		if (refDate.before(eventTime.first))
		{
			return (eventTime.first.getTime() - refDate.getTime());
		}
		else if (refDate.before(eventTime.second))
		{
			return (eventTime.second.getTime() - refDate.getTime());
		}
		else if (refDate.before(eventTime.third))
		{
			return (eventTime.third.getTime() - refDate.getTime());
		}
		else
		{
			return 0;
		}
	}

	public static String eventTimeToString(Pair<Date, Date> eventTime)
	{
		if (eventTime != null)
		{
			return "[" + (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")).format(eventTime.first) + ", " + (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")).format(eventTime.second) + "]";
		}
		else
		{
			return "[NoEvent]";
		}
	}

	public static String eventWithRewardTimeToString(Triple<Date, Date, Date> eventWithRewardTime)
	{
		if (eventWithRewardTime != null)
		{
			return "[" + (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")).format(eventWithRewardTime.first) + ", " + (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")).format(eventWithRewardTime.second) + ", " + (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")).format(eventWithRewardTime.third) + "]";
		}
		else
		{
			return "[NoEvent]";
		}
	}
}
