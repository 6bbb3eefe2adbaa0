/*
 * Sets up a WebView from the intent: "type" picks the title, "url" is loaded, and a progress bar
 * follows the loading. Back steps through the page history before leaving, and the WebView is
 * destroyed with the screen.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;

/**
 * Opens the page passed under "url" inside the app: a news article, or with "type" 1 a
 * transaction's explorer page.
 */
public class WebViewActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressBar mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        TextView title = (TextView) findViewById(R.id.tv_title);
        mWebView = (WebView) findViewById(R.id.web_view);
        mProgress = (ProgressBar) findViewById(R.id.web_progress);

        // Any other "type", or none at all, gives the news title.
        if (getIntent().getIntExtra("type", 0) == 1) {
            title.setText(getResources().getString(R.string.text_trade_detail));
        } else {
            title.setText(getResources().getString(R.string.text_news));
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Links open in this view, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // The chrome client reports progress from 0 to 100 while a page loads; the bar is shown
        // only below 100.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress.setProgress(newProgress);
                mProgress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
        addBackEvent();
    }

    @Override
    public void onBackPressed() {
        // Back goes back through the pages first.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // destroy frees the WebView's resources before the activity is torn down; the view cannot
        // be used afterwards.
        mWebView.destroy();
        super.onDestroy();
    }
}
