/*
 * Fast-talk response typed on the request's expression enum. Its two constructors forward either a
 * result code, or the message type, text and recipient ID, to the base.
 */
package com.beltania.game.cas.model.response;

import com.beltania.game.cas.model.request.RequestFastTalk;
import com.beltania.game.common.model.response.AbstractResponseFastTalk;

public class ResponseFastTalk extends AbstractResponseFastTalk<RequestFastTalk.ExpressionType> {

	// Kryo Only
	private ResponseFastTalk() {}
	
	public ResponseFastTalk(RequestFastTalk request, int resultCode) {
		super(request, resultCode);
	}
	
	public ResponseFastTalk(RequestFastTalk request, RequestFastTalk.ExpressionType messageType, String message, String recipientID) {
		super(request, messageType, message, recipientID);
	}
}
