/*
 * Keeps one process-wide Dropwizard metrics registry and lets callers time code by handle:
 * startTimer opens a timer context, stores it under a random UUID and returns that id, and
 * stopTimer with the same id stops it and records the duration in the named timer. The handle map
 * is shared across threads and guarded by synchronizing on the map itself. Console and JMX
 * reporters publish the same registry and are switched on and off by their start and stop methods.
 */
package com.beltania.common;

import com.codahale.metrics.ConsoleReporter;
import com.codahale.metrics.JmxReporter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.Timer;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static monitoring utilities
 * <p>
 */
public class Mon {
    private final static Logger logger = LoggerFactory.getLogger(Mon.class);
    //static instance monitoring
    private static ConsoleReporter mConsoleReporter = null;
    private static JmxReporter mJmxReporter = null;
    private static MetricRegistry mMetricRegistry = new MetricRegistry();
    /**
     * Maps each UUID handle to its open Timer.Context; an entry lives from startTimer until the
     * matching stopTimer removes it.
     */
    private static HashMap mMetricTimerList = new HashMap<String,Timer.Context>();

    public static String startTimer(Class cls)
    {
        // MetricRegistry.name skips an empty part, so this timer is named by the class's full name
        // alone.
        return startTimer(cls,"");
    }

    public static String startTimer(Class cls,String name)
    {
        final Timer.Context context = mMetricRegistry.timer(MetricRegistry.name(cls, name)).time();
        String id = UUID.randomUUID().toString();
        synchronized (mMetricTimerList) {
            mMetricTimerList.put(id,context);
        }
        return id;
    }

    public static long stopTimer(String id)
    {
        long nanoDuration = 0;
        Timer.Context context;
        synchronized (mMetricTimerList) {
            // Removing rather than reading means a second stopTimer with the same id, or an
            // unknown id, finds nothing and returns 0.
            context = (Timer.Context)mMetricTimerList.remove(id);
        }
        if(context!=null)
        {
            nanoDuration = context.stop();
        }
        return nanoDuration;
    }

    public static void startConsoleReporter()
    {
        mConsoleReporter = ConsoleReporter.forRegistry(mMetricRegistry)
                .convertRatesTo(TimeUnit.SECONDS)
                .convertDurationsTo(TimeUnit.MILLISECONDS)
                .build();
        // Each call builds a new reporter that prints every 30 seconds, with rates per second and
        // durations in milliseconds.
        mConsoleReporter.start(30, TimeUnit.SECONDS);
        logger.info("Console reporter started");
    }

    public static void stopConsoleReporter()
    {
        if(mConsoleReporter!=null)
        {
            mConsoleReporter.stop();
            logger.info("Console reporter stopped");
        }
    }

    public static void startJMXReporter()
    {
        if(mJmxReporter==null)
        {
            mJmxReporter = JmxReporter.forRegistry(mMetricRegistry).build();
        }
        mJmxReporter.start();
        logger.info("JMX reporter started");
    }

    public static void stopJMXReporter()
    {
        if(mJmxReporter!=null) {
            mJmxReporter.stop();
            logger.info("JMX reporter stopped");
        }
    }
}
