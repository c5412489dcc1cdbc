/*
 * Provides the shared request and timeout machinery for client messaging transports, and leaves
 * connecting, sending and the pending-request map to subclasses. connect runs the transport login
 * and starts a scheduled pool only when that login returns 1. submit records the request ID, hands
 * the request to submitImpl and schedules a check; if the ID is still pending when the check runs,
 * the listener gets onRequestTimeout. Subclasses remove the ID when a response arrives, which
 * suppresses that callback, so submit must follow a successful connect.
 */
package com.beltania.game.common.client.messaging;

import com.beltania.common.Service;
import com.beltania.game.common.model.LoginInfo;
import com.beltania.game.common.model.base.Request;
import com.beltania.game.common.model.base.Response;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MessagingChannel implements Service {
	protected static final Logger logger = LoggerFactory.getLogger(MessagingChannel.class);
	private ScheduledExecutorService mTimeOutService = null;

	protected ResponseListener mResponseListener = null;

	/**
	 * Both timeouts are in milliseconds. A request sent to a dedicated server waits
	 * DEDICATED_SERVER_TIMEOUT, 2000 by default. Any other request waits TIMEOUT, 8000 by default.
	 */
	protected long TIMEOUT				 			= 8000; // default 8 secs
	protected long DEDICATED_SERVER_TIMEOUT 		= 2000; // default 2 secs

	public MessagingChannel(ResponseListener responseListener) {
		mResponseListener = responseListener;
	}

	public MessagingChannel(ResponseListener responseListener, long timeout, long dedicatedServerTimeout) {
		this(responseListener);
		TIMEOUT 					 = timeout;
		DEDICATED_SERVER_TIMEOUT = dedicatedServerTimeout;
	}

	protected abstract int connectImpl(LoginInfo loginInfo);
	protected abstract String submitImpl(Request request, String dedicatedID);
	protected abstract Map<String, String> getRequestList();
	
	public int connect(LoginInfo loginInfo) {
		int status = connectImpl(loginInfo);
		// 1 means the connection succeeded
		if (status == 1) {
			start();
		}
		return status;
	}

	public String submit(Request request) {
		return submit(request, null);
	}
	
	public String submit(Request request, String dedicatedServerId) {
		// The ID is registered before sending. If a fast response removed the ID first, a later
		// put would add it back, and the timeout check would then report a request that was
		// already answered.
		getRequestList().put(request.getRequestID(), "");
		submitImpl(request, dedicatedServerId);
		
		// run executor-service that will monitor timeout for the submitted request
		mTimeOutService.schedule(new ExecutorTimeoutThread(request), (dedicatedServerId != null ? DEDICATED_SERVER_TIMEOUT : TIMEOUT), TimeUnit.MILLISECONDS);
		
		return request.getRequestID();
	}

	@Override
	public boolean start() {
		mTimeOutService = Executors.newScheduledThreadPool(10, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, "EXECUTOR-TIMEOUT-THREAD") {
					@Override
					public void run() {
						try {
							super.run();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
			}
		});

		logger.info("MessagingChannel timeout service started");
		
		return true;
	}

	@Override
	public void stop() {
		if (mTimeOutService != null) {
			mTimeOutService.shutdown();
			mTimeOutService = null;
			logger.info("MessagingChannel timeout service stopped");
		}
	}

	private class ExecutorTimeoutThread implements Runnable {
		private Request request = null;

		public ExecutorTimeoutThread(Request request) {
			this.request = request;
		}

		public void run() {
			// remove returns null once a response has cleared the ID, so an answered request gets
			// no timeout callback.
			if (getRequestList().remove(request.getRequestID()) != null) {
				mResponseListener.onRequestTimeout(request);
			}
		}
	}

	public static interface ResponseListener {
		public void onResponseArrived(Response response);
		public void onRequestTimeout(Request timeOutRequest);
	}
}
