/*
 * Static bridge to the native library "app", which is loaded when the class initializes. init
 * pushes the app name, version, APK, document and share paths, language, asset manager and view
 * size to native code. It then initializes DC, AudioPlayer and UI and sets the direction type. The
 * synchronized natives share the App class lock, so lifecycle calls such as run, suspend and save
 * never overlap one another.
 */
package unbalance;

import android.content.res.AssetManager;
import android.graphics.Point;
import android.view.WindowManager;

import jp.co.daldaro.android.chessunbcc.R;

class App
{
	/**
	 * False until the first init finishes, so setDirectionType is told it is initializing only on
	 * the first call.
	 */
	static boolean m_isRunning= false;

	static {System.loadLibrary("app");}

	static void TRACE(String sFmt, Object...args)
	{
		Util.TRACE(sFmt, args);
	}

	static void init()
	{
		setAppName(MainActivity.app(), MainActivity.app().getTitle().toString());
		setAppVerStr(Util.getAppVerStr());

		TRACE("setApkPath >>");
		setApkPath(MainActivity.app(), MainActivity.app().getPackageCodePath());
		TRACE("setApkPath <<");

		setDocPath(MainActivity.app().getFilesDir().getPath());
		setSharePath(Util.getGameSavePath());
		setDefLang(MainActivity.app().getString(R.string.Language));
		setAssetMgr(MainActivity.app().getAssets());

		Point realViewSize = Util.getViewSize();

		if (MainActivity.isImmersiveFullscreen())	// 見かけ上のサイズ
		{
				// The smaller side becomes x and the larger side y, so a 1920x1080 screen gives
				// 1080x1920 whatever the current rotation.
				Point realScreenSize = Util.getRealScreenSize();
				int small = Math.min(realScreenSize.x, realScreenSize.y);
				int large = Math.max(realScreenSize.x, realScreenSize.y);
				realViewSize.x = small;		// 横
				realViewSize.y = large;		// 縦
		}

		{
			float density = MainActivity.app().getResources().getDisplayMetrics().density;
			setDefViewSize(realViewSize.x, realViewSize.y, density);
		}
		setViewSize(realViewSize.x, realViewSize.y);

		DC.init();
		// Creates the Handler that AudioPlayer posts completion callbacks to, bound to the thread
		// that calls init.
		AudioPlayer.init();
		UI.init();

		{
			setDirectionType(0, !m_isRunning);
		}

		// Exactly one of these two lines runs, matching the window's fullscreen flag to the
		// immersive setting.
		if (!MainActivity.isImmersiveFullscreen()) MainActivity.app().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	// 全画面しない
		if ( MainActivity.isImmersiveFullscreen()) MainActivity.app().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);		// 全画面にする

		TRACE("pgn共有パス: %s", Util.getGameSavePath());

		m_isRunning = true;
	}

	static native void setAppName(Object app_this, String appName);
	static native void setAppVerStr(String verStr);
	static native void setApkPath(Object app_this, String apkPath);
	static native void setDocPath(String docPath);
	static native void setSharePath(String sharePath);
	static native void setDefLang(String lang);
	static native void setAssetMgr(AssetManager mgr);
	static native void setDefViewSize(int w, int h, float scale);
	static native void setViewSize(int w, int h);

	static synchronized native void resume();
	static synchronized native void suspend();
	static synchronized native void run();
	static synchronized native void onMemoryWarning();
	static synchronized native void start();
	static synchronized native void stop();
	static synchronized native void save();
	static synchronized native void gc();
	static synchronized native void onStopSound(long cb);

	static native void setDirectionType(int type, boolean isInit);
	static native void setInputEvent(int act, int id, float x, float y, double t);
	static native void setStartUpText(String text, long data);

}
