/*
 * Manages one AdMob AdView inside a full-window RelativeLayout laid over the Activity's content.
 * m_nAdType picks the position through showAdViewLayout; TYPE_NONE parks the view above the top
 * edge. start creates the view once, hidden. The first onAdLoaded reveals it if a type is already
 * set; after that, show() applies the type with a short slide animation. suspend, resume, load and
 * release(true) pass lifecycle calls to the AdView, and each does nothing until start has created
 * the layout and the view.
 */
package unbalance;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.ResponseInfo;

/**
 * admob banner-ad制御クラス
 * Activityと連携しライフサイクルに沿って広告管理
 * 広告の表示非表示、アニメーションを行う
 *
 */
public class AdBanner {
    static boolean DEBUG = false;

    /**
     * String.format runs only when DEBUG is true.
     */
    static void TRACE(String frm, Object... args) {
        if (DEBUG) Log.d(MainActivity.TAG_APP, String.format(frm, args));
    }

    // 広告タイプ　 0:なし(画面外上部)　1:中央下　2:右上 3:中央
    static final int TYPE_NONE  = 0;
    /**
     * Position types are compared with m_nAdType; any value other than these three falls to the
     * off-screen default layout.
     */
    static final int TYPE_B_C   = 1;
    static final int TYPE_T_R   = 2;
    static final int TYPE_C_C   = 3;
    // 広告サイズ
    static final int ST_320_050  = 0;
    static final int ST_300_250  = 1;   // 画面中央広告用
    static final int ST_728_090  = 2;   // タイトル画面広告用

    /**
     * Holds one of the ST_ constants; it picks the AdSize in start and the dp sizes in getAdWidth
     * and getAdHeight.
     */
    private int m_adSizeType;
    /**
     * Must be an Activity, because start casts it to call addContentView.
     */
    private Context m_this;
    private RelativeLayout m_adViewLayout;
    private String m_uid;   // 広告コード
    private String m_nName;   // 広告名用
    private AdView m_adView = null;
    /**
     * Checked whenever the layout is applied, so call setAdType before show or stop to move the
     * view.
     */
    private int m_nAdType;   // 有効時の表示タイプ完了時に型反映
    /**
     * While true, show() does nothing visible; the first onAdLoaded applies the position and then
     * clears the flag.
     */
    private boolean m_bFirst = true; // 起動時、オートで1つめが読み込まれるので無視する対応

    private boolean m_bFirstError = false;    // 広告読み込みエラー発生フラグ


    /**
     *  コンストラクタ
     *
     * @param context
     * @param uid 広告ユニットID
     * @param size
     * @param nname (空の場合もある)
     */
    public AdBanner(Context context , String uid, int size, String nname) {
        m_this = context;
        m_uid = uid;
        m_adSizeType = size;
        m_nName = nname;

        m_bFirstError = false;
        // Every banner starts as TYPE_NONE, which means hidden above the screen, until a caller
        // sets a type.
        setAdType(AdBanner.TYPE_NONE);

        // A medium rectangle builds its view at once and clears m_bFirst, so its first load never
        // shows itself; only show() makes it visible. Other sizes wait for a start() call.
        if (m_adSizeType == ST_300_250) {
            m_bFirst = false;
            // いますぐ作ってしまう
            start();
        }
    }

    public AdView getAdView() {
        return m_adView;
    }

    public boolean isAdType(int a) {
        return (m_nAdType == a);
    }

    public void setAdType(int a) {
        m_nAdType = a;
    }

    /**
     * 広告サイズの幅を取得
     *
     * @return Dp サイズ
     */
    public int getAdWidth() {
        // Sizes are in dp: 300 for MEDIUM_RECTANGLE, 728 for LEADERBOARD, and 320 for BANNER,
        // which covers ST_320_050 and any unknown size value.
        if (m_adSizeType == ST_300_250) {
            return AdSize.MEDIUM_RECTANGLE.getWidth();
        } else if (m_adSizeType == ST_728_090) {
            return AdSize.LEADERBOARD.getWidth();
        }
        return AdSize.BANNER.getWidth();
    }

    /**
     *
     * 広告サイズの高さを取得
     *
     * @return Dp サイズ
     */
    public int getAdHeight() {
        if (m_adSizeType == ST_300_250) {
            return AdSize.MEDIUM_RECTANGLE.getHeight();
        } else if (m_adSizeType == ST_728_090) {
            return AdSize.LEADERBOARD.getHeight();
        }
        return AdSize.BANNER.getHeight();
    }

    /**
     * 広告表示
     */
    void showAdViewLayout() {
        int nWidth = getAdWidth();
        int nHeight = getAdHeight();

        // px：ピクセル長さ (デバイスのディスプレイ密度によって変化)
        // sp：Scale-independent（拡大縮小）ピクセル (フォントサイズのみに利用可能)
        // dp：density（密度）ピクセル (density-dependent（密度非依存）ピクセルとも呼ばれる)

        // dpからpx変換
        nWidth  = (int)(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, nWidth, m_this.getResources().getDisplayMetrics()));
        // At a density of 2.0, a 320x50 dp banner becomes 640x100 px.
        nHeight = (int)(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, nHeight, m_this.getResources().getDisplayMetrics()));

        // 広告位置決定
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(nWidth, nHeight);
        TRACE("タイプ:%d", m_nAdType);
        switch (m_nAdType) {
            case AdBanner.TYPE_B_C: // 中央下
                adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adParams.setMargins(0, 0, 0, 0);
                break;

            case AdBanner.TYPE_T_R: // 右上
                adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                adParams.setMargins(0, 0, 0, 0);
                break;

            case AdBanner.TYPE_C_C: // 中央
                adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                adParams.setMargins(0, 0, 0, 0);
                break;

            // For example, a banner at density 2.0 is 100 px tall; adding 50 gives 150, and a top
            // margin of -150 places it fully above the window.
            default: // 画面外上部
                TRACE("範囲外に");
                adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                nHeight += 50;
                adParams.setMargins(0, nHeight * -1, 0, 0);
                break;
        }
        m_adView.setLayoutParams(adParams);
    }

    /**
     * 広告管理開始
     *
     * @return AdViewを作成した場合true
     */
    boolean start() {
        // The container is created and attached only once. Later start calls reuse it even after
        // release(true) has removed the AdView.
        if (m_adViewLayout == null) {
            m_adViewLayout = new RelativeLayout(m_this);
            ((Activity)m_this).addContentView(m_adViewLayout, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        }

        // This clears any fill-after slide that show left on an existing view.
        if (m_adView != null) {
            m_adView.clearAnimation();
        }

        if (m_adView == null) {
            TRACE("m_adView作成");

            m_adView = new AdView(m_this);

            // 広告サイズ設定
            if (m_adSizeType == ST_300_250) {
                m_adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

            } else if (m_adSizeType == ST_728_090) {
                m_adView.setAdSize(AdSize.LEADERBOARD);

            } else {
                m_adView.setAdSize(AdSize.BANNER);
            }
            m_adView.setAdUnitId(m_uid);

            // 広告通知取得
            m_adView.setAdListener(new AdListener(){
                // 広告を受信したとき
                public void onAdLoaded() {
                    // Callbacks can arrive after release(true) has nulled the view; this guard
                    // ignores them.
                    if (m_adView == null) return;

                    TRACE("onReceiveAd:%d '%s' '%s'", m_nAdType, m_nName, getStringMediationAdapterClassName());
                    // Only the first successful load reveals the view; later auto-refresh loads
                    // leave visibility alone. The flag clears even when the type is TYPE_NONE, in
                    // which case the view stays GONE.
                    if (m_bFirst) {
                        if (m_nAdType > 0) {
                            showAdViewLayout();
                            m_adView.setVisibility(View.VISIBLE);
                        }
                        m_bFirst = false;
                    }
                }

                // 広告受信のエラー
                public void onAdFailedToLoad(@AdRequest.ErrorCode int errorCode) {
                    if (m_adView == null) return;

                    // This is cleared only in show, when the type is not TYPE_NONE; no code here
                    // retries on it.
                    m_bFirstError = true;

                    TRACE("onFailedToReceiveAd '%s' error='%d' adaptername=%s", m_nName, errorCode, getStringMediationAdapterClassName());
                }

                // ユーザーが全画面表示を閉じたとき
                public void onAdClosed() {
                }

                // ユーザーがアプリ内で全画面表示中にほかのアクティビティを開いた場合
                public void onAdLeftApplication() {
                }

                public void onAdOpened() {
                }

            });

            // The view is positioned for the current type but kept GONE until the first load or a
            // show call reveals it.
            m_adViewLayout.addView(m_adView);

            // AdBanner 有効にする
            showAdViewLayout();
            m_adView.setVisibility(View.GONE);

            return true;
        }

        return false;
    }

    /**
     * 広告有効
     *
     */
    void show() {
        if (m_adView != null) {
            if (m_bFirst == false) {
                showAdViewLayout();

                if (m_nAdType == AdBanner.TYPE_NONE) {
                    TRACE("広告消します '%s'", m_nName);
                    m_adView.setVisibility(View.GONE);

                } else {
                    TRACE("広告出します '%s'", m_nName);

                    // Slide distance is 100 px, or 500 px for the medium rectangle.
                    // TranslateAnimation moves from travelY to 0, so a bottom banner rises from
                    // 100 px below its spot.
                    final int MAX_MOV = 100;
                    int travelY = MAX_MOV;

                    if (m_adSizeType == ST_300_250) {
                        travelY = MAX_MOV * 5;
                    }

                    switch (m_nAdType) {
                        case AdBanner.TYPE_T_R: // 右上
                            // A negative start offset makes the top-right banner drop down from
                            // above.
                            travelY *= -1;
                            break;

                        // A centered ad appears without animation.
                        case AdBanner.TYPE_C_C: // 中央 無し
                            m_adView.setVisibility(View.VISIBLE);
                            return;
                    }

                    // adViewに対して、アニメーションをかける
                    m_adView.setVisibility(View.VISIBLE);
                    Animation anim = new TranslateAnimation(0, 0, travelY, 0);
                    anim.setDuration(200);
                    // fillAfter keeps the view at its final offset of 0 after the 200 ms slide.
                    anim.setFillAfter(true);
                    m_adView.startAnimation(anim);
                }
            }

            if ((m_nAdType != AdBanner.TYPE_NONE) && m_bFirstError) {
                // エラーフラグをリセット
                m_bFirstError = false;
            }
        }
    }

    /**
     * 停止
     *
     */
    void stop() {
        // Re-applies the layout for the current m_nAdType without changing visibility. After
        // setAdType(TYPE_NONE), this moves the view off screen.
        if (m_adView != null) {
            showAdViewLayout();
            TRACE("admob stop 広告消します '%s'", m_nName);
        }
    }

    /**
     * suspend対応
     *
     */
    void suspend() {
        if (m_adViewLayout != null) {
            if (m_adView != null) {
                TRACE("suspendAdMob '%s'", m_nName);
                m_adView.pause();
            }
        }
    }

    /**
     * resume対応
     *
     */
    void resume() {
        if (m_adViewLayout != null) {
            if (m_adView != null) {
                TRACE("resumeAdMob '%s'", m_nName);
                m_adView.resume();
            }
        }
    }

    /**
     * 解放
     *
     */
    void release() {
        // With false, release(boolean) neither removes nor destroys anything; only release(true)
        // tears the view down.
        release(false);
    }

    /**
     * 解放
     *
     * @param destroy true：destroy
     */
    void release(boolean destroy) {
        if (m_adViewLayout != null) {
            if (m_adView != null) {
                TRACE("releaseAdMob");

                if (destroy) {
                    TRACE("releaseAdMob destroy '%s'", m_nName);
                    // removeView runs only when the view is still a child of the container.
                    if (m_adViewLayout.indexOfChild(m_adView) >= 0)
                        m_adViewLayout.removeView(m_adView);

                    if (m_adView != null) {
                        // The listener is detached before destroy, and the field is nulled so that
                        // the callback guards and the other methods become no-ops. A later start()
                        // builds a new view.
                        m_adView.setAdListener(null);
                        m_adView.destroy();
                        m_adView = null;
                    }
                }
            }
        }
    }

    /**
     * 広告ロード
     *
     */
    void load() {
        if (m_adViewLayout != null) {
            if (m_adView != null) {
                // 広告を読み込む
                TRACE("loadAdMob '%s'", m_nName);
                // A plain request with no extras; this does nothing before start has created the
                // view.
                m_adView.loadAd(new AdRequest.Builder().build());
            }
        }
    }


    // ////////////////////////////////////////////////////////////////////
    // Utilitiesメソッド

    /**
     * アダプタークラス取得 配信された広告を配信したアダプターのクラス名を取得
     *
     * @return 情報
     */
    private String getStringMediationAdapterClassName() {
        // The placeholder text is returned when there is no view or no response yet.
        if (m_adView != null) {
            ResponseInfo resp = m_adView.getResponseInfo();
            if (resp != null)
                return resp.getMediationAdapterClassName();
        }
        return "MediationAdapterClassName null";
    }
}
