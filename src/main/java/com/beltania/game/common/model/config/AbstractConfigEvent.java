/*
 * Event schedule configuration that holds details for named event types plus a list of other
 * events and queries them against a given time and time zone. Each query asks the details for
 * their next event window, then hands it to static helpers on AbstractEventDetails to decide
 * whether the event is running, how far away it is, or whether rewards are pending. Both
 * collections start null and must be filled before getSortedEvents, which iterates them without
 * checks.
 */
package com.beltania.game.common.model.config;

import com.beltania.game.common.model.AbstractEventDetails;
import com.beltania.game.common.model.base.Config;
import com.beltania.game.common.model.base.Pair;
import com.beltania.game.common.model.base.Triple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public abstract class AbstractConfigEvent<TEventType extends AbstractEventDetails.IEventType, TEventDetails extends AbstractEventDetails<TEventType>> extends Config {
	
	/** Details about the events, which are typed into strict naming */
	protected Map<TEventType, TEventDetails> configTypedEventDetails = null;
	/** Details about the events, which are NOT typed into strict naming */
	protected List<TEventDetails> configOtherEventDetails = null;


	public Map<TEventType, TEventDetails> getConfigTypedEventDetails() {
		return configTypedEventDetails;
	}
	public List<TEventDetails> getConfigOtherEventDetails() {
		return configOtherEventDetails;
	}
	
	
	public List<TEventDetails> getSortedEvents(Date nowDate, String timeZone) {
		// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so a mistyped
		// zone shifts every result.
		return getSortedEvents(nowDate, TimeZone.getTimeZone(timeZone));
	}
	
	public List<TEventDetails> getSortedEvents(Date nowDate, TimeZone timeZone) {
		List<TEventDetails> allEvents = new ArrayList<TEventDetails>();
		// Events with no upcoming window are dropped, so the result holds only events that are
		// scheduled or running at nowDate.
		for (TEventDetails eventDetails : configTypedEventDetails.values()) {
			if (eventDetails.getNextEventTime(nowDate, timeZone) != null) {
				allEvents.add(eventDetails);
			}
		}
		for (TEventDetails eventDetails : configOtherEventDetails) {
			if (eventDetails.getNextEventTime(nowDate, timeZone) != null) {
				allEvents.add(eventDetails);
			}
		}
		
		// sort event in this way:
		// - (1) first, sort by the event active status (i.e. currently running events)
		// - (2) then by countdown; details with a zero countdown are placed last
		Collections.sort(allEvents, new Comparator<TEventDetails>() {
			@Override
			public int compare(TEventDetails o1, TEventDetails o2) {
				// Next windows are recomputed on every comparison rather than cached.
				Pair<Date, Date> o1NextEventTime = o1.getNextEventTime(nowDate, timeZone); 
				Pair<Date, Date> o2NextEventTime = o2.getNextEventTime(nowDate, timeZone);
				boolean o1Started = AbstractEventDetails.isEventActive(nowDate, o1NextEventTime);
				boolean o2Started = AbstractEventDetails.isEventActive(nowDate, o2NextEventTime);
				if (o1Started != o2Started) {
					// (1) first, sort by the event started status
					return o1Started ? -1 : 1;
				}
				long o1Countdown = AbstractEventDetails.getEventCountdown(nowDate, o1NextEventTime);
				long o2Countdown = AbstractEventDetails.getEventCountdown(nowDate, o2NextEventTime);
				// Example with both inactive: countdowns 100, 300 and 0 sort to 100, 300, 0; when
				// o1 is 0 and o2 is 300, Long.compare(300, 0) is positive, so o1 moves after.
				if (o1Countdown != 0 && o2Countdown != 0) {
					// (2) sorting by next event time
					return Long.compare(o1Countdown, o2Countdown);
				} else {
					// (3) zero countdown is the last one
					return Long.compare(o2Countdown, o1Countdown);
				}
			}
		});
		
		return allEvents;
	}
	
	public TEventDetails getEventDetails(TEventType eventType) {
		// Returns null for a type with no entry; the map itself must be non-null.
		return configTypedEventDetails.containsKey(eventType) ? configTypedEventDetails.get(eventType) : null;
	}
	
	public boolean isEventActive(TEventType eventType, Date nowDate, String timeZone) {
		return isEventActive(eventType, nowDate, TimeZone.getTimeZone(timeZone));
	}
	
	public boolean isEventActive(TEventType eventType, Date nowDate, TimeZone timeZone) {
		TEventDetails eventDetails = getEventDetails(eventType);
		// A type with no details, or details with no upcoming window, counts as inactive instead
		// of throwing.
		if (eventDetails == null) {
			return false;
		}
		Pair<Date, Date> nextEventTime = eventDetails.getNextEventTime(nowDate, timeZone);
		if (nextEventTime == null) {
			return false;
		}
		return AbstractEventDetails.isEventActive(nowDate, nextEventTime);
	}
	
	public boolean isEventActiveOrPendingRewards(TEventType eventType, Date nowDate, String timeZone) {
		return isEventActiveOrPendingRewards(eventType, nowDate, TimeZone.getTimeZone(timeZone));
	}
	
	public boolean isEventActiveOrPendingRewards(TEventType eventType, Date nowDate, TimeZone timeZone) {
		TEventDetails eventDetails = getEventDetails(eventType);
		if (eventDetails == null) {
			return false;
		}
		// Uses the triple of dates from getNextEventWithRewardTime instead of the pair, and again
		// reports false when there is no entry or no window.
		Triple<Date, Date, Date> nextEventWithRewardTime = eventDetails.getNextEventWithRewardTime(nowDate, timeZone);
		if (nextEventWithRewardTime == null) {
			return false;
		}
		return AbstractEventDetails.isEventActiveOrPendingRewards(nowDate, nextEventWithRewardTime);
	}
}
