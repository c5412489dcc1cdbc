// Stand-in for Google Play services' GoogleApiClient.
package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Builder ignores each API it is given; Play services registers them.
 */
public class GoogleApiClient {
    public static class Builder {
        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
