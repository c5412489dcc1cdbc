/*
 * Player model for the example game that passes construction to AbstractPlayer and adds a masked
 * public form and equality by stored id.
 */
package com.beltania.game.common.model;

import com.beltania.common.io.Encoder;

public class ExamplePlayer extends AbstractPlayer {
	/** Default constructor */
	public ExamplePlayer() {
		super();
	}

	public ExamplePlayer(String globalId, String name, String email, String phone, String image) {
		super(globalId, name, email, phone, image);
	}
	
	public ExamplePlayer(String globalId, String name, String email, String phone, int botNumber, double seed) {
		super(globalId, name, email, phone, botNumber, seed);
	}
	
	public ExamplePlayer mask() {
		// Builds the masked player by encoding this one to JSON and decoding the text back, then
		// blanks the account, platform, bot, seed and staff fields on the result.
		ExamplePlayer maskedPlayer = Encoder.jsonDecode(Encoder.jsonEncode(this), ExamplePlayer.class);
		maskedPlayer.playerGlobalID = null;
		maskedPlayer.playerCreatedDate = null;
		maskedPlayer.playerUpdatedDate = null;
		maskedPlayer.playerLastLoginDate = null;
		maskedPlayer.playerPlatform = null;
		maskedPlayer.playerBot = 0;
		maskedPlayer.playerSeed = 0.0;
		maskedPlayer.maintenanceStaff = false;
		
		// Reads this player's own fields, because the masked object's bot number was already set
		// to 0 above.
		if (isPlayerProfileIsPrivate() || playerBot != 0) {
			// hide progress stats of private profiles and bots
			maskedPlayer.playerExp = 0L;
			maskedPlayer.playerLevel = 0L;
			
			maskedPlayer.playerGamesPlayed = 0L;
			maskedPlayer.playerGamesWon = 0L;
		}
		
		return maskedPlayer;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof ExamplePlayer) {
			ExamplePlayer player = (ExamplePlayer) obj;
			// Equality rests only on get_id; when the other side's id is null the result is false,
			// even when an object is compared with itself.
			if (player.get_id() != null) {
				return player.get_id().equals(get_id());
			}
		}
		return false;
	}
}
