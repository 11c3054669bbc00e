// Stand-in for the nend mediation adapter's extras: keeps the interstitial type in a Bundle.
package com.google.ads.mediation.nend;

import android.os.Bundle;

public final class NendExtrasBundleBuilder {
    private NendAdapter.InterstitialType m_type = NendAdapter.InterstitialType.TYPE_NORMAL;

    public NendExtrasBundleBuilder setInterstitialType(NendAdapter.InterstitialType type) {
        m_type = type;
        return this;
    }

    public Bundle build() {
        Bundle bundle = new Bundle();
        bundle.putString("key_interstitial_type", m_type.name());
        return bundle;
    }
}
