package com.beltania.common;

/**
 * Lifecycle of a long-running component.
 */
public interface Service {
    boolean start();

    void stop();

    boolean isRunning();
}
