/*
 * Counts how many times each event has run, with one SeasonDetail per event type name kept in
 * insertion order. processSeasonEventDetails moves a detail's counter forward as its event starts,
 * restarts or ends, and records each season's start date. Events with a sub-season type get a
 * nested SeasonDetail per outer season, processed in the same call. Integer lists are paths into
 * this nesting, outer season first: [2, 3] is sub-season 3 of season 2.
 */
package com.beltania.game.common.model.config;

import com.beltania.game.common.model.AbstractEventDetails;
import com.beltania.game.common.model.base.Config;
import com.beltania.game.common.model.base.Triple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TimeZone;
import java.util.TreeMap;

public class SeasonCounter extends Config {
	private Map<String, SeasonDetail> seasonDetails = new LinkedHashMap<String, SeasonCounter.SeasonDetail>();
	
	public Map<String, SeasonDetail> getSeasonDetails() {
		return seasonDetails;
	}
	
	public void initSeasonDetail(AbstractEventDetails.IEventType eventType) {
		// Keyed by name(), and an existing detail is kept, so calling this again never resets
		// counts.
		if (!seasonDetails.containsKey(eventType.name())) {
			seasonDetails.put(eventType.name(), new SeasonDetail());
		}
	}
	
	public SeasonDetail getSeasonDetail(AbstractEventDetails.IEventType eventType) {
		return seasonDetails.get(eventType.name());
	}
	
	public SeasonDetail getSeasonDetail(AbstractEventDetails.IEventType eventType, List<Integer> seasons) {
		SeasonDetail seasonDetail = getSeasonDetail(eventType);
		if (seasonDetail != null) {
			// An empty list returns the top detail itself; an unknown type or a missing step in
			// the path yields null.
			seasonDetail = seasonDetail.getSubSeasonDetail(seasons);
		}
		return seasonDetail;
	}
	
	public List<Integer> getLatestSeasons(AbstractEventDetails.IEventType eventType) {
		SeasonDetail seasonDetail = getSeasonDetail(eventType);
		if (seasonDetail != null) {
			return seasonDetail.getLatestSeasons();
		} else {
			return new ArrayList<Integer>();
		}
	}
	
	public List<Integer> getPastSeasons(AbstractEventDetails.IEventType eventType) {
		SeasonDetail seasonDetail = getSeasonDetail(eventType);
		if (seasonDetail != null) {
			return seasonDetail.getPastSeasons();
		} else {
			return new ArrayList<Integer>();
		}
	}
	
	public static class SeasonDetail {
		
		//
		// Fields
		//
		/** Season describes the played times at a particular event detail */
		protected int currentSeason = 1;
		/**
		 * Maps a season number to the start date of that season's event; a null date means the
		 * season is opened but not yet started.
		 */
		protected NavigableMap<Integer, Date> seasonDates = new TreeMap<Integer, Date>();
		protected NavigableMap<Integer, SeasonDetail> subSeasons = new TreeMap<Integer, SeasonDetail>();
		
		
		//
		// Getters
		//
		public int getCurrentSeason() {
			return currentSeason;
		}
		public NavigableMap<Integer, Date> getSeasonDates() {
			return seasonDates;
		}
		public NavigableMap<Integer, SeasonDetail> getSubSeasons() {
			return subSeasons;
		}
		
		public int getLatestSeason() {
			// Example: currentSeason 3 with no date yet gives 2, since season 3 is opened but not
			// started; season 1 is returned even when unstarted.
			return isSeasonStarted(currentSeason) || currentSeason == 1 ? currentSeason : currentSeason - 1;
		}
		public List<Integer> getLatestSeasons() {
			List<Integer> seasons = new ArrayList<Integer>();
			int latestSession = getLatestSeason();
			seasons.add(latestSession);
			// Descends into the latest season's sub-detail: latest season 2 whose sub-detail's
			// latest is 4 gives [2, 4].
			SeasonDetail subSeason = getSubSeasonDetail(latestSession);
			if (subSeason != null) {
				seasons.addAll(subSeason.getLatestSeasons());
			}
			return seasons;
		}
		
		//
		// Methods
		//
		public SeasonDetail() {
			// initialize a new season
			seasonDates.put(currentSeason, null);
		}
		
		public List<Integer> getPastSeasons() {
			return getPastSeasons(false);
		}
		
		public List<Integer> getPastSeasons(boolean isPastSeason) {
			int latestSeason = getLatestSeason();
			if (!subSeasons.isEmpty()) {
				// Scans outer seasons from newest down and returns the first whose sub-detail
				// reports a past path, prefixed with that season.
				for (int season = latestSeason; season > 0; season--) {
					SeasonDetail subSeason = getSubSeasonDetail(season);
					if (subSeason != null) {
						// Any outer season below currentSeason is over, so the flag tells its
						// sub-detail that even its latest sub-season is past.
						List<Integer> pastSubSeasons = subSeason.getPastSeasons(isPastSeason || season < currentSeason);
						if (pastSubSeasons != null) {
							List<Integer> pastSeasons = new ArrayList<Integer>();
							pastSeasons.add(season);
							pastSeasons.addAll(pastSubSeasons);
							return pastSeasons;
						}
					}
				}
			} else {
				// Leaf example: with currentSeason 3 unstarted, latest is 2 and 2 is below 3,
				// giving [2]; if season 3 had started, the next check also gives [2].
				if (isPastSeason || latestSeason < currentSeason) {
					return Arrays.asList(latestSeason);
				}
				if (latestSeason > 1) {
					return Arrays.asList(latestSeason - 1);
				}
			}
			// Null means no past season, for example a leaf whose only season is 1 and still
			// current.
			return null;
		}
		
		/**
		 * Updates the season counters from the event's current schedule
		 * @param eventType Event type
		 * @param timeZone Time zone in which the config events belongs to
		 */
		public void processSeasonEventDetails(AbstractEventDetails.IEventType eventType, AbstractConfigEvent configEvent, Date nowDate, String timeZone) {
			processSeasonEventDetails(eventType, configEvent, nowDate, TimeZone.getTimeZone(timeZone));
		}
		
		/**
		 * Updates the season counters from the event's current schedule
		 * @param eventType Event type
		 * @param timeZone Time zone in which the config events belongs to
		 */
		public void processSeasonEventDetails(AbstractEventDetails.IEventType eventType, AbstractConfigEvent configEvent, Date nowDate, TimeZone timeZone) {
			AbstractEventDetails<?> eventDetails = configEvent.getEventDetails(eventType);
			if (eventDetails != null) {
				boolean isSuccess = false;
				// Start date recorded for the current season, or null while the season is open but
				// unstarted.
				Date lastEventDate = seasonDates.get(currentSeason);
				
				Triple<Date, Date, Date> nextEventTime = eventDetails.getNextEventWithRewardTime(nowDate, timeZone);
				if (nextEventTime != null) {
					isSuccess = AbstractEventDetails.isEventActiveOrPendingRewards(nowDate, nextEventTime);
				}
				// Trace: season 1 started at D1; the event later reports start D2 after D1, so
				// season 2 opens with D2; once it stops running, season 3 opens with no date, and
				// the next run fills that date in. A run with the same start as recorded changes
				// nothing.
				if (isSuccess) {
					if (lastEventDate == null) {
						seasonDates.put(currentSeason, nextEventTime.first);
					} else if (lastEventDate.before(nextEventTime.first)) {
						// season has changed, increase by 1
						currentSeason++;
						// put new season into season dates
						seasonDates.put(currentSeason, nextEventTime.first);
					}
				} else if (lastEventDate != null) {
					// season was finished
					// increase by 1 and leave the new season's date unset
					currentSeason++;
					seasonDates.put(currentSeason, null);
				}
				
				// Sub-seasons are tracked only while the outer event runs, under the current
				// season number, by recursing with the sub-season event type and the same config.
				if (isSuccess && eventDetails.getSubSeasonEventType() != null) {
					initSubSeasonDetail(currentSeason);
					getSubSeasonDetail(currentSeason).processSeasonEventDetails(eventDetails.getSubSeasonEventType(), configEvent, nowDate, timeZone);
				}
			}
		}
		
		public void initSubSeasonDetail(int eventSeason) {
			if (!subSeasons.containsKey(eventSeason)) {
				subSeasons.put(eventSeason, new SeasonDetail());
			}
		}

		public SeasonDetail getSubSeasonDetail(int eventSeason) {
			return subSeasons.get(eventSeason);
		}
		
		public SeasonDetail getSubSeasonDetail(List<Integer> eventSeasons) {
			// Walks the path one level per element, so [2, 1] reads subSeasons[2] and then its
			// subSeasons[1]; a null or empty list returns this detail.
			if (eventSeasons != null && !eventSeasons.isEmpty()) {
				SeasonDetail seasonDetail = getSubSeasonDetail(eventSeasons.get(0));
				if (eventSeasons.size() > 1 && seasonDetail != null) {
					seasonDetail = seasonDetail.getSubSeasonDetail(eventSeasons.subList(1, eventSeasons.size()));
				}
				return seasonDetail;
			} else {
				return this;
			}
		}
	
		public boolean isSeasonStarted(int eventSeason) {
			return seasonDates.get(eventSeason) != null;
		}
		
		
		/**
		 * Check whether the chain of seasons has started or not.
		 * If the chain of seasons break at some points, return false. 
		 */
		public boolean areSeasonsStarted(List<Integer> eventSeasons) {
			// Every element of the path must be started at its own level; an empty or null path
			// returns false.
			if (eventSeasons != null && !eventSeasons.isEmpty() && isSeasonStarted(eventSeasons.get(0))) {
				if (eventSeasons.size() == 1) {
					return true;
				} else {
					SeasonDetail seasonDetail = getSubSeasonDetail(eventSeasons.get(0));
					return (seasonDetail != null ? seasonDetail.areSeasonsStarted(eventSeasons.subList(1, eventSeasons.size())) : false);
				}
			} else {
				return false;
			}
		}


		public boolean isSeasonCurrent(int eventSeason) {
			return  eventSeason == currentSeason;
		}

		/**
		 * Check whether the chain of seasons were in current season.
		 * If the chain of seasons break at some points, return false. 
		 */
		public boolean areSeasonsCurrent(List<Integer> eventSeasons) {
			// Each element must equal currentSeason at its level, so [3, 2] is current only while
			// this detail is in season 3 and that sub-detail is in season 2.
			if (eventSeasons != null && !eventSeasons.isEmpty() && isSeasonCurrent(eventSeasons.get(0))) {
				if (eventSeasons.size() == 1) {
					return true;
				} else {
					SeasonDetail seasonDetail = getSubSeasonDetail(eventSeasons.get(0));
					return (seasonDetail != null ? seasonDetail.areSeasonsCurrent(eventSeasons.subList(1, eventSeasons.size())) : false);
				}
			} else {
				return false;
			}
		}
	}
}
