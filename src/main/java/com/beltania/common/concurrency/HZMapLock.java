/*
 * Adapts the per-key lock of a Hazelcast IMap to java.util.concurrent.locks.Lock, so one key acts
 * as a cluster-wide lock, and notifies an optional Listener after each successful acquire and
 * after each unlock. lockInterruptibly and newCondition are not supported and throw.
 */
package com.beltania.common.concurrency;

import com.hazelcast.core.IMap;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public class HZMapLock<K,V> implements Lock {

    /**
     * Callbacks run on the locking or unlocking thread, after the map call has returned.
     */
    public interface Listener<K> {
        public void onLock(K key);

        public void onUnLock(K key);
    }

    private IMap<K, V> mMap = null;
    private K mID = null;
    private Listener<K> mListener = null;

    public HZMapLock(IMap<K, V> map, K id, Listener<K> listener) {
        mMap = map;
        mID = id;
        mListener = listener;
    }

    public boolean isLock()
    {
        return mMap.isLocked(mID);
    }

    public void forceUnlock()
    {
        // Releases the key whoever holds it, and does not call the listener's onUnLock.
        mMap.forceUnlock(mID);
    }

    @Override
    public void lock() {
        mMap.lock(mID);
        if(mListener!=null)
        {
            mListener.onLock(mID);
        }
    }

    @Override
    public void lockInterruptibly() throws InterruptedException {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public boolean tryLock() {
        boolean lockOK = false;
        lockOK = mMap.tryLock(mID);
        if(lockOK)
        {
            if(mListener!=null)
            {
                mListener.onLock(mID);
            }
        }
        return lockOK;
    }

    @Override
    public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
        boolean lockOK = false;
        lockOK = mMap.tryLock(mID,time,unit);
        if(lockOK)
        {
            if(mListener!=null)
            {
                mListener.onLock(mID);
            }
        }
        return lockOK;
    }

    @Override
    public void unlock() {
        // The map lock belongs to the thread that took it, so unlocking from another thread throws
        // IllegalMonitorStateException and the listener is not called.
        mMap.unlock(mID);
        if(mListener!=null)
        {
            mListener.onUnLock(mID);
        }
    }

    @Override
    public Condition newCondition() {
        throw new UnsupportedOperationException("Not implemented");
    }
}
