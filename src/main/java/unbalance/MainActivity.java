/*
 * Hosts the GL view, forwards lifecycle, key and low-memory events to it, and offers bridge
 * methods for the clipboard, HTTP fetches, Storage Access Framework open/save and ad settings.
 * HTTP and SAF work start with a call, and callers then poll a busy flag before reading the text
 * and result code. The static m_this, set in onCreate, lets UI and other static code reach the
 * running activity. A nested keyguard receiver defers the view's resume until the user unlocks the
 * screen. onCreate sets up state in a fixed order before creating the view.
 */
package unbalance;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import jp.co.daldaro.android.chessunbcc.R;
import jp.co.daldaro.android.unbads.UnbAds;

/**
 * Receives ad-setting start and stop events through UnbAds.Delegate; startSetting passes this
 * activity as the delegate.
 */
public class MainActivity extends AdAmazonActivity implements UnbAds.Delegate{
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// USE_IMMERSIVE_FULLSCREEN is false, so this branch does not run as the constants stand;
		// when enabled, it hides the bars again each time focus returns, and m_view is null until
		// onCreate creates it.
		if ( isImmersiveFullscreen() ) {
			if ((hasFocus) && (m_view != null))
				m_view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	/**
	 * Registered only while the activity is resumed behind the keyguard, so the view's resume can
	 * wait for ACTION_USER_PRESENT.
	 */
	private class ScreenLock extends BroadcastReceiver {
		boolean onResume() {
			android.app.KeyguardManager kgm = (android.app.KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
			// With no keyguard restriction it returns false, so MainActivity.onResume resumes the
			// view at once.
			if (!kgm.inKeyguardRestrictedInputMode())
				return false;
			registerReceiver(this, 				// 画面ロック解除を取得
				new IntentFilter(Intent.ACTION_USER_PRESENT));
			// The flag records the registration so that onPause unregisters only a registered
			// receiver; unregistering one twice throws IllegalArgumentException.
			m_isScreenLocked = true;
			return true;
		}
		boolean onPause() {
			if (!m_isScreenLocked)
				return false;
			unregisterReceiver(this);
			m_isScreenLocked = false;
			return true;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// One-shot: it unregisters and clears the flag, so a later onPause does not unregister
			// again and does pause the view.
			unregisterReceiver(this);
			m_isScreenLocked = false;
			// 画面がロックされていて解除された時に onResume が呼ばれないようなので
			m_view.onResume();
		}
		boolean m_isScreenLocked = false;
	}
	private ScreenLock m_screenLock = new ScreenLock();

	static final boolean USE_PORTRAIT_ONLY = true;		// 縦画面のみ
	static final boolean USE_IMMERSIVE_FULLSCREEN = false;		// 常時全画面表示
	//--------------------------------------------------------------------------------
	static MainActivity app() {return m_this;}
	/**
	 * Set in onCreate and null before it; UI reaches the activity through app().
	 */
	static MainActivity m_this;

	GLView view() {return m_view;}
	GLView m_view;
	static boolean DEBUG_LOG = false;
	static String TAG_APP = "chessunbcc";
	/**
	 * The arguments are still evaluated when DEBUG_LOG is false; only the formatting and the log
	 * call are skipped.
	 */
	static void TRACE(String format, Object... args) {
		if (DEBUG_LOG)
			android.util.Log.d(TAG_APP, String.format(format, args));
	}
	//--------------------------------------------------------------------------------
	CAppData m_AppData;
	/**
	 * Created with the activity, so the showInterstitial runnable posted from onStart runs on this
	 * handler's looper after the callback returns.
	 */
	private Handler handler = new Handler();
	//--------------------------------------------------------------------------------
	private static boolean isKitKatOrNewer(){ return android.os.Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT;}
	//--------------------------------------------------------------------------------
	public String getClipBoardText() {
		// Reads only the first clip item; it returns null for an empty clipboard or a non-text
		// item.
		ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData cd = cm.getPrimaryClip();
		if (cd == null)
			return null;
		CharSequence text = cd.getItemAt(0).getText();
		if (text == null)		// テキスト以外のクリップ
			return null;
		return text.toString();
	}
	//--------------------------------------------------------------------------------
	public void setClipBoardString(String str) {
		ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the current primary clip with a plain-text clip under a fixed label.
		ClipData cd = ClipData.newPlainText("label", str);
		cm.setPrimaryClip(cd);
	}
	//--------------------------------------------------------------------------------
	public void startHttpAsync(String UrlText) {
		// State is reset before launch, so a poller that sees busy as true never reads a previous
		// result; until completion the code reads RESULT_CANCEL.
		m_bHttpBusy = true;
		m_HttpText = null;
		m_errCode = CHttpAsyncTask.RESULT_CANCEL;
		
		CHttpAsyncTask async = new CHttpAsyncTask(
			new CHttpAsyncTask.Callback() {
				@Override
				public void onFinished(CHttpAsyncTask sender, String text, int errCode) {
					// The completion callback stores the outcome through stopHttpAsync.
					stopHttpAsync(text, errCode);
				}
			}
		);
		async.execute(UrlText);
		TRACE("開始 startHttpAsync: %s", UrlText);
	}
	//--------------------------------------------------------------------------------
	public void stopHttpAsync(String text, int errCode) {
		TRACE("終了 stopHttpAsync err code: %d", errCode);
		TRACE("sgfText: %s", text);
		m_HttpText = text;
		m_errCode = errCode;
		// Busy is cleared last, so a poller that sees false also sees the final text and error
		// code.
		m_bHttpBusy = false;
	}
	//--------------------------------------------------------------------------------
	public String getHttpText() {
		return m_HttpText;
	}
	//--------------------------------------------------------------------------------
	public int getHttpErrCode() {
		return m_errCode;
	}
	//--------------------------------------------------------------------------------
	public boolean isHttpBusy() {
		return m_bHttpBusy;
	}
	//--------------------------------------------------------------------------------
	private String m_HttpText;
	private int m_errCode;
	private boolean m_bHttpBusy;
	//--------------------------------------------------------------------------------
	private CStorageAccessFramework m_SAF = null;	// Storage Access Framework

	//--------------------------------------------------------------------------------
	private void initSAF() {
		// Created once per activity; releaseSAF drops it when the activity finishes, after which
		// the SAF getters return their defaults.
		if (m_SAF == null)
			m_SAF = new CStorageAccessFramework(this);
	}
	//--------------------------------------------------------------------------------
	private void releaseSAF() {
		m_SAF = null;
	}
	//--------------------------------------------------------------------------------
	public void startStorageAccessFrameworkOpen() {
		// Requests are ignored when no SAF object exists.
		if (m_SAF == null)
			return;
		// The Storage Access Framework needs API 19 or newer; below it, the error state is set now
		// and cleared by a posted runnable, so pollers see it as busy for at least one main-loop
		// pass; UI.m_handler must already be set by UI.init.
		if ( ! isKitKatOrNewer() ) {
			m_SAF.startErrorAndroidVer();
			UI.m_handler.post(new Runnable() {
				@Override
				public void run() {
					m_SAF.stopErrorAndroidVer();
				}
			});
			return;
		}
		m_SAF.startOpen();
	}
	//--------------------------------------------------------------------------------
	public void startStorageAccessFrameworkSave(String fileName, String sgfText) {
		if (m_SAF == null)
			return;
		if ( ! isKitKatOrNewer() ) {
			m_SAF.startErrorAndroidVer();
			UI.m_handler.post(new Runnable() {
				@Override
				public void run() {
					m_SAF.stopErrorAndroidVer();
				}
			});
			return;
		}
		m_SAF.startSave(fileName, sgfText);
	}
	//--------------------------------------------------------------------------------
	public String getDataTextSAF() {
		// With no SAF object these return null text, RES_SAF_CANCEL and not busy.
		return (m_SAF != null) ? m_SAF.getDataText() : null;
	}
	//--------------------------------------------------------------------------------
	public int getResultSAF() {
		return (m_SAF != null) ? m_SAF.getResult() : CStorageAccessFramework.RES_SAF_CANCEL;
	}
	//--------------------------------------------------------------------------------
	public boolean isBusySAF() {
		return (m_SAF != null) ? m_SAF.isBusy() : false;
	}
	//--------------------------------------------------------------------------------
	private void onActivityResultSAF(int requestCode, int resultCode, Intent data) {
		if (m_SAF != null)
			m_SAF.onActivityResult(requestCode, resultCode, data);
	}
	
	//--------------------------------------------------------------------------------
	public void startSetting(int settingId) {
		// Reset to -1 here; onStart sets it to 0 when an interstitial is requested.
		m_unbAdsType = -1;
		UnbAds.obj().startSetting(settingId, this, this);
		TRACE("startSetting %d(-1:なし 0:広告要求)", m_unbAdsType);
	}
	//--------------------------------------------------------------------------------
	public int getUnbAdsVersion() {
		return UnbAds.obj().getVersion();
	}
	//--------------------------------------------------------------------------------
// UnbAds.Delegate
	@Override
	public void onStart(android.app.Activity activity, UnbAds.DelegateType type) {
		TRACE("onStart (%d)", UnbAds.obj().m_settingID );
		// Ads posts showInterstitial instead of calling it inside the callback; All opens the app
		// URL from resources in the given activity.
		switch (type) {
			case Ads:{ // インタースティシャル広告
				TRACE("インタースティシャル広告 (%d)", UnbAds.obj().m_settingID );
				m_unbAdsType = 0;
				handler.post(new Runnable(){
					public void run(){
						showInterstitial();
					}
				});
				break;
			}
			case All:
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.unb_app_url))));
				break;
			default:
				break;
		}
	}
	//--------------------------------------------------------------------------------
	@Override
	public void onStop(android.app.Activity activity, UnbAds.DelegateWhich which) {
		TRACE("onStop (%d)", UnbAds.obj().m_settingID );
		// Both Close and Next only log.
		switch (which) {
			case Close:				// 閉じる
				TRACE("閉じる (%d)", UnbAds.obj().m_settingID );
				break;
			case Next:				// 次へ
				TRACE("次へ (%d)", UnbAds.obj().m_settingID );
				break;
			default:
				break;
		}
	}
	//--------------------------------------------------------------------------------
// create の中はこの順番で作ります

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TRACE("onCreate");

		if(USE_PORTRAIT_ONLY)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	// 縦画面表示で固定
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);	// 音量ボタンで STREAM_MUSIC を変更

		// Set before App.init and the view are created, so code run from here on can reach the
		// activity through app().
		m_this = this;

		App.init();

		setStartUpText();		// 起動オプション反映

		initSAF();	// Storage Access Framework
						
		// The view is created after the start-up text has been handed to App by setStartUpText.
		setContentView(m_view= new GLView(this));
		// unbads開始
		UnbAds.start(getApplicationContext());
		UnbAds.obj().startDownload(getString(R.string.unb_ads_url));

		// イマーシブ フルスクリーン
		if ( isImmersiveFullscreen() ) {
			m_view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				 @Override
				 public void onSystemUiVisibilityChange(int visibility) {
					 // The bars are hidden again when either flag is missing: a visibility with
					 // only FULLSCREEN set fails the mask test and is reset.
					 if ((visibility & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN))
							 != (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN)) {
						 m_view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								 | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								 | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								 | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								 | View.SYSTEM_UI_FLAG_FULLSCREEN
								 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
					 }
				 }
			});
		}
	}
	//--------------------------------------------------------------------------------
	void setStartUpText() {
		// The start-up text is read and then cleared in the application object, so a later call,
		// such as from onNewIntent, does not load the same record again; a null text is passed to
		// App as "".
		m_AppData = ((CAppData)this.getApplication());
		String sgfText = m_AppData.getStartUpText();	// 起動オプション(同じ棋譜の読み込み防止)
		m_AppData.initStartUpText();

		TRACE("sgfText: %s", sgfText);
		long pictNo = m_AppData.getDefaultGraphics();
		TRACE("デフォルトの画像:%d", pictNo);
		if (sgfText == null)
			sgfText = "";
		App.setStartUpText(sgfText, pictNo);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		TRACE("onNewIntent");
		// An intent delivered to the running activity is handled by reading the start-up text
		// again.
		setStartUpText();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The open and save requests are handed to the SAF object; other codes are ignored.
		switch(requestCode){
		case CStorageAccessFramework.REQ_SAF_OPEN: // 開く
		case CStorageAccessFramework.REQ_SAF_SAVE: // 保存
			onActivityResultSAF(requestCode, resultCode, data);
			break;
		default:
			break;
		}

    }

	@Override
	protected void onPause()
	{
		super.onPause();
		// While the unlock receiver is pending, the view was not resumed, so its pause is skipped,
		// unless the activity is finishing and still has to stop App and clean up.
		if (m_screenLock.onPause() && !isFinishing())
			return;
		// Cleanup runs only when finishing: cache files are removed and the SAF object is
		// released.
		m_view.onPause();
		TRACE("onPause");
		if (isFinishing())
		{
			TRACE("isFinishing");
			Util.removeCacheFiles();
			releaseSAF();	// Storage Access Framework
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// While locked, the view's resume is left to the receiver's onReceive.
		if (m_screenLock.onResume())
			return;
		m_view.onResume();
	}
	//--------------------------------------------------------------------------------
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		m_view.onLowMemory();
	}
	//--------------------------------------------------------------------------------
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Outside portrait, FLAG_FULLSCREEN hides the status bar, and returning to portrait clears
		// it; in immersive mode the flags are left unchanged.
		if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {

			TRACE("横画面");
			if ( ! isImmersiveFullscreen() ) {
				app().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	// ステータスバーを消す
			}
		} else {
			TRACE("縦画面");
			if ( ! isImmersiveFullscreen() ) {
				app().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	// ステータスバーを使う
			}
		}
	}
	//--------------------------------------------------------------------------------
	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		// The view sees each key event first; events it consumes never reach the default handling.
		if (m_view.onKeyEvent(ev))
			return true;
		return super.dispatchKeyEvent(ev);
	}
	//--------------------------------------------------------------------------------
	public static boolean isImmersiveFullscreen() { return USE_IMMERSIVE_FULLSCREEN; }
	//--------------------------------------------------------------------------------
	private int m_unbAdsType;
	//--------------------------------------------------------------------------------
}
