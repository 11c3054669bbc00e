// Stand-in for the nend mediation adapter: only the interstitial types the app asks for.
package com.google.ads.mediation.nend;

public final class NendAdapter {
    public enum InterstitialType { TYPE_NORMAL, TYPE_VIDEO }
}
