/*
 * Binds the player-info response to the example player type, with one constructor for an error
 * code and one for a found player.
 */
package com.beltania.game.common.model.response;

import com.beltania.game.common.model.ExamplePlayer;
import com.beltania.game.common.model.request.ExampleRequestPlayerInfo;

/**
 * Placed on the class, it covers the private no-argument constructor.
 */
@SuppressWarnings("unused")
public class ExampleResponsePlayerInfo extends AbstractResponsePlayerInfo<ExamplePlayer>
{
    private ExampleResponsePlayerInfo() {}

    /**
     * Response in case of failure.
     */
    public ExampleResponsePlayerInfo(ExampleRequestPlayerInfo requestPlayerInfo, int responseErrorCode)
    {
        // The player stays null; only the error code is kept.
        super(requestPlayerInfo, responseErrorCode);
    }

    /**
     * Response in case of success.
     */
    public ExampleResponsePlayerInfo(ExampleRequestPlayerInfo requestPlayerInfo, ExamplePlayer responsePlayer)
    {
        // Goes through AbstractResponsePlayerInfo, which sets result 1 and stores the player.
        super(requestPlayerInfo, responsePlayer);
    }
}
