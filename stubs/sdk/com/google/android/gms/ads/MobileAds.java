// Stand-in for Google Mobile Ads' start-up: it keeps the app id it is given.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    static String s_appId;

    public static void initialize(Context context, String appId) { s_appId = appId; }
}
