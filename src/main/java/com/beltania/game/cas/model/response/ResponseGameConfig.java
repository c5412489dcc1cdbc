/*
 * Bundles the whole game configuration into one response. The game config goes to the base, and
 * nine further config objects are held here. Both full constructors call the base first and then
 * the shared private setConfigs, so the nine assignments live in one place. One of them takes no
 * request, and the other ties the config to a RequestGameConfig. The result-code constructor sets
 * none of the nine fields.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.config.ConfigBankrupt;
import com.beltania.game.cas.model.config.ConfigCurrencyExchange;
import com.beltania.game.cas.model.config.ConfigEvent;
import com.beltania.game.cas.model.config.ConfigGame;
import com.beltania.game.cas.model.config.ConfigKOL;
import com.beltania.game.cas.model.config.ConfigLeaderboardReward;
import com.beltania.game.cas.model.config.ConfigLevel;
import com.beltania.game.cas.model.config.ConfigLobby;
import com.beltania.game.cas.model.config.SeasonData;
import com.beltania.game.cas.model.request.RequestGameConfig;
import com.beltania.game.common.model.config.SeasonCounter;
import com.beltania.game.common.model.response.AbstractResponseGameConfig;

public class ResponseGameConfig extends AbstractResponseGameConfig<ConfigGame> {
	/**
	 * Fields without an initializer and those with an explicit null start out the same way: null
	 * until setConfigs runs.
	 */
	private ConfigLobby responseConfigLobby;
	public ConfigLobby getResponseConfigLobby() {
        return responseConfigLobby;
    }
	
	private ConfigLevel responseConfigLevel;
	public ConfigLevel getResponseConfigLevel() {
        return responseConfigLevel;
    }

	private ConfigCurrencyExchange responseConfigCurrencyExchange = null;
	private ConfigBankrupt responseConfigBankrupt = null;
	private ConfigEvent responseConfigEvent = null;
	public ConfigEvent getResponseConfigEvent() {
	    return responseConfigEvent;
	}

	private ConfigLeaderboardReward responseConfigLeaderboardReward;

	private ConfigKOL responseConfigKOL;
	private SeasonCounter responseSeasonCounter;

	private SeasonData responseSeasonData;
	// Kryo Only
	private ResponseGameConfig() {}
	
	/**
	 * Records only a result code. All nine extra config fields remain null.
	 */
	public ResponseGameConfig(RequestGameConfig request, int resultCode) {
		super(request, resultCode);
	}
	
	/**
	 * Variant without a request argument, which calls the single-argument base constructor with
	 * just the game config. How the base fills its request-related state in this case is decided
	 * there.
	 */
	public ResponseGameConfig(ConfigGame newConfigGame, ConfigLobby newConfigLobby, ConfigLevel newConfigLevel,
                              ConfigCurrencyExchange newConfigCurrencyExchange, ConfigBankrupt newConfigBankrupt, ConfigEvent newConfigEvent,
                              ConfigLeaderboardReward newConfigLeaderboardReward, ConfigKOL newResponseConfigKOL, SeasonCounter newResponseSeasonCounter, SeasonData newSeasonData) {
		super(newConfigGame);
		setConfigs(newConfigLobby, newConfigLevel, newConfigCurrencyExchange, newConfigBankrupt, newConfigEvent, newConfigLeaderboardReward, newResponseConfigKOL, newResponseSeasonCounter, newSeasonData);
	}
	
	/**
	 * Variant tied to a request. Apart from the base call it behaves exactly like the constructor
	 * above.
	 */
	public ResponseGameConfig(RequestGameConfig request, ConfigGame newConfigGame, ConfigLobby newConfigLobby, ConfigLevel newConfigLevel,
                              ConfigCurrencyExchange newConfigCurrencyExchange, ConfigBankrupt newConfigBankrupt, ConfigEvent newConfigEvent, ConfigLeaderboardReward newConfigLeaderboardReward,
                              ConfigKOL newConfigKOL, SeasonCounter seasonCounter, SeasonData newSeasonData) {
		super(request, newConfigGame);
		setConfigs(newConfigLobby, newConfigLevel, newConfigCurrencyExchange, newConfigBankrupt, newConfigEvent, newConfigLeaderboardReward, newConfigKOL, seasonCounter, newSeasonData);
	}
	
	public ConfigCurrencyExchange getResponseConfigCurrencyExchange() {
		return responseConfigCurrencyExchange;
	}
	
	public ConfigBankrupt getResponseConfigBankrupt() {
		return responseConfigBankrupt;
	}
	
	public ConfigLeaderboardReward getResponseConfigLeaderboardReward() {
		return responseConfigLeaderboardReward;
	}
	
	public ConfigKOL getResponseConfigKOL() {
		return responseConfigKOL;
	}

	public SeasonCounter getResponseSeasonCounter() {
		return responseSeasonCounter;
	}

    public SeasonData getResponseSeasonData() {
        return responseSeasonData;
    }

    /**
     * Shared by both full constructors. Adding another config needs a field, a getter, a new
     * parameter here and in both constructors, and an assignment in this method. The arguments are
     * stored as given, so an argument passed as null leaves its field null.
     */
    private void setConfigs(ConfigLobby newConfigLobby, ConfigLevel newConfigLevel, ConfigCurrencyExchange newConfigCurrencyExchange,
							ConfigBankrupt newConfigBankrupt, ConfigEvent newConfigEvent, ConfigLeaderboardReward newConfigLeaderboardReward,
							ConfigKOL newConfigKOL, SeasonCounter seasonCounter, SeasonData newSeasonData) {
		responseConfigLobby = newConfigLobby;
		responseConfigLevel = newConfigLevel;
		responseConfigCurrencyExchange = newConfigCurrencyExchange;
		responseConfigBankrupt = newConfigBankrupt;
		responseConfigEvent = newConfigEvent;
		responseConfigLeaderboardReward = newConfigLeaderboardReward;
		responseConfigKOL = newConfigKOL;
		responseSeasonCounter = seasonCounter;
		responseSeasonData = newSeasonData;
	}
}
