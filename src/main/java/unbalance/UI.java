/*
 * Static helpers that other code calls to get activity work done: each posts a Runnable to one
 * shared Handler, so the dialog, URL, mail, quit and banner work runs on that handler's thread
 * against MainActivity.app(). UI.init must run before any posting method, or m_handler is null.
 * The ad-setting and version helpers call the activity directly on the caller's thread.
 */
package unbalance;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

//--------------------------------------------------------------
//|
//|	UI
//|
//--------------------------------------------------------------
class UI {
	//--------------------------------------------------------------
	static void init() {										// ＵＩ初期化
		// The handler binds to the looper of the thread that calls init; every posted runnable
		// runs there.
		m_handler = new Handler();
	}
	//--------------------------------------------------------------
	static void openURL(String url) {						// ＵＲＬを開く 
		
		final Runnable runnable = new Runnable() {				// メインスレッドへのハンドラーに、ランナブルで登録
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				MainActivity.app().startActivity(intent);
			}
		};
		m_handler.post(runnable);
	}
	//--------------------------------------------------------------
	static void msgBox(String title, String msg) {		// メッセージボックス表示
		
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The OK button has no listener, so it only dismisses the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.app());
				builder.setTitle(title);
				builder.setMessage(msg);
				builder.setPositiveButton("OK", null);
				builder.show();
			}
		};
		m_handler.post(runnable);
	}
	//--------------------------------------------------------------
	static void quit() {									// アプリ終了
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Finishing the activity leads to its isFinishing cleanup in onPause.
				MainActivity.app().finish();
			}
		};
		m_handler.post(runnable);
	}
	//--------------------------------------------------------------
	static void showMailTo(String s1, String subject, String body, String data, String mimeType, String filename) {	// データをキャッシュに保存してメールに添付
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The data is written under the cache folder, Shift-JIS when the default language
				// is Japanese and UTF-8 otherwise, before the intent that attaches it.
				String file = Util.getPathForSD("cache/" + filename);
				Util.saveText(file, data, Util.isDefLang("ja") ? "SJIS" : "UTF8");

				Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
				intent.setData(Uri.parse("mailto:"));
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);	// 件名
				intent.putExtra(android.content.Intent.EXTRA_TEXT, body);		// 本文
				intent.setType(mimeType);
				ArrayList<Parcelable> tmplist = new ArrayList<Parcelable>();	// 添付ファイル

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {								// Android 7.0 以降は FileProvider 経由
					tmplist.add(FileProvider.getUriForFile(MainActivity.app(),
							MainActivity.app().getPackageName() + ".fileprovider",
							new File(file)));
				} else {
					tmplist.add(Uri.parse("file://" + file));
				}
				intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, tmplist);

				// A chooser lets the user pick the app that sends the mail.
				MainActivity.app().startActivity(Intent.createChooser(intent, null));
			}
		};
		m_handler.post(runnable);
	}
	//--------------------------------------------------------------
	//--------------------------------------------------------------
	static void startBannerAd() {
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Banner start and stop are posted as well, so the activity runs them on the
				// handler's thread.
				MainActivity.app().startAdMob();
			}
		};
		m_handler.post(runnable);
	}
	//--------------------------------------------------------------
	static void stopBannerAd() {
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				MainActivity.app().stopAdMob();
			}
		};
		m_handler.post(runnable);
	}
	//--------------------------------------------------------------
	//--------------------------------------------------------------
	static void startSettingUnbAds(int settingId) {
		// Unlike the helpers above, these call the activity on the caller's thread.
		MainActivity.app().startSetting(settingId);
	}
	//--------------------------------------------------------------
	static int getVersionUnbAds() {
		return MainActivity.app().getUnbAdsVersion();
	}
	//--------------------------------------------------------------
	static Handler m_handler;
	//--------------------------------------------------------------
}
