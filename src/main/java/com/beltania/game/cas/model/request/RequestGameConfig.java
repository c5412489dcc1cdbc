package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestGameConfig;

/**
 * CAs request to get game config
 * 
 */
public class RequestGameConfig extends AbstractRequestGameConfig
{
    /**
     * Stays null when the one-argument constructor is used, so readers must handle a missing
     * version.
     */
    private String              requestVersion = null;

    private RequestGameConfig()
    {
    }

    /**
     * @param playerID
     *            Player ID
     */
    public RequestGameConfig(String playerID)
    {
        super(playerID);
    }
    
    /**
     * @param playerID
     *            Player ID
     *            
     * @param clientVersion
     *            Version of client
     */
    public RequestGameConfig(String playerID, String clientVersion)
    {
        // The version string is stored as given, with no format check.
        super(playerID);
        requestVersion = clientVersion;
    }

	public String getRequestVersion() {
		return requestVersion;
	}
}
