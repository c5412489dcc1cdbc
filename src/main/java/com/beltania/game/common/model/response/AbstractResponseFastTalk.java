/*
 * Reports a quick chat expression sent at a table: on success it holds which expression was used,
 * by which player ID and at which table ID, and on error only the result code.
 */
package com.beltania.game.common.model.response;

import com.beltania.game.common.model.base.Request;
import com.beltania.game.common.model.base.Response;
import com.beltania.game.common.model.request.AbstractRequestFastTalk;

/**
 * Declared concrete, but every constructor is protected, so only subclasses or code in this
 * package can create one.
 */
public class AbstractResponseFastTalk<TExpressionType extends AbstractRequestFastTalk.IExpressionType>  extends Response
{
    protected TExpressionType responseExpressionType;

    public TExpressionType getResponseExpressionType() { return this.responseExpressionType; }

    protected String responsePlayerID;

    public String getResponsePlayerID() { return this.responsePlayerID; }

    protected String responseTableID;

    public String getResponseTableID() { return this.responseTableID; }

    /**
     * All three fields stay null.
     */
    protected AbstractResponseFastTalk() {}

    /**
     * Response in case of success.
     */
    protected AbstractResponseFastTalk(Request request, TExpressionType expressionType, String playerID, String tableID)
    {
        // This form accepts any Request, not only a fast-talk request.
        super(request, 1);

        this.responseExpressionType = expressionType;
        this.responsePlayerID = playerID;
        this.responseTableID = tableID;
    }

    /**
     * Response in case of an error.
     */
    protected AbstractResponseFastTalk(Request request, int result)
    {
        // The two protected constructors differ by arity, so an int result never clashes with the
        // four-argument success form.
        super(request, result);
    }
}
