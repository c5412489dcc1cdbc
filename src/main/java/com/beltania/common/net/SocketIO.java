/*
 * Keeps one socket.io client connection to one of the configured servers and passes its events to
 * registered Listeners. connect() resolves each configured host name to its addresses, shuffles
 * them, and tries them one by one: each attempt registers event handlers, connects, and waits up
 * to 10 seconds on a latch that the connect, auth, error or timeout handler releases. Credentials
 * go either in the URL query or, with delayed auth, in an "auth" event sent after connecting, and
 * the shared authenticated flag decides whether an attempt is kept. Incoming "push" events become
 * onMessage calls, publish() emits "publish" events, and disconnect() removes the handlers and
 * nulls the socket, which the handlers check to tell the wrapper was closed.
 */
package com.beltania.common.net;

import com.beltania.common.io.Encoder;
import com.beltania.common.util.NetUtil;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.ConnectException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketIO {

	private final static Logger logger = LoggerFactory.getLogger(SocketIO.class);

	public static class SocketIOConfig {
		private String socketIOUsername;
		private String socketIOPassword;
		/**
		 * Maps a host name to its port; a name may resolve to several addresses, and all of them
		 * get this port.
		 */
		private Map<String, Integer> socketIOServer;
		/**
		 * False sends credentials in the connection URL; true sends them in an "auth" event once
		 * connected.
		 */
		private boolean delayedAuth = false;

		public String getSocketIOUsername() {
			return socketIOUsername;
		}

		public void setSocketIOUsername(String socketIOUsername) {
			this.socketIOUsername = socketIOUsername;
		}

		public String getSocketIOPassword() {
			return socketIOPassword;
		}

		public void setSocketIOPassword(String socketIOPassword) {
			this.socketIOPassword = socketIOPassword;
		}

		public Map<String, Integer> getSocketIOServer() {
			return socketIOServer;
		}

		private SocketIOConfig() {
		}

		public boolean isDelayedAuth() {
			return delayedAuth;
		}

		public void setDelayedAuth(boolean delayedAuth) {
			this.delayedAuth = delayedAuth;
		}
	}

	public static interface Listener {
		void onConnected();

		void onDisconnected(boolean disconnectedByServer);

		void onConnectError();

		void onReconnected();

		void onMessage(Map<String, Object> header, byte[] body);
	}

	private Socket mSocket = null;
	private SocketIOConfig mConfig = null;
	private List<Listener> mListener = new ArrayList<>();
	/**
	 * Set on a non-delayed connect or a successful auth reply and cleared on disconnect; connect()
	 * reads it to decide whether an attempt worked, and the reconnect handler reads it to decide
	 * whether to re-authenticate.
	 */
	private boolean authenticated = false;

	public SocketIO(SocketIOConfig config) {
		this.mConfig = config;
	}

	public void addListener(Listener listener) {
		mListener.add(listener);
	}

	public void removeListener(Listener listener) {
		mListener.remove(listener);
	}

	public void removeAllListener() {
		mListener.clear();
	}

	public boolean connect() throws URISyntaxException, ConnectException {
		return connect(mConfig.getSocketIOUsername(), mConfig.getSocketIOPassword());
	}

	/**
	 * Does nothing while a socket is held. Returns true only if the socket is connected. Throws
	 * ConnectException only when every address was tried and at least one reported an error or
	 * timeout; if addresses were unreachable or simply timed out on the latch, it returns false
	 * instead.
	 */
	public boolean connect(final String username, final String password) throws URISyntaxException, ConnectException {
		if (mSocket == null) {
			logger.info("Connecting to socket io");
			// Stays true until one attempt succeeds; it both ends the retry loop and stops later
			// reconnects from firing onConnected again.
			final AtomicBoolean isInitialConnection = new AtomicBoolean(true);
			final AtomicBoolean hasConnectionError = new AtomicBoolean(false);
			// Only the password is Base64-encoded in the query; the username goes in as is, while
			// the delayed-auth request carries both unencoded.
			String query = "username=" + username + "&password=" + Encoder.base64Encode(password);

			final Map<String, Object> authRequest = new HashMap<String, Object>();
			authRequest.put("username", username);
			authRequest.put("password", password);

			// An address reached from two host names is kept once, with one of the two ports.
			Map<String, Integer> hostPorts = new HashMap<>();
			for (Map.Entry<String, Integer> host : mConfig.getSocketIOServer().entrySet()) {
				for (String hostAddress : NetUtil.getHostAddresses(host.getKey())) {
					hostPorts.put(hostAddress, host.getValue());
				}
			}
			List<String> hosts = new ArrayList<String>(hostPorts.keySet());
			// The order is randomised on each call.
			Collections.shuffle(hosts);

			ListIterator<String> listHost = hosts.listIterator();

			// try the resolved addresses in random order until one connects and authenticates
			while (isInitialConnection.get()) {
				if (listHost.hasNext()) {
					// A fresh latch per attempt, captured by this attempt's handlers, so a late
					// event from an earlier socket cannot release the current wait.
					final CountDownLatch connectLatch = new CountDownLatch(1);
					String currentHost = listHost.next();

					String uri = "http://" + currentHost + ":" + hostPorts.get(currentHost);
					// Unreachable addresses are skipped without marking an error, so they alone
					// never cause the ConnectException below.
					if (NetUtil.isReachable(uri)) {
						if (!mConfig.isDelayedAuth()) {
							uri += "?" + query;
						}

						mSocket = io.socket.client.IO.socket(uri);
						mSocket.on("connect", new Emitter.Listener() {
							public void call(Object... args) {
								logger.info("SocketIO.EVENT_CONNECT " + Arrays.toString(args));
								if (mSocket != null) {
									// After the first success this branch is skipped; in delayed
									// mode the connect event only sends credentials and the auth
									// handler finishes the attempt.
									if (isInitialConnection.get()) {
										if (SocketIO.this.mConfig.isDelayedAuth()) {
											mSocket.emit("auth", new JSONObject(authRequest));
										} else {
											isInitialConnection.set(false);
											authenticated = true;
											for (Listener listener : new ArrayList<Listener>(mListener)) {
												if (listener != null) {
													listener.onConnected();
												}
											}
											connectLatch.countDown();
										}
									}
								} else {
									logger.info("but SocketIO already closed");
								}
							}
						});

						if (mConfig.isDelayedAuth()) {
							mSocket.on("auth", new Emitter.Listener() {
								public void call(Object... args) {
									logger.info("SocketIO.auth " + Arrays.toString(args));
									// The latch below is released for any auth reply, success or
									// not, so a refusal ends the wait early and the check after
									// the wait rejects the attempt.
									if (args.length > 0 && args[0] instanceof JSONObject) {
										JSONObject data = (JSONObject) args[0];
										try {
											if (data.has("success") && data.getBoolean("success")) {
												authenticated = true;
												// onConnected fires once per connect(); later
												// successful auth replies after a reconnect only set
												// the flag.
												if (isInitialConnection.get()) {
													isInitialConnection.set(false);
													for (Listener listener : new ArrayList<Listener>(mListener)) {
														if (listener != null) {
															listener.onConnected();
														}
													}
												}
											}
										} catch (JSONException e) {
										}
									}

									connectLatch.countDown();
								}
							});
						}

						mSocket.on("connect_error", new Emitter.Listener() {
							public void call(Object... args) {
								logger.info("SocketIO.EVENT_CONNECT_ERROR " + Arrays.toString(args));
								Socket socket = mSocket;
								if (socket != null) {
									// During the initial attempt the socket is dropped, the error
									// marked and the latch released so the loop moves to the next
									// address; once connected, the event only reaches the
									// listeners, which are told in both cases.
									if (isInitialConnection.get()) {
										socket.disconnect();
										socket.off();
										mSocket = null;
										hasConnectionError.set(true);
										connectLatch.countDown();
									}
								} else {
									logger.info("but SocketIO already closed");
								}
								for (Listener listener : new ArrayList<Listener>(mListener)) {
									if (listener != null) {
										listener.onConnectError();
									}
								}
							}
						});

						mSocket.on("connect_timeout", new Emitter.Listener() {
							public void call(Object... args) {
								logger.info("SocketIO.EVENT_CONNECT_TIMEOUT " + Arrays.toString(args));
								Socket socket = mSocket;
								if (socket != null) {
									if (isInitialConnection.get()) {
										socket.disconnect();
										socket.off();
										mSocket = null;
										hasConnectionError.set(true);
										connectLatch.countDown();
									}
								} else {
									logger.info("but SocketIO already closed");
								}
							}
						});

						mSocket.on("connecting", new Emitter.Listener() {
							public void call(Object... args) {
								logger.info("SocketIO.EVENT_CONNECTING " + Arrays.toString(args));
								if (mSocket == null) {
									logger.info("but SocketIO already closed");
								}
							}
						});

						mSocket.on("disconnect", new Emitter.Listener() {
							public void call(Object... args) {
								logger.info("SocketIO.EVENT_DISCONNECT " + Arrays.toString(args));
								boolean disconnectedByServer = false;
								if (args.length > 0) {
									// The "io server disconnect" reason is what marks a disconnect
									// as started by the server.
									disconnectedByServer = args[0].equals("io server disconnect");
								}
								if (mSocket != null) {
									authenticated = false;
									for (Listener listener : new ArrayList<Listener>(mListener)) {
										if (listener != null) {
											listener.onDisconnected(disconnectedByServer);
										}
									}
								} else {
									logger.info("but SocketIO already closed");
								}
							}
						});

						mSocket.on("error", new Emitter.Listener() {
							public void call(Object... args) {
								logger.info("SocketIO.EVENT_ERROR " + Arrays.toString(args));
								if (mSocket == null) {
									logger.info("but SocketIO already closed");
								}
							}
						});

						mSocket.on("reconnect", new Emitter.Listener() {
							public void call(Object... args) {
								if (mSocket != null) {
									logger.info("SocketIO.EVENT_RECONNECT " + Arrays.toString(args));
									// The disconnect handler cleared the flag, so in delayed mode
									// credentials are sent again after each reconnect.
									if (mConfig.isDelayedAuth() && !authenticated) {
										mSocket.emit("auth", new JSONObject(authRequest));
									}
									for (Listener listener : new ArrayList<Listener>(mListener)) {
										listener.onReconnected();
									}
								} else {
									logger.info("but SocketIO already closed");
								}
							}
						});

						mSocket.on("reconnect_attempt", new Emitter.Listener() {
							public void call(Object... args) {
								logger.info("SocketIO.EVENT_RECONNECT_ATTEMPT " + Arrays.toString(args));
								if (mSocket == null) {
									logger.info("but SocketIO already closed");
								}
							}
						});

						mSocket.on("reconnect_failed", new Emitter.Listener() {
							public void call(Object... args) {
								logger.info("SocketIO.EVENT_RECONNECT_FAILED " + Arrays.toString(args));
								if (mSocket == null) {
									logger.info("but SocketIO already closed");
								}
							}
						});

						mSocket.on("reconnect_error", new Emitter.Listener() {
							public void call(Object... args) {
								logger.info("SocketIO.EVENT_RECONNECT_ERROR " + Arrays.toString(args));
								if (mSocket == null) {
									logger.info("but SocketIO already closed");
								}
							}
						});

						mSocket.on("reconnecting", new Emitter.Listener() {
							public void call(Object... args) {
								logger.info("SocketIO.EVENT_RECONNECTING " + Arrays.toString(args));
								if (mSocket == null) {
									logger.info("but SocketIO already closed");
								}
							}
						});

						mSocket.on("ping", new Emitter.Listener() {
							public void call(Object... args) {
							}
						});

						mSocket.on("pong", new Emitter.Listener() {
							public void call(Object... args) {
							}
						});

						mSocket.on("push", new Emitter.Listener() {
							public void call(Object... arg) {
								if (arg.length > 0 && arg[0] instanceof JSONObject) {
									JSONObject data = (JSONObject) arg[0];
									try {
										// The "header" value is JSON text decoded into a map and
										// "body" is expected as a byte array; a missing key raises
										// a JSONException, which is logged and the message
										// dropped.
										Map<String, Object> header = Encoder.jsonDecode(data.get("header").toString(),
												Map.class);
										byte[] body = (byte[]) data.get("body");

										for (Listener listener : new ArrayList<Listener>(mListener)) {
											if (listener != null) {
												listener.onMessage(header, body);
											}
										}
									} catch (JSONException e) {
										logger.warn("Unable to decode push message", e);
									}
								}
							}
						});

						mSocket.connect();

						try {
							// Waits at most 10 seconds; an interrupt ends the wait early and is
							// ignored, and the check below still decides the attempt.
							connectLatch.await(10000, TimeUnit.MILLISECONDS);
						} catch (InterruptedException e) {
						}

						Socket socket = mSocket;
						// An attempt is kept only if the socket is connected and authenticated,
						// and then the loop ends because the flag was cleared; otherwise it is
						// torn down and the next address is tried. A plain timeout here does not
						// mark an error.
						if (socket != null && (!socket.connected() || !authenticated)) {
							socket.disconnect();
							socket.off();
							mSocket = null;
							continue;
						}
					}
				} else {
					// Every address has been tried.
					if (hasConnectionError.get()) {
						if (mSocket != null) {
							mSocket.disconnect();
							mSocket.off();
							mSocket = null;
						}
						throw new ConnectException("Unable to connect to server <" + mConfig.getSocketIOServer() + ">");
					}
					break;
				}
			}
		}

		return mSocket != null && mSocket.connected();
	}

	/**
	 * True while a socket object exists, even if it is currently disconnected.
	 */
	public boolean isRunning() {
		return mSocket != null;
	}

	public boolean isConnected() {
		return mSocket != null && mSocket.connected();
	}

	/**
	 * Needs a socket from a successful connect; the header becomes a JSON object and the body is
	 * sent as raw bytes.
	 */
	public void publish(Map<String, String> header, byte[] body) {
		Map<String, Object> data = new HashMap<>();
		data.put("header", new JSONObject(header));
		data.put("body", body);
		
		mSocket.emit("publish", new JSONObject(data));
	}

	public void disconnect() {
		logger.info("Closing socketIO connection");
		if (mSocket != null) {
			mSocket.disconnect();
			// Removing the handlers stops further events from reaching listeners, and nulling the
			// socket lets connect() start over.
			mSocket.off();
		}
		mSocket = null;

		logger.info("SocketIO connection closed");
	}
}
