// Stand-in for the game server's configuration store: the configs decoded from one JSON file with the project's Encoder.
package com.beltania.stub.server;

import com.beltania.common.io.Encoder;
import com.beltania.game.cas.model.EventDetails;
import com.beltania.game.cas.model.config.ConfigBankrupt;
import com.beltania.game.cas.model.config.ConfigBotEmoji;
import com.beltania.game.cas.model.config.ConfigCurrencyExchange;
import com.beltania.game.cas.model.config.ConfigEvent;
import com.beltania.game.cas.model.config.ConfigGame;
import com.beltania.game.cas.model.config.ConfigGameServerValue;
import com.beltania.game.cas.model.config.ConfigKOL;
import com.beltania.game.cas.model.config.ConfigLeaderboardReward;
import com.beltania.game.cas.model.config.ConfigLevel;
import com.beltania.game.cas.model.config.ConfigLobby;
import com.beltania.game.cas.model.config.ConfigLobbyBot;
import com.beltania.game.cas.model.config.ConfigMail;
import com.beltania.game.cas.model.config.ConfigQuest;
import com.beltania.game.cas.model.config.SeasonData;
import com.beltania.game.common.model.config.SeasonCounter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

/**
 * The file's top-level keys are the field names. The events in it are active now: the one-time ones
 * run from 2020 to 2100; KOL, the event-lobby season and the seasonal leaderboard recur weekly,
 * their days daily.
 */
public class ServerConfig {
	public ConfigGame configGame;
	public ConfigLobby configLobby;
	public ConfigLevel configLevel;
	public ConfigCurrencyExchange configCurrencyExchange;
	public ConfigBankrupt configBankrupt;
	public ConfigEvent configEvent;
	public ConfigLeaderboardReward configLeaderboardReward;
	public ConfigKOL configKOL;
	public SeasonCounter seasonCounter;
	public SeasonData seasonData;
	public ConfigQuest configQuest;
	public ConfigGameServerValue configGameServerValue;
	public ConfigLobbyBot configLobbyBot;
	public ConfigBotEmoji configBotEmoji;
	public ConfigMail configMail;

	/**
	 * Builds the lobby lookup maps and counts the seasons of every configured event a week ago and
	 * now, as a server running since then would have, so each recurring event has an ended season.
	 */
	public static ServerConfig load(String path) {
		ServerConfig config;
		try {
			config = Encoder.jsonDecode(Files.readString(Paths.get(path)), ServerConfig.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		config.configLobby.updateLobbyGroupIndexMap();
		Date now = new Date();
		config.countSeasons(new Date(now.getTime() - 7 * 24 * 3600000L));
		config.countSeasons(now);
		return config;
	}

	/** Moves every configured event whose season has started or ended since the last count to its next season. */
	public void countSeasons(Date date) {
		for (EventDetails.EventType type : configEvent.getConfigTypedEventDetails().keySet()) {
			seasonCounter.initSeasonDetail(type);
			seasonCounter.getSeasonDetail(type).processSeasonEventDetails(type, configEvent, date, configGame.getConfigTimeZoneID());
		}
	}
}
