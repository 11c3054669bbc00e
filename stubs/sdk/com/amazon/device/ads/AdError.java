// Stand-in for Amazon's ad SDK error.
package com.amazon.device.ads;

public final class AdError {
    private final String m_message;

    AdError(String message) { m_message = message; }

    public String getMessage() { return m_message; }
}
