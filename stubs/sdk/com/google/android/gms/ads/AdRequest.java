// Stand-in for Google Mobile Ads' ad request: it keeps the extras bundles it is given.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    public @interface ErrorCode {}

    private final Map<Class<?>, Bundle> m_extras;

    private AdRequest(Map<Class<?>, Bundle> extras) { m_extras = extras; }

    public static final class Builder {
        private final Map<Class<?>, Bundle> m_extras = new HashMap<>();

        public Builder addCustomEventExtrasBundle(Class<?> adapter, Bundle extras) {
            m_extras.put(adapter, extras);
            return this;
        }

        /**
         * Network and custom event extras share one map here, unlike Google Mobile Ads, which
         * keeps them apart.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            m_extras.put(adapter, extras);
            return this;
        }

        public AdRequest build() { return new AdRequest(new HashMap<>(m_extras)); }
    }
}
