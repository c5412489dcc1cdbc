/*
 * Answers a set-name request by reusing the player-info response, so a success carries the updated
 * player and an error only the code.
 */
package com.beltania.game.common.model.response;

import com.beltania.game.common.model.ExamplePlayer;
import com.beltania.game.common.model.request.ExampleRequestSetName;

/**
 * Covers the private constructor, which nothing in this class calls.
 */
@SuppressWarnings("unused")
public class ExampleResponseSetName extends AbstractResponsePlayerInfo<ExamplePlayer>
{
    private ExampleResponseSetName() {}

    /**
     * Response in case of failure.
     */
    public ExampleResponseSetName(ExampleRequestSetName requestSetName, int responseErrorCode)
    {
        // Passes the error code as the result and leaves the player null.
        super(requestSetName, responseErrorCode);
    }

    /**
     * Response in case of success.
     */
    public ExampleResponseSetName(ExampleRequestSetName requestSetName, ExamplePlayer responsePlayer)
    {
        // Result 1 is set by the parent constructor.
        super(requestSetName, responsePlayer);
    }
}
