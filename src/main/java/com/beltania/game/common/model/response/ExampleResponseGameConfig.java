/*
 * Binds the game config response to the example game's config class and offers only the
 * request-based error and success forms, so the reloaded flag stays false.
 */
package com.beltania.game.common.model.response;

import com.beltania.game.common.model.config.ExampleConfigGame;
import com.beltania.game.common.model.request.ExampleRequestGameConfig;

/**
 * Response to a game config request.
 */
public class ExampleResponseGameConfig extends AbstractResponseGameConfig<ExampleConfigGame>
{
    /**
     * Silences the warning for a private constructor that nothing in this class calls.
     */
    @SuppressWarnings("unused")
    private ExampleResponseGameConfig() {}

    /**
     * Forwards the error code unchanged as the result.
     */
    public ExampleResponseGameConfig(ExampleRequestGameConfig request, int errorCode)
    {
        super(request, errorCode);
    }

    public ExampleResponseGameConfig(ExampleRequestGameConfig request, ExampleConfigGame responseConfigGame)
    {
        super(request, responseConfigGame);
    }
}
