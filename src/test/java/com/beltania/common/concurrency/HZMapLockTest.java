/*
 * Starts an embedded Hazelcast member from the test config and checks that two HZMapLock objects
 * on the same map key shut each other out across threads. It also checks that the shared listener
 * hears each successful lock and plain unlock, in order.
 */
package com.beltania.common.concurrency;

import static org.junit.Assert.*;

import com.beltania.common.data.HazelCast;
import com.hazelcast.core.IMap;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HZMapLockTest {
    private static HazelCast hz;

    @BeforeClass
    public static void startMember() {
        hz = new HazelCast("src/test/resources/hazelcast.xml");
        assertTrue(hz.start());
    }

    @AfterClass
    public static void stopMember() {
        hz.stop();
    }

    @Test
    public void keyIsLockedUntilUnlockedAndTheListenerIsTold() throws Exception {
        // A copy-on-write list, because the listener may be called from the executor thread as
        // well as the test thread.
        List<String> calls = new CopyOnWriteArrayList<>();
        HZMapLock.Listener<String> listener = new HZMapLock.Listener<String>() {
            @Override
            public void onLock(String key) {
                calls.add("lock " + key);
            }

            @Override
            public void onUnLock(String key) {
                calls.add("unlock " + key);
            }
        };
        IMap<String, Integer> tables = hz.getMap("tables");
        HZMapLock<String, Integer> mine = new HZMapLock<>(tables, "t1", listener);
        HZMapLock<String, Integer> theirs = new HZMapLock<>(tables, "t1", listener);
        ExecutorService other = Executors.newSingleThreadExecutor();

        mine.lock();
        // isLock is true for the other wrapper as well, because both wrappers name key t1 of the
        // same map.
        assertTrue(theirs.isLock());
        // These tries run on the executor thread, not on the thread that holds the key, so they
        // find it taken and return false.
        assertFalse(other.submit(() -> theirs.tryLock()).get());
        assertFalse(other.submit(() -> theirs.tryLock(100, TimeUnit.MILLISECONDS)).get());
        mine.unlock();
        // Once this thread unlocks, the other thread takes the key within the one-second wait and
        // keeps holding it.
        assertTrue(other.submit(() -> theirs.tryLock(1, TimeUnit.SECONDS)).get());
        // forceUnlock frees the key even though the executor thread holds it, and the listener
        // does not hear about it.
        mine.forceUnlock();
        assertFalse(mine.isLock());
        assertTrue(mine.tryLock());
        mine.unlock();
        other.shutdown();
        // Failed tries and forceUnlock add nothing, so only the three successful locks and the two
        // plain unlocks are recorded.
        assertEquals(Arrays.asList("lock t1", "unlock t1", "lock t1", "lock t1", "unlock t1"), calls);
    }
}
