/*
 * Receives rewarded-video status strings such as INIT, SUCCESS and CLOSE.
 */
package com.beltania.sdk.callback;

public interface IGAdsCallback {
    void getRewardVideosStatus(String status);
}
