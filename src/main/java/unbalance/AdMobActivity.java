/*
 * Abstract base Activity that owns one banner ad and one interstitial ad and ties them to the
 * activity lifecycle. onCreate initializes the Mobile Ads SDK, then creates and starts the
 * interstitial. onResume and onPause resume and suspend the banner, and onDestroy releases both.
 * The banner is created lazily by startAdMob. m_isAdMobStart records whether a banner was
 * requested, and that decides whether a restart reloads it.
 */
package unbalance;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public abstract class AdMobActivity extends Activity
{
	private static final String MY_AD_UNIT_ID   = "YOUR_AD_UNIT_ID";
	private static final String MY_AD_UNIT_ID_T = "";
	private static final String MY_APP_ID = "YOUR_ADMOB_APP_ID";
	private static final String MY_INTERSTITIAL_UNIT_ID = "YOUR_INTERSTITIAL_UNIT_ID";

	private static boolean DEBUG = false;
	/**
	 * Formats and logs only when DEBUG is true; the arguments are still evaluated, but nothing is
	 * written otherwise.
	 */
	private static void TRACE(String sFmt, Object ...args) { if (DEBUG) Log.d(MainActivity.TAG_APP, String.format(sFmt, args)); }

	private AdBanner m_ad = null;
	/**
	 * Set by startAdMob and cleared only by stopAdMob; stopAdMobNoStopLoader leaves it set.
	 */
	private boolean m_isAdMobStart = false;
	private AdInterstitial m_interstitial = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		TRACE("this:"+this);

		// Mobile Ads SDK を初期化します。
		MobileAds.initialize(this, MY_APP_ID);

		initAdInterstitial();
	}

	protected void onResume()
	{
		super.onResume();
		resumeAdMob();
	}

	protected void onPause()
	{
		suspendAdMob();
		super.onPause();
	}

	protected void onDestroy()
	{
		releaseAdMob();
		releaseInterstitial();
		super.onDestroy();
	}

	AdView getAdView()
	{
		// Null until startAdMob first runs, and null again after releaseAdMob.
		if (m_ad == null)
		{
			return null;
		}
		return m_ad.getAdView();
	}

	boolean isAdStarted()
	{
		return m_isAdMobStart;
	}


	void initAdMob()
	{
		TRACE("通常バナー");
		// 通常バナー
		m_ad = new AdBanner(this, MY_AD_UNIT_ID, AdBanner.ST_320_050, "B320x050_");
	}

	void startAdMob()
	{
		if (m_ad == null)
		{
			initAdMob();
		}
		// TYPE_B_C marks the banner as on screen, and TYPE_NONE as removed.
		if (m_ad.isAdType(AdBanner.TYPE_B_C))		// 既に出てる
		{
			TRACE("すでに出てる");
			return;
		}

		// Captured before the flag is set, so a banner stopped by stopAdMob is reloaded on
		// restart, while one hidden by stopAdMobNoStopLoader is only shown again.
		boolean isShow = m_isAdMobStart;

		m_ad.setAdType(AdBanner.TYPE_B_C);
		m_isAdMobStart = true;

		if (m_ad.start())		// 新規作成
		{
			TRACE("Admob新規作成");
			loadAdMob();
		}
		else
		{
			m_ad.show();
			if (!isShow)
			{
				loadAdMob();
			}
		}
	}

	void stopAdMob()
	{
		m_isAdMobStart = false;
		if (m_ad == null)
		{
			return;
		}

		m_ad.setAdType(AdBanner.TYPE_NONE);		// 画面から消す
		m_ad.stop();
	}

	void stopAdMobNoStopLoader()
	{
		TRACE("広告は消すがローダーは止めないバージョン");
		if (m_ad == null)
		{
			return;
		}
		m_ad.setAdType(AdBanner.TYPE_NONE);		// 画面から消す
		m_ad.stop();
	}

	void suspendAdMob()
	{
		if (m_ad != null)
		{
			m_ad.suspend();
		}
	}

	void resumeAdMob()
	{
		if (m_ad != null)
		{
			m_ad.resume();
		}
	}

	void releaseAdMob()		// リソース開放
	{
		if (m_ad != null)
		{
			m_ad.release(true);
			// Cleared so the next startAdMob builds a new banner through initAdMob.
			m_ad = null;
		}
	}

	void loadAdMob()		// 更新
	{
		if (m_ad != null)
		{
			m_ad.load();
		}
	}

	void initAdInterstitial()
	{
		m_interstitial = new AdInterstitial(this, MY_INTERSTITIAL_UNIT_ID);
		startInterstitial();
	}

	void startInterstitial()
	{
		if (m_interstitial != null)
		{
			m_interstitial.start();
		}
	}

	void showInterstitial()
	{
		if (m_interstitial != null)
		{
			m_interstitial.show();
		}
	}

	void releaseInterstitial()
	{
		if (m_interstitial != null)
		{
			m_interstitial.release();
			m_interstitial = null;
		}
	}

}
