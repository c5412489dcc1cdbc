/*
 * Implements the messaging channel over a SocketIO connection, logging in with the JSON-encoded
 * login info and its SHA-1 digest as the username. After a successful connect it registers a
 * listener that logs connection events. That listener also decodes incoming messages, chosen by
 * their clazz header, into Response objects, clears them from the pending-request map and passes
 * them to the response listener. Requests go out as JSON bodies with headers for class, signature,
 * request ID and an optional dedicated server. Callers can attach their own SocketIO listeners,
 * and stop disconnects.
 */
package com.beltania.game.common.client.messaging;

import com.beltania.common.io.Encoder;
import com.beltania.common.net.SocketIO;
import com.beltania.game.common.model.LoginInfo;
import com.beltania.game.common.model.base.Request;
import com.beltania.game.common.model.base.Response;

import java.net.ConnectException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessagingChannelSocketIO extends MessagingChannel {
	private static final Logger logger = LoggerFactory.getLogger(MessagingChannelSocketIO.class);

	private SocketIO mSocketIO = null;
	private String mUsername = null;
	/**
	 * The map is concurrent because submitting threads, the message callback and the base class's
	 * timeout threads all use it.
	 */
	private Map<String, String> mRequestList = new ConcurrentHashMap<String, String>();

	public MessagingChannelSocketIO(SocketIO.SocketIOConfig config, ResponseListener responseListener) {
		super(responseListener);
		mSocketIO = new SocketIO(config);
	}

	public MessagingChannelSocketIO(SocketIO.SocketIOConfig config, ResponseListener responseListener, long timeout, long dedicatedServerTimeout) {
		super(responseListener, timeout, dedicatedServerTimeout);
		mSocketIO = new SocketIO(config);
	}

	protected Map<String, String> getRequestList() {
		return mRequestList;
	}

	public void addListener(SocketIO.Listener listener) {
		mSocketIO.addListener(listener);
	}

	public void removeListener(SocketIO.Listener listener) {
		mSocketIO.removeListener(listener);
	}

	@Override
	public int connectImpl(LoginInfo loginInfo) {
		String value = Encoder.jsonEncode(loginInfo);
		String username = Encoder.sha1(value);

		// Kept for signing requests in submitImpl. It is set before the already-connected check,
		// so a second connect that is rejected still overwrites it.
		mUsername = username;

		if (mSocketIO.isConnected()) {
			throw new IllegalStateException("Messaging channel already started");
		}

		boolean isConnected;
		try {
			isConnected = mSocketIO.connect(username, value);
		} catch (URISyntaxException e) {
			logger.warn("Invalid URL", e);
			// A malformed URL and a refused connection both map to -20001, as does a false result
			// from connect below; 1 means success.
			return -20001;
		} catch (ConnectException e) {
			logger.warn("Not able to connect to server", e);
			return -20001;
		}

		if (isConnected) {
			// Every successful connect adds a new listener; stop's removeAllListener call is what
			// clears it before a later connect.
			mSocketIO.addListener(new SocketIO.Listener() {

				@Override
				public void onConnected() {
					logger.info("MessagingChannel connected to socketio");
				}

				@Override
				public void onDisconnected(boolean byServer) {
					if (byServer) {
						logger.info("MessagingChannel disconnected by socketio server");
					} else {
						logger.info("MessagingChannel disconnected from socketio");
					}
				}

				@Override
				public void onConnectError() {
					logger.info("MessagingChannel error connect to socketio");
				}

				@Override
				public void onReconnected() {
					logger.info("MessagingChannel reconnected to socketio");
				}

				@Override
				public void onMessage(Map<String, Object> headers, byte[] body) {
					if (headers == null || !headers.containsKey("clazz") || body == null) {
						logger.error("Unable to decode message");
						return;
					}

					try {
						// initialize is false, so the class named in the header loads without
						// running its static initializers, and it is rejected unless it is a
						// Response subtype.
						Class<?> clazz = Class.forName(String.valueOf(headers.get("clazz")), false, MessagingChannelSocketIO.class.getClassLoader());
						if (!Response.class.isAssignableFrom(clazz)) {
							logger.error("Invalid response");
							return;
						}
						Object obj = Encoder.jsonDecodeBytes(body, clazz);
						if (obj != null && obj instanceof Response) {
							Response response = (Response) obj;
							// if requestID is available during callback, remove from listener. if it failed to timeout in time (hopefully),
							// at least we remove it here 
							if (response.getRequestID() != null) {
								// Removing the ID leaves the base class's scheduled check with
								// nothing to find, so this request gets no onRequestTimeout.
								getRequestList().remove(response.getRequestID());
							}
							mResponseListener.onResponseArrived(response);
						} else {
							logger.error("Invalid response");
						}
					} catch (Exception e) {
						logger.error("Class <" + headers.get("clazz") + ">", e);
					}
				}
			});

			return 1;
		}

		return -20001;
	}

	@Override
	protected String submitImpl(Request request, String dedicatedServerId) {
		try {
			byte[] content = Encoder.jsonEncodeBytes(request);

			Map<String, String> headers = new HashMap<>();
			headers.put("clazz", request.getClass().getName());
			// mUsername is null until connectImpl has run, so signatures are keyed on the SHA-1
			// username from the last connect.
			headers.put("signature", Encoder.generateSha1Signature(mUsername, content));
			headers.put("requestid", request.getRequestID());
			if (dedicatedServerId != null) {
				headers.put("dedicatedID", dedicatedServerId);
			}

			mSocketIO.publish(headers, content);

			return request.getRequestID();
		}
		catch(Exception e) {
			logger.warn("publish failed for <" + request.getClass().getCanonicalName() + ">", e);	
		}

		// Errors are logged and give null; the base submit schedules the timeout either way.
		return null;
	}

	@Override
	public void stop() {
		super.stop();

		if (mSocketIO != null) {
			mSocketIO.disconnect();
			mSocketIO.removeAllListener();
			logger.info("MessagingChannelSocketIO stopped");
		}
	}

	@Override
	public boolean isRunning() {
		return mSocketIO != null && mSocketIO.isRunning();
	}
	
	public boolean isConnected() {
		return mSocketIO != null && mSocketIO.isConnected();
	}
}
