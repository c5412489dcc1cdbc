/*
 * Runs MessagingChannelRabbitMQ end to end against a live broker, with the test acting as the
 * server on a raw RabbitMQ channel. The server side listens on the request fanout exchange and
 * registers the client's session as a broker user through rabbitmqctl. It then checks what the
 * client publishes and that a reply sent to the session's queue comes back through the listener.
 * Responses reach the test through the responses queue the listener fills, and request timeouts
 * are ignored. The second test checks that a session never registered with the broker is refused
 * at connect.
 */
package com.beltania.game.common.client.messaging;

import static org.junit.Assert.*;

import com.beltania.common.io.Encoder;
import com.beltania.common.net.RabbitMQ;
import com.beltania.game.cas.model.Player;
import com.beltania.game.cas.model.request.RequestAcknowledgeNotification;
import com.beltania.game.cas.model.response.ResponseAcknowledgeNotification;
import com.beltania.game.common.model.LoginInfo;
import com.beltania.game.common.model.Session;
import com.beltania.game.common.model.base.Request;
import com.beltania.game.common.model.base.Response;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;

/** Needs the broker that .ci/run starts on 127.0.0.1:5672; registers users with rabbitmqctl (as root). */
public class MessagingChannelRabbitMQTest {
    /**
     * Filled by the listener and drained by the test with a timed poll, so the hand-over waits
     * instead of failing at once.
     */
    private final BlockingQueue<Response> responses = new LinkedBlockingQueue<>();

    private final MessagingChannel.ResponseListener listener = new MessagingChannel.ResponseListener() {
        @Override
        public void onResponseArrived(Response response) {
            responses.add(response);
        }

        // Left empty, so a timeout shows up only as the response poll coming back empty.
        @Override
        public void onRequestTimeout(Request timeOutRequest) {
        }
    };

    private static RabbitMQ.RabbitMQConfig config() throws Exception {
        // The path is relative to the working directory, so the tests must run from the directory
        // that holds src.
        return Encoder.jsonDecode(FileUtils.readFileToString(new File("src/test/resources/rabbitmq.json"), "UTF-8"), RabbitMQ.RabbitMQConfig.class);
    }

    /** The password goes through standard input, since the Debian wrapper passes arguments through sh. */
    private static String rabbitmqctl(String input, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("rabbitmqctl", "-q"));
        command.addAll(Arrays.asList(args));
        // stderr is merged into stdout so a failing command's message ends up in the assertion
        // text.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        if (input != null) {
            process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        }
        // Closing standard input ends it, so a command reading a password does not wait for more;
        // commands with no input get an empty stream.
        process.getOutputStream().close();
        // Output is read to its end before waitFor, so a full pipe cannot stall the process while
        // the test waits on it.
        String output = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
        // A non-zero exit fails the test with the tool's output as the message.
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    @Test
    public void requestReachesTheServerAndItsResponseComesBack() throws Exception {
        // The server's part: it reads requests from exchange.request.
        RabbitMQ server = new RabbitMQ(config());
        assertTrue(server.connect());
        Channel channel = server.createChannel();
        // A fanout exchange copies each message to every bound queue, so the empty routing key in
        // the binding is ignored.
        channel.exchangeDeclare("exchange.request", "fanout");
        // A server-named, exclusive, auto-deleted queue that lives only as long as this
        // connection.
        String requests = channel.queueDeclare().getQueue();
        channel.queueBind(requests, "exchange.request", "");
        BlockingQueue<Object[]> deliveries = new LinkedBlockingQueue<>();
        // Auto-acknowledged deliveries are handed to the test as a headers and body pair.
        channel.basicConsume(requests, true, new DefaultConsumer(channel) {
            @Override
            public void handleDelivery(String tag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) {
                deliveries.add(new Object[] {properties.getHeaders(), body});
            }
        });

        // A game server registers the session: user sha1(login JSON), password the login JSON.
        LoginInfo login = new LoginInfo("login-1", "alice", "secret", Session.Platform.Mobile);
        String user = Encoder.sha1(Encoder.jsonEncode(login));
        // The user name goes as an argument and the password on standard input.
        rabbitmqctl(Encoder.jsonEncode(login), "add_user", user);
        // Configure, write and read permissions each match every resource.
        rabbitmqctl(null, "set_permissions", user, ".*", ".*", ".*");
        MessagingChannelRabbitMQ client = new MessagingChannelRabbitMQ(config(), listener);
        try {
            // connect returns 1 when the broker accepts the session.
            assertEquals(1, client.connect(login));
            RequestAcknowledgeNotification request = new RequestAcknowledgeNotification("p1", Arrays.asList(Player.NotificationType.LEVELUP));
            // submit hands back the request's own ID.
            assertEquals(request.getRequestID(), client.submit(request));

            // Waits up to ten seconds for the request to reach the server's queue.
            Object[] delivery = deliveries.poll(10, TimeUnit.SECONDS);
            Map<?, ?> headers = (Map<?, ?>) delivery[0];
            byte[] body = (byte[]) delivery[1];
            assertEquals(request.getRequestID(), headers.get("requestid").toString());
            // The signature must equal generateSha1Signature over the user name and the raw body
            // bytes.
            assertEquals(Encoder.generateSha1Signature(user, body), headers.get("signature").toString());
            // The clazz header names the class the body is decoded into.
            RequestAcknowledgeNotification received = (RequestAcknowledgeNotification) Encoder.jsonDecodeBytes(body, Class.forName(headers.get("clazz").toString()));
            assertEquals(Arrays.asList(Player.NotificationType.LEVELUP), received.getRequestNotificationTypes());

            // No header names the reply queue; it is the session's queue, named after its user.
            String queue = Arrays.stream(rabbitmqctl(null, "list_queues", "name").split("\n")).filter(name -> name.startsWith(user + "_")).findFirst().get();
            Response response = new ResponseAcknowledgeNotification(received, 1);
            // The default exchange "" routes by queue name, so the reply goes straight to the
            // session's queue, carrying a clazz header as the request did.
            channel.basicPublish("", queue, new AMQP.BasicProperties.Builder().headers(Collections.singletonMap("clazz", response.getClass().getName())).build(),
                    Encoder.jsonEncodeBytes(response));
            Response arrived = responses.poll(10, TimeUnit.SECONDS);
            assertTrue(arrived instanceof ResponseAcknowledgeNotification);
            assertEquals(request.getRequestID(), arrived.getRequestID());
        } finally {
            client.stop();
            server.disconnect();
            rabbitmqctl(null, "delete_user", user);
        }
    }

    @Test
    public void unregisteredSessionIsRefused() throws Exception {
        MessagingChannelRabbitMQ client = new MessagingChannelRabbitMQ(config(), listener);
        // No user was added for this login, so connect returns -10001 instead of 1 and leaves the
        // client stopped.
        assertEquals(-10001, client.connect(new LoginInfo("login-2", "bob", "secret", Session.Platform.Mobile)));
        assertFalse(client.isRunning());
    }
}
