// Stand-in for Amazon's ad SDK bid request: no Amazon bid can be had here, so every load fails.
package com.amazon.device.ads;

public final class DTBAdRequest {
    private DTBAdSize[] m_sizes;
    private int m_refreshSeconds;

    public void setSizes(DTBAdSize... sizes) { m_sizes = sizes; }
    public void setAutoRefresh(int seconds) { m_refreshSeconds = seconds; }

    public void loadAd(DTBAdCallback callback) {
        callback.onFailure(new AdError("no bid: ad server not reachable"));
    }

    /** Ends the auto refresh. */
    public void stop() { m_refreshSeconds = 0; }
}
