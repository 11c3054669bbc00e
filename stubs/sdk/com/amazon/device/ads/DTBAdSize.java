// Stand-in for Amazon's ad SDK slot size.
package com.amazon.device.ads;

public final class DTBAdSize {
    final int m_width;
    final int m_height;
    final String m_slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        m_width = width;
        m_height = height;
        m_slotUUID = slotUUID;
    }
}
