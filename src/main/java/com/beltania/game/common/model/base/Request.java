/*
 * Base for client requests, carrying a random request ID, an optional linked response ID and a
 * scheduled time. The _class property stores the concrete class name so Jackson can rebuild the
 * right subclass.
 */
package com.beltania.game.common.model.base;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Date;
import java.util.UUID;

@JsonTypeInfo(include=JsonTypeInfo.As.PROPERTY, use=JsonTypeInfo.Id.CLASS, property="_class")
public abstract class Request extends Model {
	/** Request unique ID */
	private String requestID;
	/** Time at which the request is scheduled */
	private Date requestScheduledTime;
	/** Server response unique ID */
	private String responseID;
	
	public String getRequestID() {
		return requestID;
	}
	public Date getRequestScheduledTime() {
		return requestScheduledTime;
	}
	public String getResponseID() {
		return responseID;
	}
	
	protected Request() {
		super();
		this.requestID = null;
		this.requestScheduledTime = null;
		this.responseID = null;
	}
	
	private Request(String responseID, long scheduledTime) {
		super();
		this.requestID = UUID.randomUUID().toString();
		this.responseID = responseID;
		// scheduledTime is a millisecond offset from now: 5000 schedules the request five seconds
		// after construction.
		this.requestScheduledTime = new Date(System.currentTimeMillis() + scheduledTime);
	}
	
	protected Request(long scheduledTime) {
		// When no response is being followed, the response ID is the empty string rather than
		// null.
		this("", scheduledTime);
	}
		
	protected Request(Response response, long scheduledTime) {
		this(response.getResponseID(), scheduledTime);
	}
}
