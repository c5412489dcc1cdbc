/*
 * Describes a quick expression sent at a table during a match. It holds a table ID, a match ID, a
 * player ID and an expression value whose type must implement the nested marker interface.
 */
package com.beltania.game.common.model.request;

public class AbstractRequestFastTalk<TExpressionType extends AbstractRequestFastTalk.IExpressionType> extends AbstractRequestPlayerID {
	
	protected String requestTableID;
	public String getRequestTableID() {
		return requestTableID;
	}
	
	protected String requestMatchID;
	public String getRequestMatchID() {
		return requestMatchID;
	}

	protected TExpressionType requestExpressionType;
	public TExpressionType getRequestExpressionType() {
		return requestExpressionType;
	}
	
	protected AbstractRequestFastTalk() {
		super();
	}

	public AbstractRequestFastTalk(String requestTableID, String requestMatchID, String requestPlayerID, TExpressionType requestExpressionType) {
		super(requestPlayerID);

		this.requestTableID = requestTableID;
		this.requestMatchID = requestMatchID;
		this.requestExpressionType = requestExpressionType;
	}
	
	/**
	 * Identical to the four-argument constructor except that requestTimeout goes to the parent
	 * rather than the 0L used by the single-ID parent constructor.
	 */
	public AbstractRequestFastTalk(String requestTableID, String requestMatchID, String requestPlayerID, TExpressionType requestExpressionType, long requestTimeout) {
		super(requestPlayerID, requestTimeout);

		this.requestTableID = requestTableID;
		this.requestMatchID = requestMatchID;
		this.requestExpressionType = requestExpressionType;
	}
	
	/**
	 * Declares no methods and only bounds the generic parameter, so any enum or class implementing
	 * it can serve as the expression type.
	 */
	public static interface IExpressionType {}
}
