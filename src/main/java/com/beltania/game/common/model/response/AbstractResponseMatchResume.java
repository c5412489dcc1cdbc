package com.beltania.game.common.model.response;

import com.beltania.game.common.model.AbstractMatch;
import com.beltania.game.common.model.AbstractTable;
import com.beltania.game.common.model.base.Request;
import com.beltania.game.common.model.base.Response;
import com.beltania.game.common.model.request.AbstractRequestMatchResume;

/**
 * Response to a request to resume a match.
 */
public abstract class AbstractResponseMatchResume<TTable extends AbstractTable, TMatch extends AbstractMatch> extends Response
{
    /** Response: Table to resume */
    protected TTable responseTable;

    /** Getter: Response table */
    public TTable getResponseTable() { return this.responseTable; }

    /** Setter: Response table */
    public void setResponseTable(TTable responseTable) { this.responseTable = responseTable; }

    /** Response: Match to resume */
    protected TMatch responseMatch;

    /** Getter: Response match */
    public TMatch getResponseMatch() { return this.responseMatch; }

    /** Setter: Response match */
    public void setResponseMatch(TMatch responseMatch) { this.responseMatch = responseMatch; }

    protected AbstractResponseMatchResume() {}

    /**
     * Response in case of an error.
     */
    public AbstractResponseMatchResume(Request request, int result)
    {
        // An error response leaves table and match null unless they are set afterwards through the
        // setters.
        super(request, result);
    }

    /**
     * Response in case of success.
     */
    public AbstractResponseMatchResume(AbstractRequestMatchResume request, TTable responseTable, TMatch responseMatch)
    {
        // Result 1 marks success. Unlike most responses here, both table and match can still be
        // replaced after construction.
        super(request, 1);

        this.responseTable = responseTable;
        this.responseMatch = responseMatch;
    }
}
