/*
 * Runs a subclass action while holding a lock acquired with a millisecond timeout, and routes each
 * outcome to an overridable hook. onLockSuccess runs under the lock, onException or onError runs
 * if it throws, and onUnlock runs after release; onLockFail runs if the lock was not obtained.
 */
package com.beltania.common.util;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

public abstract class LockHelper
{
    private Lock lock;
    private long timeout;
    
    public LockHelper(final Lock lock, final long timeout)
    {
        this.lock = lock;
        this.timeout = timeout;
    }
    
    public void execute()
    {
        boolean acquired = false;
        
        try
        {
            // An interrupt while waiting leaves acquired false, so it is handled as a failed
            // acquisition.
            acquired = lock.tryLock(timeout, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException ie)
        {
        }
        
        if (acquired)
        {
            try
            {
                onLockSuccess();
            }
            catch (Exception ex)
            {
                onException(ex);
            }
            catch (Error er)
            {
                onError(er);
            }
            finally 
            {
                // Unlock comes before onUnlock, so that hook runs without the lock held, and the
                // lock is released even if a handler throws.
                lock.unlock();
                onUnlock();
            }
        }
        else
        {
            onLockFail();
        }
    }
    
    protected abstract void onLockSuccess();

    protected void onException(final Exception e)
    {
    }
    
    protected void onError(final Error e)
    {
        e.printStackTrace();
    }
    
    protected void onLockFail()
    {
    }
    
    protected void onUnlock()
    {
    }
}
