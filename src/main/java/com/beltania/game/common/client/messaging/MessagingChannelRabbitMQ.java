/*
 * Implements the messaging channel over RabbitMQ, logging in with the JSON-encoded login info. A
 * successful connect opens separate consumer and producer channels and subscribes a consumer to a
 * private reply queue. It subscribes the consumer again whenever the consumer channel recovers,
 * and it starts a 15-second probe of that queue. Incoming deliveries are decoded by their clazz
 * header into Response objects, cleared from the pending-request map and passed to the listener.
 * Requests are published as JSON to a fixed exchange with headers for class, signature, request ID
 * and an optional dedicated server.
 */
package com.beltania.game.common.client.messaging;

import com.beltania.common.io.Encoder;
import com.beltania.common.net.RabbitMQ;
import com.beltania.game.common.model.LoginInfo;
import com.beltania.game.common.model.base.Request;
import com.beltania.game.common.model.base.Response;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.AuthenticationFailureException;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.rabbitmq.client.ShutdownSignalException;

import java.io.IOException;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessagingChannelRabbitMQ extends MessagingChannel {
	private static final Logger logger = LoggerFactory.getLogger(MessagingChannelRabbitMQ.class);
	private static final String EXCHANGE = "exchange.request";

	private Channel mConsumerChannel = null;
	private Channel mProducerChannel = null;
	private RabbitMQ mRabbitMQ = null;
	private DefaultConsumer mConsumer = null;
	private RabbitMQ.RabbitMQConfig mConfig = null;

	/**
	 * The map is concurrent because submitting threads write to it, while the delivery thread and
	 * the base class's timeout threads both clear it.
	 */
	private Map<String, String> mRequestList = new ConcurrentHashMap<String, String>();

	public MessagingChannelRabbitMQ(RabbitMQ.RabbitMQConfig config, ResponseListener responseListener) {
		super(responseListener);
		mConfig = config;
		mRabbitMQ = new RabbitMQ(config);
	}

	protected Map<String, String> getRequestList() {
		return mRequestList;
	}
	
	private ScheduledExecutorService mSessionSchedulerService = null;
	private String mCurrentQueueName = null;
	
	@Override
	public int connectImpl(LoginInfo loginInfo) {
		// The JSON string is the password and its SHA-1 digest is the username; the username also
		// prefixes queue names and keys request signatures.
		String value = Encoder.jsonEncode(loginInfo);

		String username = Encoder.sha1(value);
		
		mConfig.setRabbitMQUsername(username);
		mConfig.setRabbitMQPassword(value);
		
		if (mConsumerChannel != null) {
			throw new IllegalStateException("Messaging channel already started");
		}
		
		boolean connected;
		try {
			connected = mRabbitMQ.connect(username, value, false);
		} catch (AuthenticationFailureException e) {
			logger.warn("Invalid username or password", e);
			// Returns -10001 for rejected credentials and -20001 for any other connection or
			// subscribe failure. Success returns 1, which makes connect start the timeout service.
			return -10001;
		} catch (ConnectException e) {
			logger.warn("Not able to connect to server", e);
			return -20001;
		}
		
		if (connected) {
			try {
				mConsumerChannel = mRabbitMQ.createChannel();
				mProducerChannel = mRabbitMQ.createChannel();
				mConsumer = new DefaultConsumer(mConsumerChannel) {
					@Override
					public void handleShutdownSignal(String consumerTag, ShutdownSignalException sig) {
						super.handleShutdownSignal(consumerTag, sig);

						logger.info("MessagingChannel disconnected from rabbitmq");
					}

					@Override
					public void handleConsumeOk(String consumerTag) {
						super.handleConsumeOk(consumerTag);

						logger.info("MessagingChannel connected to rabbitmq");
					}

					@Override
					public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
						Map<String, Object> headers = properties.getHeaders();
						
						if (headers == null || !headers.containsKey("clazz") || body == null) {
							logger.error("Unable to decode message");
							return;
						}
						
						try {
							// initialize is false, so the named class loads without running its
							// static initializers until the check below has confirmed that it is a
							// Response type.
							Class<?> clazz = Class.forName(String.valueOf(headers.get("clazz")), false, MessagingChannelRabbitMQ.class.getClassLoader());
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
									// Once the ID is removed here, the base class's scheduled
									// check finds nothing, so no onRequestTimeout follows this
									// response.
									getRequestList().remove(response.getRequestID());
								}
								mResponseListener.onResponseArrived(response);
							}
							else {
								logger.error("Invalid response");
							}
						} catch (Exception e) {
							logger.error("Class <" + headers.get("clazz") + ">", e);
						}
					}
				};

				subscribe();

				mRabbitMQ.addChannelListener(new RabbitMQ.RabbitMQChannelListener() {
					@Override
					public void onChannelRecovery(Channel channel) {
						// Only recovery of the consumer channel matters, matched by channel
						// number. subscribe then generates a fresh queue name, because an
						// exclusive queue does not outlive its connection.
						if (mConsumerChannel.getChannelNumber() == channel.getChannelNumber()) {
							try {
								subscribe();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				});
				
				mSessionSchedulerService = Executors.newScheduledThreadPool(2);
				mSessionSchedulerService.scheduleAtFixedRate(new Runnable() {
					@Override
					public void run() {
						// Runs every 15000 ms after an initial delay of 15000 ms.
						// queueDeclarePassive throws IOException when the reply queue is gone, and
						// here that is only logged.
						if (mConsumerChannel != null && mConsumerChannel.isOpen() && mCurrentQueueName != null) {
							try {
								mConsumerChannel.queueDeclarePassive(mCurrentQueueName);
							} catch (IOException e) {
								logger.warn("Queue removed");
							}
						}
					}
				}, 15000, 15000, TimeUnit.MILLISECONDS);

				return 1;
			} catch (IOException e) {
				logger.error("Subscribe to queue <" + mConfig.getRabbitMQUsername() + "> failed", e);
				mRabbitMQ.disconnect();
				mConsumerChannel = null;
				mProducerChannel = null;
				mConsumer = null;
				return -20001;
			}
		}

		mConsumerChannel = null;
		
		return -20001;
	}
	
	private void subscribe() throws IOException {
		mCurrentQueueName = mConfig.getRabbitMQUsername() + "_" + UUID.randomUUID().toString();

		// The queue is declared non-durable, exclusive and auto-delete, so the broker drops it
		// along with the connection. Auto-ack consumption acknowledges each delivery as soon as it
		// is sent.
		mConsumerChannel.queueDeclare(mCurrentQueueName, false, true, true, null);
		mConsumerChannel.basicConsume(mCurrentQueueName, true, mConsumer);
	}

	@Override
	protected String submitImpl(Request request, String dedicatedServerId) {
		try {
			byte[] content = Encoder.jsonEncodeBytes(request);

			Map<String, Object> headers = new HashMap<>();
			headers.put("clazz", request.getClass().getName());
			headers.put("signature", Encoder.generateSha1Signature(mConfig.getRabbitMQUsername(), content));
			headers.put("requestid", request.getRequestID());
			if (dedicatedServerId != null) {
				headers.put("dedicatedID", dedicatedServerId);
			}

			// Every publish uses a fresh random routing key; the receiver learns about the request
			// from the headers, not from the key.
			String routingKey = UUID.randomUUID().toString();

			AMQP.BasicProperties.Builder builder = new AMQP.BasicProperties.Builder();
			builder.headers(headers);
			mProducerChannel.basicPublish(EXCHANGE, routingKey, builder.build(), content);

			return request.getRequestID();
		}
		catch(Exception e) {
			// Any encoding or publish error is logged and yields null, and the base submit still
			// schedules a timeout for the ID.
			logger.warn("publish failed for <" + request.getClass().getCanonicalName() + ">", e);	
		}
		
		return null;
	}

	@Override
	public void stop() {
		super.stop();
		
		if (mRabbitMQ != null) {
			mRabbitMQ.disconnect();
			mConsumerChannel = null;
			mProducerChannel = null;
			mConsumer = null;
			logger.info("MessagingChannelRabbitMQ stopped");
		}
		
		if (mSessionSchedulerService != null) {
			mSessionSchedulerService.shutdown();
			mSessionSchedulerService = null;
		}
	}

	@Override
	public boolean isRunning() {
		// True from a successful connectImpl until stop or a failed subscribe clears the consumer
		// channel.
		return mConsumerChannel != null;
	}
}
