/*
 * Exercises the HazelCast wrapper against an embedded member: its distributed collections,
 * counter, per-queue config, lock and transactions. It then covers cluster membership events and
 * tasks sent to a chosen member, and finally the stopped state left by a missing config file. The
 * member is started once for the class, so every test sees the same cluster state.
 */
package com.beltania.common.data;

import static org.junit.Assert.*;

import com.hazelcast.config.QueueConfig;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.IMap;
import com.hazelcast.core.Member;
import com.hazelcast.core.MembershipAdapter;
import com.hazelcast.core.MembershipEvent;
import com.hazelcast.core.TransactionalMap;

import java.io.Serializable;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** An embedded member on 127.0.0.1 from src/test/resources/hazelcast.xml; a second one joins it. */
public class HazelCastTest {
    private static final String CONFIG = "src/test/resources/hazelcast.xml";
    private static HazelCast hz;
    /**
     * Volatile because the Runnable writes it on an executor thread and the test thread reads it
     * back. A static field is used because a lambda cannot assign to a captured local.
     */
    private static volatile String ranOn;

    @BeforeClass
    public static void startMember() {
        hz = new HazelCast(CONFIG);
        assertTrue(hz.start());
    }

    @AfterClass
    public static void stopMember() {
        hz.stop();
    }

    @Test
    public void collectionsCountersLocksAndTransactions() throws Exception {
        IMap<String, Integer> chips = hz.getMap("chips");
        chips.put("p1", 100);
        assertTrue(hz.getQueue("matches").offer("m1"));
        assertEquals("m1", hz.getQueue("matches").poll());
        hz.getList("history").add("h1");
        assertEquals(Collections.singletonList("h1"), hz.getList("history"));
        assertTrue(hz.getSet("online").add("p1"));
        // A set refuses a duplicate, so the second add of p1 returns false.
        assertFalse(hz.getSet("online").add("p1"));
        // The counter starts at zero, so the first increment returns 1.
        assertEquals(1, hz.getAtomicLong("ids").incrementAndGet());
        // The config is added before the seats queue is first used. It caps the queue at one
        // element, so the second offer returns false.
        hz.configure(new QueueConfig("seats").setMaxSize(1));
        assertTrue(hz.getQueue("seats").offer("s1"));
        assertFalse(hz.getQueue("seats").offer("s2"));

        Lock lock = hz.getLock("table");
        lock.lock();
        // tryLock runs on a fresh thread, which cannot take the lock this thread still holds.
        assertFalse(Executors.newSingleThreadExecutor().submit(() -> hz.getLock("table").tryLock()).get());
        lock.unlock();

        // The transaction reads p1 with getForUpdate, adds 50 to 100 and returns the value it sees
        // inside the transaction, 150. executeTransaction hands that value back.
        assertEquals(Integer.valueOf(150), hz.executeTransaction(context -> {
            TransactionalMap<String, Integer> map = context.getMap("chips");
            map.put("p1", map.getForUpdate("p1") + 50);
            return map.get("p1");
        }));
        // The exception thrown inside the transaction reaches the caller with its own type, and
        // the put of 0 is undone, so p1 stays at 150.
        try {
            hz.executeTransaction(context -> {
                context.getMap("chips").put("p1", 0);
                throw new IllegalStateException("not enough chips");
            });
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals(Integer.valueOf(150), chips.get("p1"));
    }

    @Test
    public void membersAreSeenAndTasksRunOnTheGivenMember() throws Exception {
        BlockingQueue<MembershipEvent> events = new LinkedBlockingQueue<>();
        // The returned registration id is used at the end to remove this listener.
        String registration = hz.addMembershipListener(new MembershipAdapter() {
            @Override
            public void memberAdded(MembershipEvent event) {
                events.add(event);
            }

            @Override
            public void memberRemoved(MembershipEvent event) {
                events.add(event);
            }
        });
        HazelCast second = new HazelCast(CONFIG);
        assertTrue(second.start());
        try {
            Member other = second.getLocalMember();
            // The first event, waited for up to 30 seconds, is the second member's arrival.
            assertEquals(other, events.poll(30, TimeUnit.SECONDS).getMember());
            assertTrue(hz.getMembers().contains(other));
            // Executor threads carry their member's instance name.
            String otherName = Hazelcast.getAllHazelcastInstances().stream()
                    .filter(i -> i.getCluster().getLocalMember().equals(other)).findFirst().get().getName() + ".";
            // The intersection cast makes the lambda serializable, so it can be sent to another
            // member.
            Callable<String> threadName = (Callable<String> & Serializable) () -> Thread.currentThread().getName();
            // With a member given, the task runs there: the thread name it returns contains the
            // second member's instance name followed by a dot.
            assertTrue(((String) hz.submit("tasks", threadName, other).get()).contains(otherName));
            // A Runnable's future yields null. The task records its thread name in the static
            // field, which the test can read because both members live in this JVM.
            assertNull(hz.submit("tasks", (Runnable & Serializable) () -> ranOn = Thread.currentThread().getName(), other).get());
            assertTrue(ranOn.contains(otherName));
            // Without a member argument, the test checks only that a result comes back.
            assertNotNull(hz.submit("tasks", threadName).get());
            assertNull(hz.submit("tasks", (Runnable & Serializable) () -> ranOn = null).get());
        } finally {
            second.stop();
        }
        // Stopping the second member produces a removal event on the first member.
        assertEquals(MembershipEvent.MEMBER_REMOVED, events.poll(30, TimeUnit.SECONDS).getEventType());
        // Removal succeeds for a registration the member knows.
        assertTrue(hz.removeMembershipListener(registration));
    }

    @Test
    public void missingConfigLeavesTheServiceStopped() {
        // With no file at the config path, start returns false, and later data-structure calls
        // throw IllegalStateException.
        HazelCast none = new HazelCast("src/test/resources/missing.xml");
        assertFalse(none.start());
        try {
            none.getMap("chips");
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
