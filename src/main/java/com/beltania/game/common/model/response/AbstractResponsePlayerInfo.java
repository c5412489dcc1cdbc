package com.beltania.game.common.model.response;

import com.beltania.game.common.model.AbstractPlayer;
import com.beltania.game.common.model.base.Request;
import com.beltania.game.common.model.base.Response;

/**
 * Base for responses that carry a single player. Subclasses add their own fields.
 */
public abstract class AbstractResponsePlayerInfo<TPlayer extends AbstractPlayer> extends Response
{
    protected TPlayer responsePlayer;

    public TPlayer getResponsePlayer() { return this.responsePlayer; }

    protected AbstractResponsePlayerInfo() {}

    /**
     * Response in case of an error.
     */
    public AbstractResponsePlayerInfo(Request request, int result)
    {
        super(request, result);
    }

    /**
     * Response in case of success, as the response to a request.
     */
    public AbstractResponsePlayerInfo(Request request, TPlayer responsePlayer)
    {
        // Result 1 marks success. The error constructor leaves the player null.
        super(request, 1);

        this.responsePlayer = responsePlayer;
    }

    /**
     * Response in case of success, not a response to a request.
     */
    public AbstractResponsePlayerInfo(TPlayer responsePlayer)
    {
        // No request is attached, so this sends player updates that answer no client request.
        super(1);

        this.responsePlayer = responsePlayer;
    }
}
