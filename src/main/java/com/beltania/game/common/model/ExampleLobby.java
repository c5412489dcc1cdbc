/*
 * Fixed lobby choices for the example game: one lobby type and one lobby group, given to
 * AbstractLobby as its two type parameters.
 */
package com.beltania.game.common.model;

public class ExampleLobby extends AbstractLobby<ExampleLobby.LobbyType, ExampleLobby.LobbyGroup> {
	public enum LobbyType implements ILobbyType {
		TOURNAMENT
	}
	
	public enum LobbyGroup implements ILobbyGroup {
		TournamentRoom(0);
		
		private int lobbyGroupIndex;

		@Override
		public int getLobbyGroupIndex() {
			return lobbyGroupIndex;
		}

		LobbyGroup(int lobbyGroupIndex) {
			this.lobbyGroupIndex = lobbyGroupIndex;
		}
	}
}
