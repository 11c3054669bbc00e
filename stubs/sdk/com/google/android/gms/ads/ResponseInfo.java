// Stand-in for Google Mobile Ads' response facts: which adapter served the ad.
package com.google.android.gms.ads;

public final class ResponseInfo {
    private final String m_adapter;

    public ResponseInfo(String adapter) { m_adapter = adapter; }

    public String getMediationAdapterClassName() { return m_adapter; }
}
