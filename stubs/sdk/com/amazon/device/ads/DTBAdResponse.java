// Stand-in for Amazon's ad SDK bid answer; none is ever given here.
package com.amazon.device.ads;

import android.os.Bundle;

public final class DTBAdResponse {
    private final Bundle m_bundle;

    DTBAdResponse(Bundle bundle) { m_bundle = bundle; }

    public Bundle getRenderingBundle() { return m_bundle; }
}
