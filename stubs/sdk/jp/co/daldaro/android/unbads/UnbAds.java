// Stand-in for the UnbAds ad library: no download from the ad server here; every setting asks
// for an interstitial.
package jp.co.daldaro.android.unbads;

import android.app.Activity;
import android.content.Context;

public class UnbAds {
    public static final int VERSION = 1;

    public interface Delegate {
        void onStart(Activity activity, DelegateType type);
        void onStop(Activity activity, DelegateWhich which);
    }

    public enum DelegateType { Ads, All }
    public enum DelegateWhich { Close, Next }

    private static UnbAds s_obj;

    public int m_settingID;
    private final Context m_context;
    private String m_url;

    private UnbAds(Context context) { m_context = context; }

    public static void start(Context context) { s_obj = new UnbAds(context); }
    public static UnbAds obj() { return s_obj; }

    public void startDownload(String url) { m_url = url; }

    public void startSetting(int settingId, Activity activity, Delegate delegate) {
        m_settingID = settingId;
        delegate.onStart(activity, DelegateType.Ads);
    }

    public int getVersion() { return VERSION; }
}
