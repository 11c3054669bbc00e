/*
 * Wraps one AdMob InterstitialAd. start creates it lazily and immediately begins the first load.
 * Each load asks the nend adapter for a video interstitial. show displays the ad once it is
 * loaded; otherwise it reloads only if the last load failed. Closing an ad triggers a reload for
 * the next show. release detaches the listener and drops the ad, so a later start builds a fresh
 * one.
 */
package unbalance;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.nend.NendAdapter;
import com.google.ads.mediation.nend.NendExtrasBundleBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.ResponseInfo;

/**
 * admob Interstitial-Ad制御クラス
 * Activityと連携しライフサイクルに沿って広告管理
 * 
 *
 */
public class AdInterstitial {
    static boolean DEBUG = false;

    /**
     * String.format runs only when DEBUG is true.
     */
    static void TRACE(String frm, Object... args) {
        if (DEBUG) Log.d(MainActivity.TAG_APP, String.format(frm, args));
    }

    private InterstitialAd interstitial = null;
    private Context m_this;
    private String m_uid;   // 広告コード
    /**
     * Set by a failed load and cleared in show once a retry is issued; it decides whether show may
     * start another load.
     */
    private boolean m_LoadError = false;

    // コンストラクタ
    public AdInterstitial(Context context, String uid) {
        m_this = context;
        m_uid = uid;
    }

    /**
     * 広告作成、有効
     *
     */
    void start() {
        // Repeat calls do nothing while an ad object exists, so only the first start triggers the
        // initial load.
        if (interstitial == null) {
            interstitial = new InterstitialAd(m_this);
            interstitial.setAdUnitId(m_uid);

            interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    // 全面広告の読み込み完了コールバック
                    if (interstitial == null) return;
                    TRACE("全面広告が読み込まれました。:%s", getStringMediationAdapterClassName());
                }

                @Override
                public void onAdFailedToLoad(@AdRequest.ErrorCode int errorCode) {
                    // 全面広告の読み込みエラーコールバック
                    if (interstitial != null) {
                        TRACE("全面広告onAdFailedToLoad :%s", getStringMediationAdapterClassName());
                        // The error codes are only logged; recovery is left to show.
                        switch (errorCode) {
                            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                TRACE("Internal error");
                                break;
                            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                TRACE("Invalid request");
                                break;
                            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                TRACE("Network Error");
                                break;
                            case AdRequest.ERROR_CODE_NO_FILL:
                                TRACE("No fill");
                                break;
                        }
                    }
                    // The flag is set even when interstitial is already null, but load ignores it
                    // in that case.
                    m_LoadError = true;
                }

                public void onAdLeftApplication() {
                    TRACE("他のアプリが開かれました。");
                }

                // 全面広告が開かれた場合に呼び出されます。
                public void onAdOpened() {
                    TRACE("全面広告が開かれました。");
                }

                public void onAdClosed() {
                    // 全面広告が閉じられたときのコールバック
                    TRACE("全面広告が閉じられました。");

                    // Reloading on close means the next show can display a new ad without calling
                    // start again.
                    load();
                }
            });
            // 広告を読み込む
            load();
        }
    }

    /**
     * 全面広告ロード
     *
     */
    void load() {
        if (interstitial == null) return;

        // 広告を読み込む
        // These extras apply only to the nend adapter and ask for a video interstitial.
        Bundle extras = new NendExtrasBundleBuilder()
                .setInterstitialType(NendAdapter.InterstitialType.TYPE_VIDEO)
                .build();
        // The nend extras are keyed to NendAdapter, so other mediated networks receive a plain
        // request.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(NendAdapter.class, extras)
                .build();
        interstitial.loadAd(adRequest);
    }

    /**
     * 全面広告有効
     *
     */
    void show() {
        if (interstitial == null) return;

        if (interstitial.isLoaded()) {
            interstitial.show();
            TRACE("広告を表示しました。");

        } else {
            TRACE("広告がまだ読み込まれていません。");
            // A load that is still pending is left alone; only a load that has failed is retried,
            // which avoids duplicate requests.
            if (m_LoadError) {
                load();
                // If the retry also fails, onAdFailedToLoad sets the flag again, so the next show
                // tries once more.
                m_LoadError = false;
            }
        }
    }

    /**
     * 解放
     *
     */
    void release() {
        if (interstitial != null) {
            // Detaching the listener stops onAdClosed from reloading. Nulling the field makes load
            // and show no-ops until start runs again.
            interstitial.setAdListener(null);
            interstitial = null;
        }
    }


    /**
     * アダプタークラス取得 配信された広告を配信したアダプターのクラス名を取得
     * @return 情報 
     */
    private String getStringMediationAdapterClassName() {
        // The placeholder text is returned when there is no ad or no response yet.
        if (interstitial != null) {
            ResponseInfo resp = interstitial.getResponseInfo();
            if (resp != null)
                return resp.getMediationAdapterClassName();
        }
        return "MediationAdapterClassName null";
    }
}
