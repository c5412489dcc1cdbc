/*
 * Builds inbox reward mails and news glorification mails from mail templates that are stored per
 * mail key. Each public wrapper builds a key, and sometimes title variables, then calls
 * getRewardMail or getGlorificationMail. Both of those look up a MailDetail, put the content under
 * the default language, substitute the variables into the per-language titles and subtitles, and
 * compute an expiry from the template's countdown. When the key has no template, or when a
 * glorification type is null, the builders return null instead of a mail.
 */
package com.beltania.game.cas.model.config;

import com.beltania.common.util.ListUtil;
import com.beltania.common.util.MapUtil;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.Mail;
import com.beltania.game.cas.model.PlayerScore;
import com.beltania.game.cas.model.Reward;
import com.beltania.game.common.model.AbstractMail;
import com.beltania.game.common.model.Countdown;
import com.beltania.game.common.model.base.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ConfigMail extends Config {
	/**
	 * Keys are either plain, such as "DAILY_LOGIN", or a prefix constant joined to a type by an
	 * underscore; a key missing from this map makes the matching builder return null.
	 */
	private Map<String,MailDetail> configMailDetails;
	
	public Map<String, MailDetail> getConfigMailDetails() {
		return configMailDetails;
	}
	
	/**
	 * Only the key selects the template; title and to are passed straight to the Mail constructor,
	 * and extraVariables reaches title and subtitle substitution only.
	 */
	public Mail getRewardMail(final String title, final String to, final List<Reward> extraRewards, final List<Reward> rewards, 
								final String key, final Map<String,String> extraVariables, final Date serverDate, final TimeZone timezone) {
		MailDetail mailDetail = configMailDetails.get(key);
		
		if (mailDetail != null) {
			Map<String,List<AbstractMail.MailContent<Mail.ContentType>>> contents = null;
			// Claimed extra rewards become one CLAIMED_REWARDS entry under "en" only; with none
			// given, contents is left null rather than an empty map.
			if (extraRewards != null && !extraRewards.isEmpty()) {
				contents = new LinkedHashMap<String,List<AbstractMail.MailContent<Mail.ContentType>>>();
				MapUtil.initInnerList(contents, MailDetail.DEFAULT_LANGUAGE, ListUtil.ListType.ARRAYLIST);
				contents.get(MailDetail.DEFAULT_LANGUAGE).add(new AbstractMail.MailContent<Mail.ContentType>(Mail.ContentType.CLAIMED_REWARDS, new Mail.RewardData(extraRewards)));
			}
			
			List<Reward> mailRewards = null;
			if (rewards != null && !rewards.isEmpty()) {
				mailRewards = new ArrayList<Reward>();
				
				// Each reward is rebuilt with the mail key attached, and the results go into a new
				// list, so the caller's list is not stored in the mail.
				for (Reward reward : rewards) {
					mailRewards.add(new Reward(key, reward));
				}
			}
			
			// The creation time comes from the local clock through new Date(), while the expiry is
			// counted from the serverDate that is passed in.
			Mail mail = new Mail(title, to, Mail.MailCategory.INBOX, mailDetail.getUpdatedMailTitle(extraVariables), mailDetail.getUpdatedMailSubTitle(extraVariables), new Date(), 
					mailDetail.getMailExpiryDate(serverDate, timezone), contents, mailRewards);
			return mail;
		}
		return null;
	}
	
	public Mail getDailyLoginMail(final String to, final List<Reward> rewards, final Date serverDate, final TimeZone timezone) {
		return getRewardMail(null, to, null, rewards, "DAILY_LOGIN", null, serverDate, timezone);
	}
	
	public Mail getQuestRewardMail(final String to, final List<Reward> rewards, final Date serverDate, final TimeZone timezone) {
		return getRewardMail(null, to, null, rewards, "QUEST_REWARD", null, serverDate, timezone);
	}
	
	/**
	 * Goes to ALL recipients, and its title is the KOL_STARTING_REWARD constant followed by the
	 * seasons suffix.
	 */
	public Mail getKOLStartingRewardMail(final List<Integer> seasons, final List<Reward> claimedRewards, final List<Reward> rewards, final Date serverDate, final TimeZone timezone) {
		return getRewardMail(MailDetail.KOL_STARTING_REWARD + PlayerScore.getSeasonsSuffix(seasons), MailDetail.ALL_RECIPIENTS, claimedRewards, rewards, MailDetail.KOL_STARTING_REWARD, null, serverDate, timezone);
	}
	
	public Mail getLeaderboardRewardMail(final String _playerID, final List<Reward> claimedRewards, final List<Reward> rewards, final PlayerScore.LeaderboardType type, final Date serverDate, final TimeZone timezone) {
		// The key is the prefix plus "_" plus the type's string form, so each leaderboard type
		// needs its own template entry.
		return getRewardMail(null, _playerID, claimedRewards, rewards, MailDetail.LEADERBOARD_REWARD + "_" + type, null, serverDate, timezone);
	}
	
	public Mail getPrizePoolRewardMail(final String _playerID, final List<Reward> claimedRewards, final List<Reward> rewards, final EventDetails.EventType type, final Date serverDate, final TimeZone timezone) {
		return getRewardMail(null, _playerID, claimedRewards, rewards, MailDetail.PRIZE_POOL_REWARD + "_" + type, null, serverDate, timezone);
	}
	
	/**
	 * For rank 3, every "_rank_" in the SEASON_LEADERBOARD template's titles becomes "3", or the
	 * text that mailVariables holds for "_rank_" and "3".
	 */
	public Mail getSeasonLeaderboardRewardMail(final String _playerID, final List<Reward> claimedRewards, List<Reward> rewards, final int rank, final Date serverDate, final TimeZone timezone) {
		Map<String,String> extraVariables = new HashMap<String,String>();
		extraVariables.put(MailDetail.RANK_VARIABLE, String.valueOf(rank));
		
		return getRewardMail(null, _playerID, claimedRewards, rewards, MailDetail.LEADERBOARD_REWARD + "_" + PlayerScore.LeaderboardType.SEASON_LEADERBOARD, extraVariables, serverDate, timezone);
	}
	
	public Mail getSeasonLeaderboardDayRewardMail(final String _playerID, final List<Reward> claimedRewards, List<Reward> rewards, final int league, final Date serverDate, final TimeZone timezone) {
		Map<String,String> extraVariables = new HashMap<String,String>();
		extraVariables.put(MailDetail.LEAGUE_VARIABLE, String.valueOf(league));
		
		return getRewardMail(null, _playerID, claimedRewards, rewards, MailDetail.LEADERBOARD_REWARD + "_" + PlayerScore.LeaderboardType.SEASON_LEADERBOARD_DAY, extraVariables, serverDate, timezone);
	}
	
	/**
	 * Always a NEWS mail to ALL recipients, with no rewards; its single default-language content
	 * pairs the type with the seasons.
	 */
	public Mail getGlorificationMail(final Mail.ContentType type, final List<Integer> seasons, final String key, final Map<String,String> extraVariables, final Date serverDate, final TimeZone timezone) {		
		if (type != null) {
			MailDetail mailDetail = configMailDetails.get(key);
			
			if (mailDetail != null) {
				Map<String,List<AbstractMail.MailContent<Mail.ContentType>>> contents = new LinkedHashMap<String,List<AbstractMail.MailContent<Mail.ContentType>>>();
				MapUtil.initInnerList(contents, MailDetail.DEFAULT_LANGUAGE, ListUtil.ListType.ARRAYLIST);
				
				contents.get(MailDetail.DEFAULT_LANGUAGE).add(new AbstractMail.MailContent<Mail.ContentType>(type, new Mail.SeasonData(seasons))); 
				
				Mail mail = new Mail(null, MailDetail.ALL_RECIPIENTS, Mail.MailCategory.NEWS, mailDetail.getUpdatedMailTitle(extraVariables), mailDetail.getUpdatedMailSubTitle(extraVariables), new Date(), 
						mailDetail.getMailExpiryDate(serverDate, timezone), contents, null);
				return mail;
			}
		}
		return null;
	}
	
	public Mail getKOLGlorificationMail(final List<Integer> seasons, final Date serverDate, final TimeZone timezone) {
		return getGlorificationMail(Mail.ContentType.KOLRESULT, seasons, MailDetail.LEADERBOARD_GLORIFICATION + "_KOL", null, serverDate, timezone);
	}
	
	public Mail getPrizePoolGlorificationMail(final EventDetails.EventType type, final List<Integer> seasons, final Date serverDate, final TimeZone timezone) {
		return getGlorificationMail(Mail.ContentType.PRIZEPOOLRESULT, seasons, MailDetail.PRIZE_POOL_GLORIFICATION + "_" + type, null, serverDate, timezone);
	}
	
	/**
	 * One mail template: per-language title and subtitle, placeholder translations, and an
	 * optional expiry countdown.
	 */
	public static class MailDetail {
		public static final String LEADERBOARD_REWARD = "LEADERBOARD_REWARD";
		public static final String LEADERBOARD_GLORIFICATION = "LEADERBOARD_GLORIFICATION";
		public static final String PRIZE_POOL_REWARD = "PRIZE_POOL_REWARD";
		public static final String PRIZE_POOL_GLORIFICATION = "PRIZE_POOL_GLORIFICATION";
		public static final String KOL_STARTING_REWARD = "KOL_STARTING_REWARD";
		public static final String DEFAULT_LANGUAGE = "en";
		/**
		 * Placeholder tokens that are searched for literally in titles, and that also serve as the
		 * first-level keys of mailVariables.
		 */
		public static final String RANK_VARIABLE = "_rank_";
		public static final String LEAGUE_VARIABLE = "_league_";
		public static final String ALL_RECIPIENTS = "ALL";
		
		private Map<String,String> mailTitle;
		private Map<String,String> mailSubTitle;
		/**
		 * Variable, then value, then language, then display text.
		 */
		private Map<String,Map<String,Map<String,String>>> mailVariables;
		private Countdown mailExpiryCountdown;
		
		public Map<String, String> getMailTitle() {
			return mailTitle;
		}
		
		public Map<String, String> getMailSubTitle() {
			return mailSubTitle;
		}

		public Map<String, Map<String, Map<String, String>>> getMailVariables() {
			return mailVariables;
		}

		public Countdown getMailExpiryCountdown() {
			return mailExpiryCountdown;
		}
		
		/**
		 * With no variables, the configured map itself is returned, so callers share that
		 * instance; otherwise a new map is built in the same language order, with every variable
		 * replaced in each language's text.
		 */
		public Map<String,String> getUpdatedMailTitle(Map<String,String> extraVariables) {
			Map<String,String> updatedMailTitle;
			
			if (extraVariables == null || extraVariables.isEmpty()) {
				updatedMailTitle = mailTitle;
			} else {
				updatedMailTitle = new LinkedHashMap<String,String>();
				for (String language : mailTitle.keySet()) {
					String mailTitleByLanguage = mailTitle.get(language);
					for(Map.Entry<String, String> entry : extraVariables.entrySet()) {
						// replaceAll reads the variable name as a regex; the shown placeholder
						// names contain only letters and underscores, so they match as literal
						// text.
						mailTitleByLanguage = mailTitleByLanguage.replaceAll(entry.getKey(), getMailVariable(entry.getKey(), entry.getValue(), language));
					}
					updatedMailTitle.put(language, mailTitleByLanguage);
				}
			}
			
			return updatedMailTitle;
		}
		
		/**
		 * Follows the same rules as getUpdatedMailTitle, but applies them to the subtitles.
		 */
		public Map<String,String> getUpdatedMailSubTitle(Map<String,String> extraVariables) {
			Map<String,String> updatedMailSubTitle;
			
			if (extraVariables == null || extraVariables.isEmpty()) {
				updatedMailSubTitle = mailSubTitle;
			} else {
				updatedMailSubTitle = new LinkedHashMap<String,String>();
				for (String language : mailSubTitle.keySet()) {
					String mailSubTitleByLanguage = mailSubTitle.get(language);
					for(Map.Entry<String, String> entry : extraVariables.entrySet()) {
						mailSubTitleByLanguage = mailSubTitleByLanguage.replaceAll(entry.getKey(), getMailVariable(entry.getKey(), entry.getValue(), language));
					}
					updatedMailSubTitle.put(language, mailSubTitleByLanguage);
				}
			}
			
			return updatedMailSubTitle;
		}
		
		/**
		 * Looks up text for the given language first, then the default language, and otherwise
		 * falls back to the raw key. When the variable has no table at all, the raw key is
		 * returned as well.
		 */
		public String getMailVariable(final String variable, final String key, final String language) {
			String value = key;
			if (mailVariables != null && mailVariables.containsKey(variable)) {
				if (!mailVariables.get(variable).containsKey(key)) {
					value = key;
				} else if (mailVariables.get(variable).get(key).containsKey(language)) {
					value = mailVariables.get(variable).get(key).get(language);
				} else if (mailVariables.get(variable).get(key).containsKey(MailDetail.DEFAULT_LANGUAGE)) {
					value = mailVariables.get(variable).get(key).get(MailDetail.DEFAULT_LANGUAGE);
				}
			} else {
				value = key;
			}
			
			return value;
		}
		
		/**
		 * Returns null when no countdown is configured; otherwise serverDate must not be null.
		 */
		public Date getMailExpiryDate(final Date serverDate, final TimeZone timezone) {
			Date mailExpiryDate = null;
			
			if (mailExpiryCountdown != null) {
				// The countdown is computed on a new Countdown built from the configured one, not
				// on the template's own instance.
				Countdown countdown = new Countdown(mailExpiryCountdown);
				// If the countdown reports 86,400,000 ms, the mail expires exactly one day after
				// serverDate.
				mailExpiryDate = new Date(serverDate.getTime() + countdown.getCountdownMillis(serverDate, timezone));
			}
			
			return mailExpiryDate;
		}
	}
}
