package com.beltania.game.common.model.response;

import com.beltania.game.common.model.AbstractMatch;
import com.beltania.game.common.model.AbstractTable;
import com.beltania.game.common.model.base.Response;

/**
 * Not tied to a request: neither constructor takes one, so only the result code, match and table
 * are set.
 */
public abstract class AbstractResponseMatchEnd<TMatch extends AbstractMatch, TTable extends AbstractTable> extends Response
{
    /** Response: Match */
    protected TMatch responseMatch;

    /** Getter: Response match */
    public TMatch getResponseMatch() { return this.responseMatch; }

    /** Response: Table */
    protected TTable responseTable;

    /** Getter: Response table */
    public TTable getResponseTable() { return this.responseTable; }

    protected AbstractResponseMatchEnd() {}

    /**
     * Response in case of an error.
     */
    public AbstractResponseMatchEnd(int result)
    {
        super(result);
    }

    /**
     * Response in case of success.
     */
    public AbstractResponseMatchEnd(TMatch responseMatch, TTable responseTable)
    {
        // Result 1 marks success. The error constructor leaves match and table null.
        super(1);

        this.responseMatch = responseMatch;
        this.responseTable = responseTable;
    }
}
