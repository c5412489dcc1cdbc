package com.beltania.game.common.model.response;

import com.beltania.game.common.model.AbstractMatch;
import com.beltania.game.common.model.base.Response;

/**
 * Not tied to a request. Both constructors pass only a result code up.
 */
public abstract class AbstractResponseMatchStart<TMatch extends AbstractMatch> extends Response
{
    /** Response match */
    protected TMatch responseMatch;

    /** Getter: Response match */
    public TMatch getResponseMatch() { return this.responseMatch; }

    protected AbstractResponseMatchStart() {}

    /**
     * Response in case of an error.
     */
    public AbstractResponseMatchStart(int result)
    {
        super(result);
    }

    /**
     * Response in case of success.
     */
    public AbstractResponseMatchStart(TMatch responseMatch)
    {
        // Result 1 marks success. An error response leaves the match null.
        super(1);

        this.responseMatch = responseMatch;
    }
}
