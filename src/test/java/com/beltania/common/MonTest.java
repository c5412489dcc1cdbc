/*
 * Checks that a timer started through Mon measures elapsed time in nanoseconds and counts each
 * stop once. It also checks that the timer shows its count as a JMX bean while the reporter runs,
 * and that the bean goes away once the reporter stops.
 */
package com.beltania.common;

import static org.junit.Assert.*;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

public class MonTest {
    @Test
    public void timersAreMeasuredAndShownOverJmx() throws Exception {
        MBeanServer jmx = ManagementFactory.getPlatformMBeanServer();
        ObjectName timer = new ObjectName("metrics", "name", MonTest.class.getName() + ".deal");
        Mon.startJMXReporter();
        try {
            String id = Mon.startTimer(MonTest.class, "deal");
            Thread.sleep(5);
            // A 5 ms sleep is 5,000,000 ns, so the returned value is in nanoseconds.
            assertTrue(Mon.stopTimer(id) >= 5_000_000L);
            // Stopping the same id a second time returns 0 and leaves the count at one.
            assertEquals(0, Mon.stopTimer(id));
            assertEquals(1L, jmx.getAttribute(timer, "Count"));
        } finally {
            Mon.stopJMXReporter();
        }
        assertFalse(jmx.isRegistered(timer));
    }
}
