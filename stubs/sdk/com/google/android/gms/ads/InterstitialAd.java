// Stand-in for Google Mobile Ads' interstitial: loads a blank ad at once; show opens and closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private String m_unitId;
    private AdListener m_listener;
    private boolean m_loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String id) { m_unitId = id; }
    public void setAdListener(AdListener listener) { m_listener = listener; }
    public boolean isLoaded() { return m_loaded; }
    public ResponseInfo getResponseInfo() { return null; }

    public void loadAd(AdRequest request) {
        m_loaded = true;
        if (m_listener != null) m_listener.onAdLoaded();
    }

    /** A loaded ad is shown once: opened, then closed. */
    public void show() {
        if (!m_loaded) return;
        m_loaded = false;
        Log.i("InterstitialAd", "shown " + m_unitId);
        if (m_listener != null) m_listener.onAdOpened();
        if (m_listener != null) m_listener.onAdClosed();
    }
}
