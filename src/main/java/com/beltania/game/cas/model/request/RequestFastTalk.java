package com.beltania.game.cas.model.request;

import com.beltania.game.common.model.request.AbstractRequestFastTalk;

/**
 * Sent by a player to send a chat message/emoji to an opponent
 * 
 */
public class RequestFastTalk extends AbstractRequestFastTalk<RequestFastTalk.ExpressionType>
{
    public enum ExpressionType implements IExpressionType
    {
        Angry,
        Happy,
        Funny,
        Sad
    }

    /**
     * Private; an empty instance keeps whatever the no-arg superclass constructor sets.
     */
    private RequestFastTalk()
    {
        super();
    }

    /**
     * @param playerID
     *            playerID - ID of the player initiating the chat
     * @param recipientID
     *            ID of the AI player that the emote is targeted at
     * @param messageID
     *            the message ID of the chat sent
     * @param expressionType
     *            the Npc emote expression type
     * @param timeStamp
     * 			  the timestamp of when the message was sent
     */
    public RequestFastTalk(String playerID, String recipientID, String messageID, ExpressionType expressionType, long timeStamp)
    {
        // Carries the send time. The shorter constructor below omits it.
        super(playerID, recipientID, messageID, expressionType, timeStamp);
    }
    
    /**
    * @param playerID
    *            playerID - ID of the player initiating the chat
    * @param recipientID
    *            ID of the AI player that the emote is targeted at
    * @param messageID
    *            the message ID of the chat sent
    * @param expressionType
    *            the Npc emote expression type
    */
    public RequestFastTalk(String playerID, String recipientID, String messageID, ExpressionType expressionType)
    {
   	// Same fields minus the timestamp, which is left to the four-argument superclass constructor.
   	super(playerID, recipientID, messageID, expressionType);
    }
}
