/*
 * Wraps a sharded Jedis connection pool as a Service: start decodes a JSON config file into
 * RedisConfig and builds the pool, and stop closes it. getMap hands out IMap views that turn
 * java.util.Map calls into commands on one Redis hash. getLock hands out ILock objects that
 * implement Lock with SET NX EX on a "<name>_lock" key. Locks are cached by thread id and name in
 * a map guarded by its own monitor, and a scheduler created in start prunes spent locks every five
 * minutes. Both views hold the pool weakly and borrow one connection per call, returning it in
 * finally; getMap and getLock throw IllegalStateException while the pool field is null.
 */
package com.beltania.common.data;

import com.beltania.common.Service;
import com.beltania.common.io.Encoder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisShardInfo;
import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

public class Redis implements Service
{

    private static final Logger logger = LoggerFactory.getLogger(Redis.class);

    @Override
    public boolean isRunning() {
        ShardedJedisPool jedisPool = mJedisPool;
        return (jedisPool != null) && (!jedisPool.isClosed());
    }

    /**
     * Settings that start decodes from the config file; the initialisers give port 6379, database
     * 0 and 128 pooled connections, and start builds the shard URL from host, port and database.
     */
    public static class RedisConfig {

        private String redisHost = null;

        private int redisPort = 6379;

        public int redisDB = 0;

        public int redisConnectionPoolSize = 128; // default for now

        // hide the constructor since this is meant to be initalized from a config file
        private RedisConfig() {}

        /**
         * Returns the host name specified in the configuration.
         * @return Hostname/Address of Redis;
         */
        public String getRedisHost() {
            return redisHost;
        }

        /**
         * Returns the port specified in the configuration.
         * @return Redis Port;
         */
        public int getRedisPort() {
            return redisPort;
        }

        /**
         * Returns the database instance configured.
         * @return Redis database;
         */
        public int getRedisDB() {
            return redisDB;
        }

        /**
         * Returns the connection pool size
         * @return Redis connection pool size
         */
        public int getRedisConnectionPoolSize()
        {
            return redisConnectionPoolSize;
        }
    }

    /**
     * A Lock held as a Redis key whose value is "timestamp:info", written only if absent and
     * expiring after EXPIRE seconds even if unlock is never called. unlock deletes the key only
     * when it still holds this instance's value. Every method is synchronized on the instance.
     */
    public static class ILock implements Lock {

        /**
         * Milliseconds that the no-argument tryLock waits.
         */
        public static final long DEFAULT_TIME_OUT = 5000;

        /**
         * Seconds passed to EX, so Redis drops the key 30 seconds after it was set.
         */
        public static final int EXPIRE = 30;

        /**
         * Set at the start of each tryLock call and stored in the key with mInfo; unlock compares
         * against it to tell its own value from another holder's.
         */
        private long mLockTimestamp;

        private String mKey;

        private WeakReference<ShardedJedisPool> mPool;

        /**
         * Set once the SET succeeds and never cleared; unlock marks the instance unusable instead.
         */
        private boolean mLocked;

        /**
         * Cleared by unlock; getLock then builds a fresh instance and the pruning task in start
         * drops this one.
         */
        private boolean mUsable;

        private String mInfo;

        public boolean isMUsable() {
            return mUsable;
        }

        public ILock(String key, String info, ShardedJedisPool jedispool)
        {
            // The suffix keeps the lock key apart from other data named by the same name, e.g.
            // "orders" becomes "orders_lock".
            mKey = key + "_lock";
            mLocked = false;
            // Held weakly; once the pool is collected, tryLock returns false and unlock skips
            // Redis.
            mPool = new WeakReference<>(jedispool);
            mUsable = true;
            mInfo = info;
        }

        @Override
        public synchronized boolean tryLock(long wait, TimeUnit timeUnit) throws InterruptedException
        {
            // Polls every 50 ms while the remainder is at least zero: a 5000 ms wait gives 101
            // attempts at 5000, 4950 … 0, a 0 wait gives one attempt, and a negative wait gives
            // none.
            long waitRemainder = timeUnit.toMillis(wait);
            // Taken once per call, so every attempt in this call writes the same value that unlock
            // later matches.
            mLockTimestamp = System.currentTimeMillis();

            logger.debug("Info of this trylock: " + mInfo + ":T=" + Thread.currentThread().getId());

            ShardedJedisPool jedisPool = mPool.get();
            if (jedisPool != null)
            {
                ShardedJedis jedis = jedisPool.getResource();
                try
                {
                    try
                    {
                        while ((jedis != null) && (waitRemainder >= 0) && (!mLocked))
                        {
                            // NX writes only when the key is absent; the reply is "OK" on success
                            // and null when another holder has it.
                            String result = jedis.set(mKey, mLockTimestamp + ":" + mInfo, "NX", "EX", EXPIRE);

                            if ((result != null) && (result.equals("OK")))
                            {
                                mLocked = true;
                                return true;
                            }

                            waitRemainder -= 50;
                            Thread.sleep(50);
                        }
                    }
                    catch (Exception e)
                    {
                        // Any failure here, a Redis error or an interrupted sleep, surfaces as
                        // this InterruptedException without the original cause.
                        throw new InterruptedException("Locking error");
                    }
                    // Logs the current holder's value while the connection is still open, before
                    // it goes back to the pool; only on a timeout, since after a Redis error the
                    // read would throw in place of the InterruptedException.
                    if ((jedis != null) && (!mLocked))
                    {
                        logger.error("Existing lock = <" + mKey + ">" + jedis.get(mKey));
                    }
                    return false;
                }
                finally
                {
                    // Runs on every path, including the early return true, so the borrowed
                    // connection always goes back to the pool.
                    if (jedis != null)
                    {
                        jedis.close();
                    }
                }
            }
            return false;
        }

        @Override
        public synchronized boolean tryLock()
        {
            try
            {
                // Because InterruptedException here also stands for Redis errors, both are printed
                // and reported as a failed attempt.
                return tryLock(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public synchronized void lock()
        {
            try
            {
                // Waits at most 50 seconds instead of blocking forever. The mLocked test lets an
                // instance that already holds the lock call lock again without throwing, since
                // tryLock returns false once mLocked is true.
                if (!tryLock(50000, TimeUnit.MILLISECONDS) && !mLocked)
                {
                    throw new IllegalStateException("Could not acquire lock " + mKey);
                }
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag so callers further up can still see it after the
                // wrap into IllegalStateException.
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Locking failed for " + mKey, e);
            }
        }

        @Override
        public synchronized void lockInterruptibly() throws InterruptedException {
            throw new IllegalStateException("Not implemented");
        }

        @Override
        public synchronized void unlock()
        {
            logger.debug("Info of this unlock: " + mInfo + ":T=" + Thread.currentThread().getId());
            ShardedJedisPool jedisPool = mPool.get();
            if (jedisPool != null)
            {
                ShardedJedis jedis = jedisPool.getResource();
                if (jedis != null)
                {
                    try
                    {
                        // Skips Redis when this instance never acquired the key. The value check
                        // leaves the key alone if it expired and another holder has since set it.
                        if (mLocked)
                        {
                            String lock = jedis.get(mKey);
                            if ((lock != null) && (lock.equals(mLockTimestamp + ":" + mInfo)))
                            {
                                jedis.del(mKey);
                            }
                        }
                    }
                    finally
                    {
                        jedis.close();
                    }
                }
            }
            // Marked spent even when the pool is gone or the lock was never held.
            mUsable = false;
        }

        @Override
        public Condition newCondition() {
            throw new IllegalStateException("Not implemented");
        }
    }

    /**
     * A Map view over the Redis hash named mMapName. Nothing is cached locally, so each call reads
     * or writes Redis at call time. Calls throw IllegalStateException once the pool is closed or
     * collected; containsValue, values and entrySet always throw.
     */
    public static class IMap implements Map<String, String>
    {

        private WeakReference<ShardedJedisPool> mPool = null;

        private String mMapName = null;

        public IMap(ShardedJedisPool pool, String mapName) {
            mPool = new WeakReference<>(pool);
            mMapName = mapName;
        }

        @Override
        public int size()
        {
            ShardedJedisPool pool = mPool.get();
            if ((pool == null) || (pool.isClosed())) {
                throw new IllegalStateException("Not connected to redis");
            }

            int size = 0;
            ShardedJedis jedis = pool.getResource();
            if (jedis != null) {
                try {
                    Long jsize = jedis.hlen(mMapName);
                    if (jsize != null) {
                        size = jsize.intValue();
                    }
                }
                finally
                {
                    jedis.close();
                }
            }
            return size;
        }

        @Override
        public boolean isEmpty() {
            return (size() == 0);
        }

        @Override
        public boolean containsKey(Object key)
        {
            ShardedJedisPool pool = mPool.get();
            if ((pool == null) || (pool.isClosed())) {
                throw new IllegalStateException("Not connected to redis");
            }

            ShardedJedis jedis = pool.getResource();
            if (jedis != null) {
                try {
                    // String.valueOf turns any key into its string form, and a null key is looked
                    // up as "null".
                    return jedis.hexists(mMapName, String.valueOf(key));
                }
                finally
                {
                    jedis.close();
                }
            }
            return false;
        }

        @Override
        public boolean containsValue(Object value)
        {
            throw new IllegalStateException("Not implemented");
        }

        @Override
        public String get(Object key)
        {
            ShardedJedisPool pool = mPool.get();
            if ((pool == null) || (pool.isClosed())) {
                throw new IllegalStateException("Not connected to redis");
            }

            ShardedJedis jedis = pool.getResource();
            if (jedis != null) {
                try {
                    return jedis.hget(mMapName, String.valueOf(key));
                }
                finally {
                    jedis.close();
                }
            }
            return null;
        }

        @Override
        public String put(String key, String value)
        {
            ShardedJedisPool pool = mPool.get();
            if ((pool == null) || (pool.isClosed())) {
                throw new IllegalStateException("Not connected to redis");
            }

            ShardedJedis jedis = pool.getResource();
            if (jedis != null) {
                try {
                    jedis.hset(mMapName, key, value);
                }
                finally {
                    jedis.close();
                }
            }
            // Returns the value just written; no read happens before hset, so the previous value
            // is not reported.
            return value;
        }

        @Override
        public String remove(Object key)
        {
            ShardedJedisPool pool = mPool.get();
            if ((pool == null) || (pool.isClosed())) {
                throw new IllegalStateException("Not connected to redis");
            }

            String value = null;
            ShardedJedis jedis = pool.getResource();
            if (jedis != null) {
                try {
                    // Read before the delete so the removed value can be returned; a missing field
                    // gives null.
                    value = jedis.hget(mMapName, String.valueOf(key));
                    jedis.hdel(mMapName, String.valueOf(key));
                }
                finally {
                    jedis.close();
                }
            }
            return value;
        }

        @Override
        public void putAll(Map<? extends String, ? extends String> map)
        {
            ShardedJedisPool pool = mPool.get();
            if ((pool == null) || (pool.isClosed())) {
                throw new IllegalStateException("Not connected to redis");
            }

            ShardedJedis jedis = pool.getResource();
            if (jedis != null) {
                try {
                    // One hset per entry, all over the same borrowed connection.
                    for (Map.Entry<? extends String, ? extends String> entry : map.entrySet()) {
                        jedis.hset(mMapName, entry.getKey(), entry.getValue());
                    }
                }
                finally {
                    jedis.close();
                }
            }
        }

        @Override
        public void clear()
        {
            ShardedJedisPool pool = mPool.get();
            if ((pool == null) || (pool.isClosed())) {
                throw new IllegalStateException("Not connected to redis");
            }

            ShardedJedis jedis = pool.getResource();
            if (jedis != null) {
                try {
                    // removing the hash key drops every field of the map
                    jedis.del(mMapName);
                }
                finally {
                    jedis.close();
                }
            }
        }

        @Override
        public Set<String> keySet()
        {
            ShardedJedisPool pool = mPool.get();
            if ((pool == null) || (pool.isClosed())) {
                throw new IllegalStateException("Not connected to redis");
            }

            ShardedJedis jedis = pool.getResource();
            if (jedis != null) {
                try {
                    return jedis.hkeys(mMapName);
                }
                finally {
                    jedis.close();
                }
            }
            // Empty result only when no connection could be borrowed.
            return new HashSet<>();
        }

        @Override
        public Collection<String> values()
        {
            throw new IllegalStateException("Not implemented");
        }

        @Override
        public Set<Map.Entry<String, String>> entrySet()
        {
            throw new IllegalStateException("Not implemented");
        }

    }

    /**
     * Null before start, after a failed config read, and after stop.
     */
    private ShardedJedisPool mJedisPool = null;

    private RedisConfig mConfig = null;

    private String mConfigFilePath = "";

    /**
     * Keyed by "<thread id>:<name>", e.g. thread 12 asking for "orders" uses "12:orders"; its
     * monitor guards access from getLock and the pruning task.
     */
    private final Map<String, ILock> mLockMap = new HashMap<>();

    private ScheduledExecutorService mScheduler = null;

    public Redis(String configFilePath)
    {
        mConfigFilePath = configFilePath;
    }

    public Map<String, String> getMap(String mapName)
    {
        ShardedJedisPool jedisPool = mJedisPool;
        if (jedisPool == null) {
            throw new IllegalStateException("Jedis was not initiated or shutdown");
        }
        // A new view each call; views over the same name share only the Redis hash.
        return new IMap(jedisPool, mapName);
    }

    /**
     * Repeated calls from one thread with one name return the same instance until it is unlocked,
     * so they share its mLocked state; a cached lock keeps the info it was created with. Other
     * threads get their own instances and contend through Redis.
     */
    public Lock getLock(String name, String info)
    {
        synchronized (mLockMap)
        {
            if (mJedisPool == null)
            {
                throw new IllegalStateException("Jedis was not initiated or shutdown");
            }
            ILock lock = mLockMap.get(Thread.currentThread().getId() + ":" + name);
            if ((lock == null) || (!lock.isMUsable()))
            {
                lock = new ILock(name, info, mJedisPool);
                mLockMap.put(Thread.currentThread().getId() + ":" + name, lock);
            }
            return lock;
        }
    }

    @Override
    public boolean start()
    {
        // The scheduler and the pool are each created only if absent, so calling start again
        // leaves running parts alone.
        if (mScheduler == null)
        {
            mScheduler = Executors.newSingleThreadScheduledExecutor();
            // After a first delay of five minutes and then every five minutes, removes locks whose
            // unlock has run.
            mScheduler.scheduleAtFixedRate(new Runnable()
            {
                @Override
                public void run()
                {
                    synchronized (mLockMap)
                    {
                        Iterator<Map.Entry<String, ILock>> entries = mLockMap.entrySet().iterator();

                        while (entries.hasNext())
                        {

                            Map.Entry<String, ILock> entry = entries.next();
                            if ((entry != null) && (!entry.getValue().isMUsable()))
                            {
                                entries.remove();
                            }
                        }
                    }
                }
            }, 5, 5, TimeUnit.MINUTES);
        }

        if (mJedisPool == null)
        {
            logger.info("Connecting to redis");
            try
            {
                // Only an IOException is caught below; then the pool stays null and start still
                // returns true.
                mConfig = Encoder.jsonDecode(FileUtils.readFileToString(new File(mConfigFilePath)), RedisConfig.class);
                final JedisPoolConfig poolConfig = new JedisPoolConfig();
                poolConfig.setMaxTotal(mConfig.getRedisConnectionPoolSize());
                poolConfig.setMaxIdle(60000);
                // A borrower waits up to 10 seconds for a free connection when all are in use.
                poolConfig.setMaxWaitMillis(10000L);
                mJedisPool = new ShardedJedisPool(poolConfig, Arrays.asList(new JedisShardInfo("redis://" + mConfig.getRedisHost() + ":" + mConfig.getRedisPort() + "/" + mConfig.getRedisDB())));
                logger.info("Connected to redis");
            }
            catch (IOException ioe)
            {
                logger.error("Reading config failed", ioe);
            }
        }
        return (true);
    }

    @Override
    public void stop()
    {
        if (mJedisPool != null)
        {
            logger.info("Disconnecting from redis");
            mJedisPool.close();
            mJedisPool = null;
            logger.info("Disconnected from redis");
        }
        if (mScheduler != null)
        {
            mScheduler.shutdown();
            mScheduler = null;
        }
    }

}
