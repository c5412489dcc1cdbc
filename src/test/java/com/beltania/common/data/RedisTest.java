/*
 * Starts a throwaway redis-server process and checks the Redis wrapper against it. It covers a Map
 * view that keeps entries in a server-side hash, a lock named by resource and owner and shared
 * across threads, and the behavior when the server is unreachable or the service is stopped. The
 * client and process are shared by all tests and are shut down client first, then process.
 */
package com.beltania.common.data;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs its own redis-server on 127.0.0.1:16379, the port in src/test/resources/redis.json. */
public class RedisTest {
    private static Process server;
    private static Redis redis;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server listens on loopback only, with snapshots and the append-only file turned off,
        // so it writes nothing to disk.
        server = new ProcessBuilder("redis-server", "--port", "16379", "--bind", "127.0.0.1", "--save", "", "--appendonly", "no")
                .redirectErrorStream(true).start();
        BufferedReader log = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Reads the merged output until the ready line, so the client connects only after the
        // server accepts connections. If the output ends first, the loop stops anyway.
        for (String line = log.readLine(); line != null && !line.contains("Ready to accept"); line = log.readLine()) {
        }
        redis = new Redis("src/test/resources/redis.json");
        assertTrue(redis.start());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        redis.stop();
        server.destroy();
        server.waitFor();
    }

    @Test
    public void mapKeepsEntriesInARedisHash() {
        Map<String, String> map = redis.getMap("players");
        // Clearing first keeps the size checks below independent of earlier writes to the players
        // hash.
        map.clear();
        // put here returns the value just written, a, even though p1 had no previous value.
        assertEquals("a", map.put("p1", "a"));
        map.putAll(Collections.singletonMap("p2", "b"));
        assertEquals("a", map.get("p1"));
        assertTrue(map.containsKey("p2"));
        // A second view opened by the same name sees both keys, because the entries live on the
        // server.
        assertEquals(new HashSet<>(Arrays.asList("p1", "p2")), redis.getMap("players").keySet());
        assertEquals("a", map.remove("p1"));
        // Removing a key that is already gone returns null.
        assertNull(map.remove("p1"));
        assertEquals(1, map.size());
        map.clear();
        assertTrue(map.isEmpty());
    }

    @Test
    public void lockIsHeldUntilUnlocked() throws Exception {
        // A lock is named by a resource and an owner, so table/main and table/other are different
        // holders of one lock.
        Lock mine = redis.getLock("table", "main");
        assertTrue(mine.tryLock());
        ExecutorService other = Executors.newSingleThreadExecutor();
        // While main holds it, the other owner gives up after its 100 ms wait.
        assertFalse(other.submit(() -> redis.getLock("table", "other").tryLock(100, TimeUnit.MILLISECONDS)).get());

        // This lock call blocks on the executor thread until main unlocks about 200 ms later, and
        // only then does waiting.get return.
        Future<?> waiting = other.submit(() -> redis.getLock("table", "other").lock());
        Thread.sleep(200);
        mine.unlock();
        waiting.get();
        // The other owner now holds the lock, so main's zero-wait try fails.
        assertFalse(redis.getLock("table", "main").tryLock(0, TimeUnit.MILLISECONDS));

        // The other owner unlocks on its own thread, and then main can take the lock again.
        other.submit(() -> redis.getLock("table", "other").unlock()).get();
        assertTrue(redis.getLock("table", "main").tryLock(0, TimeUnit.MILLISECONDS));
        redis.getLock("table", "main").unlock();
        other.shutdown();
    }

    @Test
    public void refusedConnectionFailsTheLockAndStopEndsTheService() throws Exception {
        Redis down = new Redis("src/test/resources/redis-refused.json");
        // start succeeds even with the refused config, so connection failures show up only when
        // the service is used.
        assertTrue(down.start());
        // With no connection, tryLock returns false rather than throwing.
        assertFalse(down.getLock("table", "main").tryLock());
        try {
            down.getLock("table", "main").lock();
            fail();
        } catch (IllegalStateException expected) {
            // lock fails with IllegalStateException and leaves the interrupt flag set.
            // Thread.interrupted checks the flag and clears it, so the thread is clean for later
            // tests.
            assertTrue(Thread.interrupted());
        }
        down.stop();
        // After stop, isRunning is false and getMap throws IllegalStateException.
        assertFalse(down.isRunning());
        try {
            down.getMap("players");
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
