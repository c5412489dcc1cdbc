package com.beltania.game.cas.model.request;

import com.beltania.game.cas.model.Action;
import com.beltania.game.cas.model.Card;
import com.beltania.game.common.model.request.AbstractRequestPlayerID;

import java.util.List;

/**
 * Used when player in match performs an action, either betting or sending sorted cards
 */
public class RequestMatchAction extends AbstractRequestPlayerID
{
    /**
     * Each public constructor sets either a bet amount or sorted cards, never both. The other
     * keeps its default, so the bet stays 0 for card requests.
     */
    private String              requestMatchID   = null;
    private Action              requestAction    = null;
    private List<Card>          requestSortedCards = null;
    private long                betAmount        = 0;

    private RequestMatchAction()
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
     *            the number of points bet
     */
    public RequestMatchAction(String matchID, String playerID, Action action, long betPoints)
    {
        // Betting form: sorted cards stay null, so readers must null-check them.
        super(playerID);

        requestMatchID = matchID;
        requestAction = action;
        betAmount = betPoints;
    }

    /**
     * @param matchID
     *            ID of the match
     * @param playerID
     *            ID of the player performing the action
     * @param action
     *            the action to perform
     * @param sortedCards
     *            Requested sorted cards from client
     */
    public RequestMatchAction(String matchID, String playerID, Action action, List<Card> sortedCards)
    {
        super(playerID);

        requestMatchID = matchID;
        requestAction = action;
        // The list is stored as passed, not copied, so later changes by the caller show through.
        requestSortedCards = sortedCards;
    }

    /**
     * @param matchID
     *            ID of the match
     * @param playerID
     *            ID of the player performing the action
     * @param action
     *            the action to perform
     * @param sortedCards
     *            Requested sorted cards from client
     * @param timeStamp
     *            the time the request was created
     */
    public RequestMatchAction(String matchID, String playerID, Action action, List<Card> sortedCards, long timeStamp)
    {
        // Only the card form has a timestamped variant; the betting form always uses the
        // superclass constructor without one.
        super(playerID, timeStamp);

        requestMatchID = matchID;
        requestAction = action;
        requestSortedCards = sortedCards;
    }

    public String getRequestMatchID()
    {
        return requestMatchID;
    }

    public Action getRequestAction()
    {
        return requestAction;
    }

    public List<Card> getRequestSortedCards()
    {
        return requestSortedCards;
    }

    public long getBetAmount() {
		return betAmount;
	}
}
