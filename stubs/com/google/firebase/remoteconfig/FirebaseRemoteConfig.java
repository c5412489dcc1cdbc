// Stand-in for Firebase Remote Config: fetches nothing, activates at once.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

/**
 * Settings are ignored; fetchAndActivate completes true at once, with no fetch from the server.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return new Task<>(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return new Task<>(true);
    }
}
