// Stand-in for Amazon's ad SDK registration: it keeps the settings it is given.
package com.amazon.device.ads;

import android.content.Context;

/**
 * The context is ignored; unlike the real SDK, getInstance starts nothing and only records the app
 * id.
 */
public final class AdRegistration {
    static String s_appId;
    static String[] s_mraidVersions;
    static MRAIDPolicy s_mraidPolicy;
    static boolean s_geoLocation;
    static boolean s_logging;
    static boolean s_testing;
    private static final AdRegistration s_instance = new AdRegistration();

    public static AdRegistration getInstance(String appId, Context context) {
        s_appId = appId;
        return s_instance;
    }

    public static void setMRAIDSupportedVersions(String[] versions) { s_mraidVersions = versions; }
    public static void setMRAIDPolicy(MRAIDPolicy policy) { s_mraidPolicy = policy; }
    public static void useGeoLocation(boolean use) { s_geoLocation = use; }
    public static void enableLogging(boolean enable) { s_logging = enable; }
    public static void enableTesting(boolean enable) { s_testing = enable; }
}
