/*
 * Carries a player ID plus a list of notification types, where a subclass picks the concrete
 * notification-type type through the generic parameter. The list reference is stored as given,
 * with no copy made here.
 */
package com.beltania.game.common.model.request;

import com.beltania.game.common.model.PlayerNotifications;

import java.util.List;

public abstract class AbstractRequestAcknowledgeNotification<TNotificationType extends PlayerNotifications.INotificationType> extends AbstractRequestPlayerID {
	
	protected List<TNotificationType> requestNotificationTypes;
	public List<TNotificationType> getRequestNotificationTypes() {
		return requestNotificationTypes;
	}

	protected AbstractRequestAcknowledgeNotification() {
		super();
	}
	
	public AbstractRequestAcknowledgeNotification(String requestPlayerID, List<TNotificationType> requestNotificationTypes) {
		super(requestPlayerID);
		
		this.requestNotificationTypes = requestNotificationTypes;
	}
}
