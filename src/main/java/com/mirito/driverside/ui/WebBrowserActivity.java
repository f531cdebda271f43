/*
 * Shows a web page inside the app. The URL comes from the "url" extra or, if that is empty, the
 * intent's data string; the optional "mode" extra decides whether the close button shares or
 * quits. The WebViewClient keeps link navigation inside the view, hands Play Store URLs to an
 * outside viewer and refreshes the back and forward buttons after each page. The chrome client
 * drives the progress bar, and the activity's pause, resume and destroy are forwarded to the
 * WebView.
 */
package com.mirito.driverside.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.mirito.driverside.R;

import java.io.Serializable;

public class WebBrowserActivity extends Activity {

    public static final String ERROR_PAGE = "file:///android_asset/lib_webview_error.html";
    public static final String TAG = WebBrowserActivity.class.getSimpleName();

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_MODE = "mode";

    /**
     * Serializable so it can travel in the "mode" extra and be read back with
     * getSerializableExtra.
     */
    public static enum Mode implements Serializable {
        MODE_CLOSE, MODE_SHARE
    }

    private ProgressBar mProgressBar;
    private WebView mWebView;
    private ImageButton mIbBack;
    private ImageButton mIbForward;
    private ImageButton mIbRefresh;
    private ImageButton mIbClose;

    /**
     * Stays MODE_CLOSE when the extra is missing or cannot be cast.
     */
    private Mode currentMode = Mode.MODE_CLOSE;
    private String mUrl = null;

    private WebViewClient mWebViewClient = new WebViewClient() {
        // Loading the URL here and returning true keeps every followed link inside this WebView
        // instead of another app.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        };

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
            // Any URL containing "play.google.com" is opened through ACTION_VIEW, and the load in
            // this view is stopped.
            if (url.contains("play.google.com")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                view.stopLoading();
            }
        };

        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
            // Recomputed after each page because each load can change the history.
            if (view.canGoBack()) {
                mIbBack.setEnabled(true);
            } else {
                mIbBack.setEnabled(false);
            }
            if (view.canGoForward()) {
                mIbForward.setEnabled(true);
            } else {
                mIbForward.setEnabled(false);
            }
        };

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_web_browser_activity);
        // initValue must run first because initViews reads currentMode to choose the close
        // button's icon.
        initValue();
        initViews();
        Logger.d(TAG, "URL: " + mUrl);
        // With no URL the view stays empty.
        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        }
    }

    private void initValue() {
        try {
            mUrl = getIntent().getStringExtra(EXTRA_URL);
            if (StringKit.isEmpty(mUrl)) {
                // When the extra is empty, the data string is used instead; an exception leaves
                // mUrl as it was and is only logged.
                mUrl = getIntent().getDataString();
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        try {
            Serializable obj = getIntent().getSerializableExtra(EXTRA_MODE);
            if (obj != null) {
                currentMode = (Mode) obj;
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        // Loading bar.
        mProgressBar = (ProgressBar) findViewById(R.id.webbrowser_proress);

        // Web view.
        mWebView = (WebView) findViewById(R.id.webbrowser_webview);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);

        // Buttons.
        mIbBack = (ImageButton) findViewById(R.id.webbrowser_back);
        // Both history buttons start disabled until the first page finishes.
        mIbBack.setEnabled(false);
        mIbForward = (ImageButton) findViewById(R.id.webbrowser_forward);
        mIbForward.setEnabled(false);
        mIbRefresh = (ImageButton) findViewById(R.id.webbrowser_refresh);
        mIbClose = (ImageButton) findViewById(R.id.webbrowser_close);
        if (currentMode == Mode.MODE_SHARE) {
            mIbClose.setImageResource(R.drawable.lib_web_btn_share_bg);
        } else {
            mIbClose.setImageResource(R.drawable.lib_web_btn_quit_bg);
        }
    }

    /**
     * Dispatches by view id. In share mode, close opens the current URL outside the app and a
     * failure, such as no matching app, is only logged. In close mode it finishes the activity.
     */
    public void onButtonClick(View v) {
        int id = v.getId();
        if (id == R.id.webbrowser_back) {
            mWebView.goBack();
        } else if (id == R.id.webbrowser_forward) {
            mWebView.goForward();
        } else if (id == R.id.webbrowser_refresh) {
            mWebView.reload();
        } else if (id == R.id.webbrowser_close) {
            if (currentMode == Mode.MODE_SHARE) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mWebView.getUrl())));
                } catch (Exception e) {
                    Logger.e(TAG, "", e);
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Null-checked and wrapped so a failed view setup cannot crash the lifecycle call.
            if (mWebView != null) {
                mWebView.onPause();
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (mWebView != null) {
                mWebView.onResume();
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mWebView != null) {
                // Releases the WebView when the activity goes away; errors are logged and ignored.
                mWebView.destroy();
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
    }

}
