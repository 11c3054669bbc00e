/*
 * Adds an Amazon APS header-bidding step in front of the AdMob banner that the superclass manages.
 * onCreate registers the APS SDK with the app context. onStart calls loadAdMob. The single
 * DTBAdRequest is held in adLoader. On success, its rendering bundle is passed as custom-event
 * extras to the AdMob AdView. On failure, it falls back to the superclass's plain AdMob load.
 * stopAutoRefresh stops and clears the request, and onStop, onDestroy and stopAdMob all call it.
 */
package unbalance;

import android.os.Bundle;
import android.util.Log;

import com.amazon.admob_adapter.APSAdMobCustomBannerEvent;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Amazon広告 Activityクラス
 *
 */
public abstract class AdAmazonActivity extends AdMobActivity {

    /** APPID : Amazon広告にアプリ追加時に割り当て */
    public static final String APS_APP_ID = "YOUR_APS_APP_ID";

    /** Slot UUID : 320x50バナー */
    public static final String APS_SLOT_320x50 = "YOUR_APS_SLOT_320x50_UUID";

    /** Slot UUID : 728x90バナー (未使用のため空) */
    public static final String APS_SLOT_728x90 = "";

    /** LOGCAT使用するか */
    private static boolean DEBUG = false;

    /** LOGCAT ログ出力　DEBUG使用時のみtrue時に出力 */
    private static void TRACE(String frm, Object... args) {
        // String.format runs only when DEBUG is true, but callers still build their argument
        // strings, including the concatenations in the callbacks below.
        if (DEBUG) Log.d(MainActivity.TAG_APP, String.format(frm, args));
    }


    /** Amazon 広告Loader */
    private DTBAdRequest adLoader;


    // ////////////////////////////////////////////////////////////////////
    // Applicationクラス・Activityライフサイクル制御

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onStart, so registration with the application context is in place
        // before loadAdMob builds any DTBAdRequest.
        AdRegistration.getInstance(APS_APP_ID, this.getApplicationContext());
        // The SDK is told that MRAID 1.0 through 3.0 are supported, under the custom MRAID policy.
        AdRegistration.setMRAIDSupportedVersions(new String[] {"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
        // Geolocation, SDK logging and test mode are all switched off for release use.
        AdRegistration.useGeoLocation(false);
        AdRegistration.enableLogging(false);
        AdRegistration.enableTesting(false);
    }


    @Override
    protected void onStart() {
        super.onStart();


        // 広告表示
        loadAdMob();
    }


    @Override
    protected void onStop() {
        stopAutoRefresh();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        stopAutoRefresh();
        super.onDestroy();
    }


    // ////////////////////////////////////////////////////////////////////
    // Admob制御

    /**
     * 広告ロード
     *
     * <pre>
     * ※各画面にて初回広告ロードはここで行う
     *  Amazon広告の読み込みに失敗した場合はAdMobで読み込む
     * </pre>
     */
    @Override
    void loadAdMob() {
        AdView adView = getAdView();

        // isAdStarted comes from the superclass; while it is false, no Amazon or AdMob request is
        // made.
        if (!isAdStarted()) {
            TRACE("adMob停止中");
            return;
        }

        if (adView == null) return;
        // A non-null adLoader means a request is already running with auto-refresh, so repeat
        // calls, such as each onStart, return here. The field goes back to null only in
        // stopAutoRefresh.
        if (adLoader != null) return;

        AdSize adSize = adView.getAdSize();
        TRACE("loadAdMob: adSize=%s slotUUID='%s'", adSize.toString(), APS_SLOT_320x50);

        adLoader = new DTBAdRequest();
        // The slot size is read from the AdView. A BANNER view gives 320x50, which pairs with the
        // 320x50 slot UUID.
        adLoader.setSizes(new DTBAdSize(adSize.getWidth(), adSize.getHeight(),
                                    APS_SLOT_320x50));
        // The loader is asked to refresh on its own with an interval of 45, so one request keeps
        // delivering bids until stop() is called.
        adLoader.setAutoRefresh(45);

        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError error) {
                TRACE("[ERROR] DTBAdCallback.onFailure: Failed to load the ad error=" + error.getMessage());
                // The qualified super call skips this override. Calling loadAdMob plainly would
                // come back here and return early, because adLoader is still set.
                AdAmazonActivity.super.loadAdMob();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                TRACE("DTBAdCallback.onSuccess: dtbAdResponse=" + dtbAdResponse.toString());

                // The APS rendering bundle goes to APSAdMobCustomBannerEvent as custom-event
                // extras, so AdMob mediation can render the Amazon bid in the same AdView.
                Bundle customEventExtras = dtbAdResponse.getRenderingBundle();
                AdRequest adRequest = new AdRequest.Builder()
                        .addCustomEventExtrasBundle(APSAdMobCustomBannerEvent.class, customEventExtras)
                        .build();

                // This uses the adView captured at the start of loadAdMob, not a fresh getAdView()
                // result.
                adView.loadAd(adRequest);
            }
        });
    }

    @Override
    void stopAdMob() {
        // The Amazon loader is stopped before the superclass stops the AdMob banner.
        stopAutoRefresh();
        super.stopAdMob();
    }


    @Override
    void stopAdMobNoStopLoader() {
        // Unlike stopAdMob, this leaves adLoader running, so Amazon auto-refresh continues.
        super.stopAdMobNoStopLoader();
    }

    /**
     * Amazon広告リソース解放
     */
    void stopAutoRefresh() {
        // The null check makes repeat calls do nothing, so onStop followed by onDestroy stops the
        // loader only once. Nulling the field lets the next loadAdMob create a new request.
        if (adLoader != null) {
            TRACE("stopAutoRefresh");
            adLoader.stop();
            adLoader = null;
        }
    }
}
