// Stand-in for Google Mobile Ads' ad sizes, in dp.
package com.google.android.gms.ads;

/**
 * Only three fixed sizes here; the library also has smart and fluid ones.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    private final int m_width;
    private final int m_height;

    public AdSize(int width, int height) {
        m_width = width;
        m_height = height;
    }

    public int getWidth() { return m_width; }
    public int getHeight() { return m_height; }

    @Override
    public String toString() { return m_width + "x" + m_height; }
}
