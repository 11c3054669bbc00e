/*
 * Displays a web page in full-screen portrait, with the URL taken from the starting Intent's
 * "URL_STR" extra and loaded into a WebView built in code and placed in the layout's frame.
 * MyWebViewClient sends mailto:, tel: and market: links to other apps and lets the WebView load
 * every other link itself. The WebView is torn down in onDestroy, so the field is set only between
 * onCreate and onDestroy.
 */
package unbalance;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import jp.co.daldaro.android.chessunbcc.R;

public class WebActivity extends Activity {
    static void TRACE(String fmt, Object... args) {
        // Routes logging through MainActivity so it follows the same debug switch.
        MainActivity.TRACE(fmt, args);
    }

    private WebView mWebView = null;

    /**
     * Stops loading, clears cache and callbacks, detaches the view from its parent before destroy,
     * then nulls the field so a second call does nothing.
     */
    void releaseWeb() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearCache(true);
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            {
                ViewGroup parent = (ViewGroup) mWebView.getParent();
                if (parent != null) {
                    parent.removeView(mWebView);
                }
            }
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TRACE("AppListActivity onCreate >>>>>");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();

        setTitle(R.string.app_name);
        setContentView(R.layout.web);

        FrameLayout frameLayout1 = findViewById(R.id.frameLayout1);

        // Built in code rather than declared in the layout, so releaseWeb can fully detach and
        // destroy it.
        mWebView = new WebView(this);
        // The client is set before loadUrl so the first navigation already goes through
        // shouldOverrideUrlLoading.
        mWebView.setWebViewClient(new MyWebViewClient());
        frameLayout1.addView(mWebView);
        // If the extra is missing, strUrl is null and is passed to loadUrl as it is.
        String strUrl = intent.getStringExtra("URL_STR");
        mWebView.loadUrl(strUrl);
    }

    @Override
    protected void onRestart() {
        TRACE(getLocalClassName()+"::onRestart");
        super.onRestart();
    }

    @Override
    protected void onStart() {
        TRACE(getLocalClassName()+"::onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        TRACE(getLocalClassName()+"::onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        TRACE(getLocalClassName()+"::onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        TRACE(getLocalClassName()+"::onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        TRACE(getLocalClassName()+"::onDestroy");
        releaseWeb();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only calls through; the activity is locked to portrait in onCreate.
        super.onConfigurationChanged(newConfig);
    }

    //=========================================================================
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            TRACE(toString()+"::onPageFinished");
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the link was handled here and must not load;
            // returning the base result lets the WebView load it.
            TRACE(toString()+" >> %s", url);

            // A mailto: link opens a chooser for sending.
            if (url.startsWith("mailto:")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));
                startActivity(Intent.createChooser(intent, null));
                return true;
            }
            // A tel: link opens an app that can handle the number; the page stays open.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }
            // A market: link opens externally and also closes this activity.
            if (url.startsWith("market:")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                finish();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
