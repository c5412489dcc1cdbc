/*
 * Base for server responses, holding a random response ID, the ID of the request it answers, a
 * status code and the server time. The _class property stores the concrete class so Jackson can
 * restore the subclass.
 */
package com.beltania.game.common.model.base;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Date;
import java.util.UUID;

@JsonTypeInfo(include=JsonTypeInfo.As.PROPERTY, use=JsonTypeInfo.Id.CLASS, property="_class")
public abstract class Response extends Model {
	/** Response unique ID */
	private String responseID;
	/** Unique ID of the client's request */
	private String requestID;
	/** Response status */
	private int responseStatus;
	/** Server time when generating the response */
	private Date responseServerTime = new Date();

	public String getResponseID() {
		return responseID;
	}
	public String getRequestID() {
		return requestID;
	}
	public int getResponseStatus() {
		return responseStatus;
	}
	public Date getResponseServerTime() {
		return responseServerTime;
	}

	/**
	 * The no-argument form leaves both IDs null and sets status 1; the server time is still
	 * stamped by the field initializer.
	 */
	protected Response() {
		super();
		this.responseID = null;
		this.requestID = null;
		this.responseStatus = 1;
	}
	
	protected Response(int status) {
		super();
		this.responseID = UUID.randomUUID().toString();
		// requestID stays null because this form links no request.
		this.responseStatus = status;
	}
	
	protected Response(Request request, int status) {
		super();
		this.responseID = UUID.randomUUID().toString();
		this.requestID = request.getRequestID();
		this.responseStatus = status;
	}
}
