package com.beltania.game.cas.model.request;

import com.beltania.game.cas.model.Player;
import com.beltania.game.common.model.request.AbstractRequestAcknowledgeNotification;

import java.util.List;

/**
 * Used to indicate that a particular type of notification has been seen by the player
 * 
 */
public class RequestAcknowledgeNotification extends AbstractRequestAcknowledgeNotification<Player.NotificationType>
{
    /**
     * Private, so an empty instance can only come from this class or through reflection, and its
     * fields stay unset.
     */
    private RequestAcknowledgeNotification() 
    {
        super();
    }

    public RequestAcknowledgeNotification(String playerID, List<Player.NotificationType> notifications)
    {
        super(playerID, notifications);
    }
}
