// Stand-in for Google Mobile Ads' banner view: a plain solid box that "loads" a blank ad at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize m_size;
    private String m_unitId;
    private AdListener m_listener;
    private boolean m_paused;
    private boolean m_destroyed;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(0xFF9E9E9E);
    }

    public void setAdSize(AdSize size) { m_size = size; }
    public AdSize getAdSize() { return m_size; }
    public void setAdUnitId(String id) { m_unitId = id; }
    public void setAdListener(AdListener listener) { m_listener = listener; }
    public ResponseInfo getResponseInfo() { return null; }

    /** Answers onAdLoaded with a blank ad, unless the view is paused or destroyed. */
    public void loadAd(AdRequest request) {
        if (!m_paused && !m_destroyed && m_listener != null) m_listener.onAdLoaded();
    }

    public void pause() { m_paused = true; }
    public void resume() { m_paused = false; }

    public void destroy() {
        m_destroyed = true;
        m_listener = null;
    }
}
