/*
 * Base activity for a web page. The subclass calls init after setting its layout. init finds the
 * WebView and ProgressBar by id and enables JavaScript, keeps navigation inside the WebView, and
 * shows load progress. It forwards each received page title to webTitle and then loads the
 * Intent's "URL" extra.
 */
package com.melrono.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 网页：加载Intent中"URL"的链接，显示加载进度，网页标题交给webTitle
 */
public abstract class AbsWebViewActivity extends AppCompatActivity {

    protected void init(int webId, int progressId) {
        WebView webView = (WebView) findViewById(webId);
        final ProgressBar progress = (ProgressBar) findViewById(progressId);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient makes links load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                // The bar hides at 100 and shows again when a new load reports progress below 100.
                progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                webTitle(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    protected abstract void webTitle(String title);
}
