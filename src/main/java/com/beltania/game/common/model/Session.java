/*
 * Stored record of one client connection: its id, login ID, platform, queue, lobby, creation time
 * and disconnect time. Queue, lobby and disconnect date change through setters after creation, and
 * the constructor fixes the rest.
 */
package com.beltania.game.common.model;

import com.beltania.game.common.model.base.Model;

import java.util.Date;

public class Session extends Model {
	private String _id;
	private Date sessionDCDate;		// Disconnected date
	private String sessionQueue;
	private String sessionInfo;
	private String sessionLoginID;
	private Date sessionCreatedDate;
	private Platform sessionLoginPlatform;
	private String sessionLobby;
	
	/**
	 * Client platforms; LoginInfo carries the same enum for its login requests.
	 */
	public enum Platform{
		Web,
		Mobile,
		GMConsole
	}	
	
	public String get_id() {
		return _id;
	}
	public String getSessionInfo() {
		return sessionInfo;
	}
	public String getSessionLoginID() {
		return sessionLoginID;
	}
	public String getSessionQueue() {
		return sessionQueue;
	}
	
	public void setSessionQueue(String sessionQueue) {
		this.sessionQueue = sessionQueue;
	}
	public Date getSessionCreatedDate() {
		return sessionCreatedDate;
	}
	
	public Platform getSessionLoginPlatform() {
		return sessionLoginPlatform;
	}
	
	/**
	 * The disconnect date has only a setter and stays null until this is called.
	 */
	public void setSessionDCDate(Date sessionDCDate) {
		this.sessionDCDate = sessionDCDate;
	}
	
	public String getSessionLobby() {
		return sessionLobby;
	}
	
	public void setSessionLobby(String sessionLobby) {
		this.sessionLobby = sessionLobby;
	}
	
	public Session() {
		super();
	}

	public Session(String _id, String sessionInfo, String sessionLoginID, Platform sessionLoginPlatform, String sessionLobby) {
		super();
		this._id = _id;
		this.sessionInfo = sessionInfo;
		this.sessionLoginID = sessionLoginID;
		// Creation time comes from the clock at construction.
		this.sessionCreatedDate = new Date();
		this.sessionLoginPlatform = sessionLoginPlatform;
		this.sessionLobby = sessionLobby;
	}
}
