/*
 * Holds quest configuration: the quest countdown, quests grouped by string key, two online-reward
 * countdowns and one online reward per string key.
 */
package com.beltania.game.cas.model.config;

import com.beltania.game.cas.model.Quest;
import com.beltania.game.common.model.Countdown;
import com.beltania.game.common.model.base.Config;

import java.util.List;
import java.util.Map;

/**
 * Every field starts null and nothing shown here sets it, and the getters return the stored
 * references, so callers share the same maps and countdowns.
 */
public class ConfigQuest extends Config {
	private Countdown configQuestCountdown = null;
	private Map<String, List<Quest>> configLobbyQuests = null;
	private Countdown configOnlineRewardCountdown = null;
	private Countdown configOnlineRewardCompletedCountdown = null;
	private Map<String, Quest> configLobbyOnlineRewards = null;
	
	public Countdown getConfigQuestCountdown() {
		return configQuestCountdown;
	}
	
	public Map<String, List<Quest>> getConfigLobbyQuests() {
		return configLobbyQuests;
	}
	
	public Countdown getConfigOnlineRewardCountdown() {
		return configOnlineRewardCountdown;
	}
	
	public Countdown getConfigOnlineRewardCompletedCountdown() {
		return configOnlineRewardCompletedCountdown;
	}
	
	public Map<String, Quest> getConfigLobbyOnlineRewards() {
		return configLobbyOnlineRewards;
	}	
}
