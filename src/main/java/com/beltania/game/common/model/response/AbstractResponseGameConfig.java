package com.beltania.game.common.model.response;

import com.beltania.game.common.model.base.Request;
import com.beltania.game.common.model.base.Response;
import com.beltania.game.common.model.request.AbstractRequestGameConfig;

public abstract class AbstractResponseGameConfig<TConfigGame> extends Response
{
    protected TConfigGame responseConfigGame;

    public TConfigGame getResponseConfigGame() { return this.responseConfigGame; }

    /**
     * Only the request-less constructor sets this to true. The other constructors leave it false.
     */
    protected boolean responseConfigReloaded;

    public boolean isResponseConfigReloaded() { return this.responseConfigReloaded; }

    protected AbstractResponseGameConfig() {}

    /**
     * Response in case of an error.
     */
    public AbstractResponseGameConfig(Request request, int result)
    {
        super(request, result);
    }

    /**
     * Create a successful response.
     * @param request Original request from the client.
     * @param responseConfigGame Configuration for the game.
     */
    public AbstractResponseGameConfig(AbstractRequestGameConfig request, TConfigGame responseConfigGame)
    {
        // Result 1 marks success, with the flag left false.
        super(request, 1);

        this.responseConfigGame = responseConfigGame;
    }

    /**
     * General update to the game settings.
     * @param responseConfigGame Configuration for the game.
     */
    public AbstractResponseGameConfig(TConfigGame responseConfigGame)
    {
        // No request is attached, so this carries a config update that answers no client request.
        super(1);

        this.responseConfigGame = responseConfigGame;
        this.responseConfigReloaded = true;
    }
}
