/*
 * Keeps one recovering RabbitMQ connection, built with Lyra from a RabbitMQConfig. connect() turns
 * the configured server list into broker addresses, starts a 64-thread consumer pool and opens the
 * connection, then tells each registered Listener once the connection is open. Lyra's
 * channel-recovery callback is passed to every RabbitMQChannelListener so callers can act on the
 * recovered channel. createChannel() needs a successful connect first, and disconnect() closes the
 * connection, shuts the pool and clears both fields so a later connect() starts fresh.
 */
package com.beltania.common.net;

import com.rabbitmq.client.Address;
import com.rabbitmq.client.AuthenticationFailureException;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.Consumer;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.jodah.lyra.ConnectionOptions;
import net.jodah.lyra.Connections;
import net.jodah.lyra.config.Config;
import net.jodah.lyra.config.RecoveryPolicy;
import net.jodah.lyra.event.ChannelListener;
import net.jodah.lyra.event.ConnectionListener;
import net.jodah.lyra.event.ConsumerListener;
import net.jodah.lyra.internal.util.concurrent.NamedThreadFactory;
import net.jodah.lyra.util.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RabbitMQ {

	private final static Logger logger = LoggerFactory.getLogger(RabbitMQ.class);

	public static class RabbitMQConfig {
		private String rabbitMQUsername;
		private String rabbitMQPassword;
		private String rabbitMQVHost;
		private boolean rabbitMQAutoReconnect;
		private int rabbitMQReconnectInterval;
		/**
		 * Each map describes one broker and must hold a "host" key and a numeric "port" key; the
		 * port is parsed with Integer.valueOf, so an absent or non-numeric port makes connect
		 * fail.
		 */
		private List<HashMap<String,String>> rabbitMQServer;

		public String getRabbitMQUsername() {
			return rabbitMQUsername;
		}

		public void setRabbitMQUsername(String rabbitMQUsername) {
			this.rabbitMQUsername = rabbitMQUsername;
		}

		public String getRabbitMQPassword() {
			return rabbitMQPassword;
		}

		public void setRabbitMQPassword(String rabbitMQPassword) {
			this.rabbitMQPassword = rabbitMQPassword;
		}

		public String getRabbitMQVHost() {
			return rabbitMQVHost;
		}

		public boolean isRabbitMQAutoReconnect() {
			return rabbitMQAutoReconnect;
		}

		public int getRabbitMQReconnectInterval() {
			return rabbitMQReconnectInterval;
		}
		
		
		public List<HashMap<String,String>> getRabbitMQServer() {
			return rabbitMQServer;
		}

		private RabbitMQConfig() {
		}
	}

	public static interface Listener {
		void onConnected();
	}
	
	public static interface RabbitMQChannelListener {
		void onChannelRecovery(Channel channel);
	}

	private RabbitMQConfig mConfig = null;
	/**
	 * A null connection means connect() still has work to do; a non-null one makes connect() only
	 * report whether it is open.
	 */
	private Connection mConnection = null;
	private List<Listener> mListener = new ArrayList<>();
	private List<RabbitMQChannelListener> mChannelListener = new ArrayList<>();
	/**
	 * Created anew by each connect that does work, and shut down and cleared either when that
	 * connect fails before a connection exists or on disconnect().
	 */
	private ExecutorService mConsumerExecutor = null;

	public RabbitMQ(RabbitMQConfig config) {
		this.mConfig = config;
	}

	public void addListener(Listener listener) {
		mListener.add(listener);
	}
	
	public void addChannelListener(RabbitMQChannelListener listener) {
		mChannelListener.add(listener);
	}

	public void removeListener(Listener listener) {
		mListener.remove(listener);
	}

	public void removeAllListener() {
		mListener.clear();
	}

	/**
	 * Uses the configured credentials and always turns on consumer recovery.
	 */
	public boolean connect() throws AuthenticationFailureException, ConnectException {
		return connect(mConfig.getRabbitMQUsername(), mConfig.getRabbitMQPassword(), true);
	}

	/**
	 * Returns true only when a connection exists and is open. Connection and credential failures
	 * are rethrown as fresh exceptions naming the configured servers, without the original cause;
	 * any other failure is logged and the method returns false unless the connection was already
	 * assigned.
	 */
	public boolean connect(String userName, String password, boolean autoRecoverConsumer) throws AuthenticationFailureException, ConnectException {
		if (mConnection == null) {
			logger.info("Connecting to rabbitmq");
			Config config = new Config();
			config.withConnectionListeners(new ConnectionListener() {
				public void onCreate(Connection connection) {
					logger.info("ConnectionListener.onCreate");
				}
				public void onCreateFailure(Throwable failure) {
					logger.info("ConnectionListener.onCreateFailure");
				}
				public void onRecoveryStarted(Connection connection) {
					logger.info("ConnectionListener.onRecoveryStarted");
				}
				public void onRecovery(Connection connection) {
					logger.info("ConnectionListener.onRecovery");
				}
				public void onRecoveryCompleted(Connection connection) {
					logger.info("ConnectionListener.onRecoveryCompleted");
				}
				public void onRecoveryFailure(Connection connection, Throwable failure) {
					logger.info("ConnectionListener.onRecoveryFailure");
				}
			});
			
			config.withChannelListeners (new ChannelListener() {
				public void onCreate(Channel channel) {
					logger.info("ChannelListener.onCreate");
				}
				public void onCreateFailure(Throwable failure) {
					logger.info("ChannelListener.onCreateFailure");
				}
				public void onRecoveryStarted(Channel channel) {
					logger.info("ChannelListener.onRecoveryStarted");
				}
				public void onRecovery(Channel channel) {
					logger.info("ChannelListener.onRecovery");
					// Hands the recovered channel to each channel listener in the order they were
					// added.
					for (Iterator<RabbitMQChannelListener> iterator = mChannelListener.iterator(); iterator.hasNext();) {
						RabbitMQChannelListener listener = iterator.next();
						listener.onChannelRecovery(channel);
					}
				}
				public void onRecoveryCompleted(Channel channel) {
					logger.info("ChannelListener.onRecoveryCompleted");
				}
				public void onRecoveryFailure(Channel channel, Throwable failure) {
					logger.info("ChannelListener.onRecoveryFailure");
				}				
			});

			config.withConsumerListeners(new ConsumerListener() {
				public void onRecoveryStarted(Consumer consumer, Channel channel) {
					logger.info("ConsumerListener.onRecoveryStarted");
				}
				@Override
				public void onRecoveryCompleted(Consumer consumer, Channel channel) {
					logger.info("ConsumerListener.onRecoveryCompleted");
					
				}
				@Override
				public void onRecoveryFailure(Consumer consumer, Channel channel, Throwable failure) {
					logger.info("ConsumerListener.onRecoveryFailure");
					
				}
			});
			// The retry delay starts at 1 second and is capped at 30 seconds; a max attempts value
			// of -1 lets Lyra keep retrying without limit.
			config.withRecoveryPolicy(new RecoveryPolicy().withBackoff(Duration.seconds(1), Duration.seconds(30))
					.withMaxAttempts(-1));
			
			// Decides whether Lyra re-registers consumers on channels it recovers.
			config.withConsumerRecovery(autoRecoverConsumer);	
				
			try {
				// One Address per server map, in list order; an empty server list yields an empty
				// array.
				Address[] addresses = new Address[mConfig.getRabbitMQServer().size()];
				
				for (int i = 0;i<mConfig.getRabbitMQServer().size(); i++) {
					HashMap<String,String> host = mConfig.getRabbitMQServer().get(i);
					addresses[i] = new Address(host.get("host"), Integer.valueOf(host.get("port")));					
				}
				
				// The pool must exist before the connection is built because its consumers are run
				// on it; its threads are named rabbitmq-consumer-N.
				mConsumerExecutor = Executors.newFixedThreadPool(64, new NamedThreadFactory("rabbitmq-consumer-%d"));
				mConnection = Connections.create(new ConnectionOptions()
						.withVirtualHost(mConfig.getRabbitMQVHost())
						.withAddresses(addresses)
						.withPassword(password)
						.withUsername(userName)
						.withRequestedHeartbeat(Duration.seconds(30))
						.withConsumerExecutor(mConsumerExecutor)
						, config);

				// Listeners hear onConnected only if the connection is open right after creation;
				// null entries are skipped.
				if (mConnection.isOpen()) {
					for (Listener listener : mListener) {
						if (listener != null) {
							listener.onConnected();
						}
					}
				}
			} catch (Exception e) {
				// Only when no connection was assigned is the pool shut down; if a listener threw
				// after the connection was assigned, both connection and pool stay in place.
				if (mConnection == null && mConsumerExecutor != null) {
					mConsumerExecutor.shutdown();
					mConsumerExecutor = null;
				}
				if (e instanceof ConnectException) {
					throw new ConnectException("Unable to connect to server <" + mConfig.getRabbitMQServer() + ">");
				} else if (e instanceof AuthenticationFailureException) {
					// rejected credentials are reported to the caller
					throw new AuthenticationFailureException("Wrong username or password <" + mConfig.getRabbitMQServer() + ">");
				} else {
					// Such failures are logged but not thrown, so the caller learns of them only
					// through the false return value.
					logger.error("Error connecting to rabbitmq", e);
				}
			}
		}

		return mConnection != null && mConnection.isOpen();
	}
	
	/**
	 * Requires a prior successful connect(); with no connection this call fails with a
	 * NullPointerException.
	 */
	public Channel createChannel() throws IOException {
		return mConnection.createChannel();
	}

	public void disconnect() {
		logger.info("Closing rabbitMQ connection");
		// Only an open connection is closed, but the field is cleared either way so the next
		// connect() builds a new one.
		if (mConnection != null && mConnection.isOpen()) {
			try {
				mConnection.close();
			} catch (IOException e) {
				logger.warn("Close rabbitmq connection result in error", e);
			}

		}
		mConnection = null;
		if (mConsumerExecutor != null) {
			// shutdown() stops the pool from taking new consumer tasks while letting running ones
			// finish.
			mConsumerExecutor.shutdown();
			mConsumerExecutor = null;
		}

		logger.info("RabbitMQ connection closed");
	}
}
