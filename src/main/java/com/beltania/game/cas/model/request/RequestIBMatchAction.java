package com.beltania.game.cas.model.request;

import com.beltania.game.cas.model.Action;
import com.beltania.game.common.model.request.AbstractRequestPlayerID;

/**
 * Used when player in match wants to 'check', 'bet' or 'pass'
 */
public class RequestIBMatchAction extends AbstractRequestPlayerID
{
    /**
     * Null match ID or action occurs only when built through the private constructor.
     */
    private String              requestMatchID   = null;
    private Action              requestAction    = null;
    /**
     * Not checked against the action here; any amount is stored as given.
     */
    private long                betAmount        = 0;

    private RequestIBMatchAction()
    {
        super();
    }

    /**
     * @param matchID
     *            ID of the match
     * @param playerID
     *            ID of the player performing the action
     * @param action
     *            the action to perform Check, Bet or Pass
     * @param betPoints
     *            the amount bet
     */
    public RequestIBMatchAction(String matchID, String playerID, Action action, long betPoints)
    {
        // Uses the superclass constructor without a timestamp.
        super(playerID);

        requestMatchID = matchID;
        requestAction = action;
        betAmount = betPoints;
    }

    /**
     * Same as the four-argument constructor, plus a timestamp handed to the superclass.
     */
    public RequestIBMatchAction(String matchID, String playerID, Action action, long betPoints, long timeStamp)
    {
        super(playerID, timeStamp);

        requestMatchID = matchID;
        requestAction = action;
        betAmount = betPoints;
    }
    
    public String getRequestMatchID()
    {
        return requestMatchID;
    }

    public Action getRequestAction()
    {
        return requestAction;
    }

    public long getBetAmount()
    {
        return betAmount;
    }
}
