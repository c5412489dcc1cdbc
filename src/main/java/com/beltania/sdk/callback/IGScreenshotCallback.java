/*
 * Single-method listener that receives a screenshot status as a string.
 */
package com.beltania.sdk.callback;

public interface IGScreenshotCallback {
    void getScreenshotStatus(String status);
}
