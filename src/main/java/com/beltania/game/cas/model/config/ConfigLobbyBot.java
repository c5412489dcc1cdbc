/*
 * Holds bot properties keyed by string, plus the event pirate's name and avatar, which stay empty
 * strings until set.
 */
package com.beltania.game.cas.model.config;

import com.beltania.game.cas.model.LobbyBotProperties;
import com.beltania.game.common.model.base.Config;

import java.util.Map;

public class ConfigLobbyBot extends Config {
	
	private Map<String, LobbyBotProperties> configLobbyBotProperties = null;
	private String configEventPirateName = "";
	private String configEventPirateAvatar = "";
	
	public Map<String, LobbyBotProperties> getConfigLobbyBotProperties() {
		return configLobbyBotProperties;
	}
	
	public String getConfigEventPirateName() {
		return configEventPirateName;
	}
	
	public String getConfigEventPirateAvatar() {
		return configEventPirateAvatar;
	}
	
}
