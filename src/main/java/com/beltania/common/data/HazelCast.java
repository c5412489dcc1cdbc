/*
 * Owns one embedded Hazelcast member: start builds it from an XML config file, tags it with the
 * upper-cased local host name as the member attribute "name" and joins the cluster, and stop shuts
 * it down. While the instance runs, the other methods hand out cluster members, distributed
 * collections, locks, executors and transactions; otherwise most of them throw
 * IllegalStateException, while the membership listener methods return null or false. Calls must
 * follow a successful start, and start may run only while no instance is held.
 */
package com.beltania.common.data;

import com.hazelcast.config.Config;
import com.hazelcast.config.ExecutorConfig;
import com.hazelcast.config.FileSystemXmlConfig;
import com.hazelcast.config.MapConfig;
import com.hazelcast.config.QueueConfig;
import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.core.IAtomicLong;
import com.hazelcast.core.IList;
import com.hazelcast.core.IMap;
import com.hazelcast.core.IQueue;
import com.hazelcast.core.ISet;
import com.hazelcast.core.Member;
import com.hazelcast.core.MembershipListener;
import com.hazelcast.transaction.TransactionalTask;
import com.beltania.common.Service;

import java.io.File;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hazelcast daemon
 * <p>
 */
public class HazelCast implements Service {
    private final static Logger logger = LoggerFactory.getLogger(HazelCast.class);
    /**
     * Null until start succeeds and again after stop shuts it down; the accessors check both it
     * and its lifecycle before each use.
     */
    private HazelcastInstance mHazelCast = null;
    /**
     * Set by start from the host name; getLocalName returns it without checking that start ran.
     */
    private String mLocalHostName = "";
    private String mConfigFilePath = "";

    public HazelCast(String configFilePath) {
        mConfigFilePath = configFilePath;
    }


    @Override
    public boolean start() {
        // This check sits outside the try, so a second start throws to the caller instead of
        // returning false.
        if(mHazelCast!=null)
        {
            throw new IllegalStateException("HazelCast service already started");
        }
        // Any failure below, including the missing-file check, is caught and logged, and start
        // then returns false with the instance still null.
        try {
            mLocalHostName = InetAddress.getLocalHost().getHostName().toUpperCase();

            File fConfig = new File(mConfigFilePath);
            if(!fConfig.exists())
            {
                throw new IllegalStateException("HazelCast config file not specified or not found <" + mConfigFilePath+">");
            }
            Config config = new FileSystemXmlConfig(fConfig);

            // The attribute is set before the instance is created, so the member joins the cluster
            // already carrying it.
            config.getMemberAttributeConfig().setStringAttribute("name", mLocalHostName);
            mHazelCast = Hazelcast.newHazelcastInstance(config);
            logger.info("HazelCast service started");
            return true;
        } catch (Exception e) {
            logger.error("Exception while trying to initialize hazelcast", e);
        }
        return false;
    }

    @Override
    public void stop() {
        try {
            // If the instance exists but is no longer running, the field stays set, and a later
            // start throws as already started.
            if(mHazelCast!=null && mHazelCast.getLifecycleService().isRunning()) {
                mHazelCast.shutdown();
                mHazelCast = null;
            }
        } catch (Exception e) {
            logger.error("Exception while stopping hazelcast", e);
        }
        // Logged on every call, even when there was nothing to shut down or shutdown failed.
        logger.info("HazelCast service stopped");
    }

    @Override
    public boolean isRunning() {
        if(mHazelCast!=null && mHazelCast.getLifecycleService().isRunning())
        {
            return true;
        }
        return false;
    }

    public ArrayList<Member> getMembers() {
        if(mHazelCast==null || !mHazelCast.getLifecycleService().isRunning())
        {
            throw new IllegalStateException("HazelCast was not initiated or shutdown");
        }
        // Copies the cluster's member set into a new list, so later joins or leaves do not change
        // what the caller holds.
        return new ArrayList<>(mHazelCast.getCluster().getMembers());
    }

    public Member getLocalMember() {
        if(mHazelCast==null || !mHazelCast.getLifecycleService().isRunning())
        {
            throw new IllegalStateException("HazelCast was not initiated or shutdown");
        }
        return mHazelCast.getCluster().getLocalMember();
    }

    public String getLocalName() {
        return mLocalHostName;
    }

    public String addMembershipListener(MembershipListener listener) {
        if(mHazelCast!=null && mHazelCast.getLifecycleService().isRunning())
        {
            return mHazelCast.getCluster().addMembershipListener(listener);
        }
        return null;
    }

    public boolean removeMembershipListener(String registrationId) {
        if(mHazelCast!=null && mHazelCast.getLifecycleService().isRunning())
        {
            return mHazelCast.getCluster().removeMembershipListener(registrationId);
        }
        return false;
    }

    public Future submit(String name,Runnable runnable,Member member)
    {
        if(mHazelCast==null || !mHazelCast.getLifecycleService().isRunning())
        {
            throw new IllegalStateException("HazelCast was not initiated or shutdown");
        }
        // The intersection cast makes the lambda Serializable so it can be sent to the chosen
        // member; it captures runnable, which must itself be serializable to travel with it. The
        // Future completes with null.
        return mHazelCast.getExecutorService(name).submitToMember((Callable<Object> & Serializable) () -> { runnable.run(); return null; }, member);
    }

    public Future submit(String name,Runnable runnable)
    {
        if(mHazelCast==null || !mHazelCast.getLifecycleService().isRunning())
        {
            throw new IllegalStateException("HazelCast was not initiated or shutdown");
        }
        // Runs on a member chosen by the executor service called name, which Hazelcast creates on
        // first use with its configured or default settings.
        return mHazelCast.getExecutorService(name).submit(runnable);
    }

    public Future submit(String name,Callable runnable,Member member)
    {
        if(mHazelCast==null || !mHazelCast.getLifecycleService().isRunning())
        {
            throw new IllegalStateException("HazelCast was not initiated or shutdown");
        }
        return mHazelCast.getExecutorService(name).submitToMember(runnable,member);
    }

    public Future submit(String name,Callable runnable)
    {
        if(mHazelCast==null || !mHazelCast.getLifecycleService().isRunning())
        {
            throw new IllegalStateException("HazelCast was not initiated or shutdown");
        }
        return mHazelCast.getExecutorService(name).submit(runnable);
    }

    public <T> T executeTransaction(TransactionalTask<T> task)
    {
        if(mHazelCast==null || !mHazelCast.getLifecycleService().isRunning())
        {
            throw new IllegalStateException("HazelCast was not initiated or shutdown");
        }
        // Hazelcast runs the task inside a transaction, committing when it returns and rolling
        // back if it throws.
        return mHazelCast.executeTransaction(task);
    }

    public <V> ISet<V> getSet(String name)
    {
        if(mHazelCast==null || !mHazelCast.getLifecycleService().isRunning())
        {
            throw new IllegalStateException("HazelCast was not initiated or shutdown");
        }
        // Distributed structures are looked up or created by name, so every member asking for the
        // same name shares one structure.
        return mHazelCast.getSet(name);
    }

    public <V> IList<V> getList(String name)
    {
        if(mHazelCast==null || !mHazelCast.getLifecycleService().isRunning())
        {
            throw new IllegalStateException("HazelCast was not initiated or shutdown");
        }
        return mHazelCast.getList(name);
    }

    public <V> IQueue<V> getQueue(String name)
    {
        if(mHazelCast==null || !mHazelCast.getLifecycleService().isRunning())
        {
            throw new IllegalStateException("HazelCast was not initiated or shutdown");
        }
        return mHazelCast.getQueue(name);
    }

    public <K, V> IMap<K,V> getMap(String name)
    {
        if(mHazelCast==null || !mHazelCast.getLifecycleService().isRunning())
        {
            throw new IllegalStateException("HazelCast was not initiated or shutdown");
        }
        return mHazelCast.getMap(name);
    }

    public IAtomicLong getAtomicLong(String name)
    {
        if(mHazelCast==null || !mHazelCast.getLifecycleService().isRunning())
        {
            throw new IllegalStateException("HazelCast was not initiated or shutdown");
        }
        return mHazelCast.getAtomicLong(name);
    }

    public Lock getLock(String name)
    {
        if(mHazelCast==null || !mHazelCast.getLifecycleService().isRunning())
        {
            throw new IllegalStateException("HazelCast was not initiated or shutdown");
        }
        // Returns Hazelcast's own cluster-wide named lock, separate from the per-key map locks
        // that HZMapLock wraps.
        return mHazelCast.getLock(name);
    }

    public void configure(MapConfig config)
    {
        if(mHazelCast==null || !mHazelCast.getLifecycleService().isRunning())
        {
            throw new IllegalStateException("HazelCast was not initiated or shutdown");
        }
        // The map config is added to the running instance's own Config, keyed by the config's
        // name.
        mHazelCast.getConfig().addMapConfig(config);
    }

    public void configure(QueueConfig config)
    {
        if(mHazelCast==null || !mHazelCast.getLifecycleService().isRunning())
        {
            throw new IllegalStateException("HazelCast was not initiated or shutdown");
        }
        mHazelCast.getConfig().addQueueConfig(config);
    }

    public void configure(ExecutorConfig config)
    {
        if(mHazelCast==null || !mHazelCast.getLifecycleService().isRunning())
        {
            throw new IllegalStateException("HazelCast was not initiated or shutdown");
        }
        mHazelCast.getConfig().addExecutorConfig(config);
    }
}
