/*
 * Carries the outcome of a buy-in request: an error form that holds only the caller's result code,
 * and a success form that passes result 1 upward and holds the table and match the player bought
 * into.
 */
package com.beltania.game.common.model.response;

import com.beltania.game.common.model.AbstractMatch;
import com.beltania.game.common.model.AbstractTable;
import com.beltania.game.common.model.base.Request;
import com.beltania.game.common.model.base.Response;
import com.beltania.game.common.model.request.AbstractRequestBuyIn;

/**
 * Subclasses bind TTable and TMatch to a game's own table and match classes.
 */
public abstract class AbstractResponseBuyIn<TTable extends AbstractTable, TMatch extends AbstractMatch> extends Response
{
    /** Response table */
    protected TTable responseTable;

    /** Getter: Response table */
    public TTable getResponseTable() { return this.responseTable; }

    /** Response match */
    protected TMatch responseMatch;

    /** Getter: Response match */
    public TMatch getResponseMatch() { return this.responseMatch; }

    /** Setter: Response match */
    public void setResponseMatch(TMatch responseMatch) { this.responseMatch = responseMatch; }

    protected AbstractResponseBuyIn() {}

    /**
     * Response in case of an error.
     */
    public AbstractResponseBuyIn(Request request, int result)
    {
        // Table and match stay null on this path.
        super(request, result);
    }

    /**
     * Response in case of success.
     */
    public AbstractResponseBuyIn(AbstractRequestBuyIn request, TTable responseTable, TMatch responseMatch)
    {
        super(request, 1);

        // The table is fixed once built, since it has no setter, while the match can still be
        // replaced later through setResponseMatch.
        this.responseTable = responseTable;
        this.responseMatch = responseMatch;
    }
}
