/*
 * Checks RabbitMQ connection handling against a broker on this machine. A successful connect
 * notifies a listener and yields usable channels, a refused port raises ConnectException, and an
 * unknown host makes connect return false.
 */
package com.beltania.common.net;

import static org.junit.Assert.*;

import com.beltania.common.io.Encoder;
import com.rabbitmq.client.Channel;

import java.io.File;
import java.net.ConnectException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/** Needs the broker that .ci/run starts on 127.0.0.1:5672 (its stock guest user). */
public class RabbitMQTest {
    /**
     * Each call decodes a fresh config, so edits made in one test do not reach another.
     */
    static RabbitMQ.RabbitMQConfig config(String file) throws Exception {
        return Encoder.jsonDecode(FileUtils.readFileToString(new File("src/test/resources/" + file), "UTF-8"), RabbitMQ.RabbitMQConfig.class);
    }

    @Test
    public void connectsWithTheConfiguredUser() throws Exception {
        RabbitMQ rabbit = new RabbitMQ(config("rabbitmq.json"));
        AtomicBoolean told = new AtomicBoolean();
        // The listener has run by the time connect returns, so the flag can be checked right away.
        rabbit.addListener(() -> told.set(true));
        assertTrue(rabbit.connect());
        assertTrue(told.get());
        Channel channel = rabbit.createChannel();
        // A server-named queue declared just now holds no messages, which shows the channel is
        // talking to the broker.
        assertEquals(0, channel.messageCount(channel.queueDeclare().getQueue()));
        rabbit.disconnect();
        // disconnect also closes channels created from the connection.
        assertFalse(channel.isOpen());
    }

    @Test(expected = ConnectException.class)
    public void refusedConnectionIsReported() throws Exception {
        new RabbitMQ(config("rabbitmq-refused.json")).connect();
    }

    @Test
    public void unknownHostIsNotReportedAsWrongCredentials() throws Exception {
        RabbitMQ.RabbitMQConfig unknown = config("rabbitmq.json");
        // The first server entry's host becomes a name under the reserved .invalid domain, which
        // never resolves.
        unknown.getRabbitMQServer().get(0).put("host", "broker.invalid");
        // Unlike the refused port, this failure makes connect return false instead of throwing.
        assertFalse(new RabbitMQ(unknown).connect());
    }
}
