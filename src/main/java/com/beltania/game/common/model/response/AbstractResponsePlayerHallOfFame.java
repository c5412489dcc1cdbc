/*
 * Returns a player's hall-of-fame entries: the error form sets only the caller's result code, and
 * the success form sets result 1 and keeps the given list.
 */
package com.beltania.game.common.model.response;

import com.beltania.game.common.model.AbstractPlayerHallOfFame;
import com.beltania.game.common.model.base.Request;
import com.beltania.game.common.model.base.Response;
import com.beltania.game.common.model.request.AbstractRequestPlayerHallOfFame;

import java.util.List;

public abstract class AbstractResponsePlayerHallOfFame<TPlayerHallOfFame extends AbstractPlayerHallOfFame> extends Response
{
    protected List<TPlayerHallOfFame> responsePlayerHallOfFameList;

    /**
     * Returns the same list that was passed in, or null on error.
     */
    public List<TPlayerHallOfFame> getResponsePlayerHallOfFameList() { return this.responsePlayerHallOfFameList; }

    protected AbstractResponsePlayerHallOfFame() {}

    /**
     * Response in case of an error.
     */
    public AbstractResponsePlayerHallOfFame(Request request, int result)
    {
        // The list stays null, so callers should check the result code before reading entries.
        super(request, result);
    }

    /**
     * Response in case of success.
     */
    public AbstractResponsePlayerHallOfFame(AbstractRequestPlayerHallOfFame request, List<TPlayerHallOfFame> playerHallOfFameList)
    {
        super(request, 1);

        // Stored by reference, not copied.
        this.responsePlayerHallOfFameList = playerHallOfFameList;
    }
}
