/*
 * Checks the callback order LockHelper drives. onLockSuccess runs with the lock held, an exception
 * from it goes to onException, and onUnlock follows with the lock already released. A lock held by
 * another thread leads to onLockFail alone.
 */
package com.beltania.common.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.Test;

public class LockHelperTest {
    private final List<String> calls = new ArrayList<>();

    private LockHelper helper(ReentrantLock lock, RuntimeException thrown) {
        // Each helper records its callbacks in the shared calls list, together with the lock state
        // seen at that moment.
        return new LockHelper(lock, 100) {
            @Override
            protected void onLockSuccess() {
                calls.add("success " + lock.isHeldByCurrentThread());
                if (thrown != null) {
                    throw thrown;
                }
            }

            @Override
            protected void onException(Exception e) {
                calls.add("exception " + e.getMessage());
            }

            @Override
            protected void onLockFail() {
                calls.add("fail");
            }

            @Override
            protected void onUnlock() {
                // isLocked being false here shows the lock was released before onUnlock was
                // called.
                calls.add("unlock " + lock.isLocked());
            }
        };
    }

    @Test
    public void runsUnderTheLockAndAlwaysUnlocks() {
        ReentrantLock lock = new ReentrantLock();
        helper(lock, null).execute();
        // The exception thrown in onLockSuccess goes to onException instead of escaping execute,
        // and the lock is still released.
        helper(lock, new IllegalStateException("boom")).execute();
        assertEquals(Arrays.asList("success true", "unlock false", "success true", "exception boom", "unlock false"), calls);
    }

    @Test
    public void lockHeldElsewhereFails() throws Exception {
        ReentrantLock lock = new ReentrantLock();
        // The executor thread takes the lock and never releases it, so the helper cannot get it.
        Executors.newSingleThreadExecutor().submit(lock::lock).get();
        helper(lock, null).execute();
        // Neither onException nor onUnlock runs when the lock was not obtained.
        assertEquals(Collections.singletonList("fail"), calls);
    }
}
