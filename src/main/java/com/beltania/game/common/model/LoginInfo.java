/*
 * Login request data (credentials, a caller-chosen login ID and the client platform), stamped with
 * the time it was created.
 */
package com.beltania.game.common.model;

import com.beltania.game.common.model.base.Model;

import java.util.Date;

public class LoginInfo extends Model {
	
	private String loginUsername;
	private String loginPassword;
	private Date loginRequestedDate;
	private String loginID;
	/**
	 * Uses the same Platform enum as Session.
	 */
	private Session.Platform loginPlatform;
	
	public String getLoginID() {
		return loginID;
	}
	public String getLoginUsername() {
		return loginUsername;
	}
	public String getLoginPassword() {
		return loginPassword;
	}
	public Date getLoginRequestedDate() {
		return loginRequestedDate;
	}

	public Session.Platform getLoginPlatform() {
		return loginPlatform;
	}
	public LoginInfo() {
		super();
	}

	public LoginInfo(String loginID, String loginUsername, String loginPassword, Session.Platform loginPlatform) {
		super();
		this.loginUsername = loginUsername;
		this.loginPassword = loginPassword;
		// The requested date comes from the clock when the object is built and is not passed in by
		// the caller.
		this.loginRequestedDate = new Date();
		this.loginID = loginID;
		this.loginPlatform = loginPlatform;
	}
	
}
