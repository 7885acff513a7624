/*
 * Hosts a WebView whose address and title come from getPageUrl and getPageTitle. By default these
 * read the "url" and "title" intent extras, and subclasses override them to show fixed pages.
 * onCreate sets up the title bar, then configures and loads the WebView. Back walks the WebView
 * history before closing the screen, and onDestroy releases the WebView.
 */
package com.meltanor.zddjq.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.meltanor.zddjq.R;
import com.meltanor.zddjq.dialog.WebDialog;

/**
 * Shows the page of the "url" extra under a title bar with the "title" extra. The more button opens
 * WebDialog (open in browser, copy link); it is hidden for local pages.
 */
public class WebViewActivity extends BaseActivity {
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Read once so the more button and the load use the same address; a null or empty address
        // loads nothing.
        final String url = getPageUrl();
        TextView titleText = findViewById(R.id.title);
        titleText.setText(getPageTitle());
        findViewById(R.id.back).setOnClickListener(v -> finish());
        View more = findViewById(R.id.more);
        // Empty or file: addresses hide the more button, so only remote pages offer the dialog.
        if (TextUtils.isEmpty(url) || url.startsWith("file:")) {
            more.setVisibility(View.GONE);
        } else {
            more.setOnClickListener(v -> {
                WebDialog dialog = new WebDialog();
                Bundle bundle = new Bundle();
                // Prefers the page now shown, so after following links the dialog gets that
                // address, and falls back to the starting url before anything has loaded; mWebView
                // is set further down and is read only on a later click.
                bundle.putString("Url", TextUtils.isEmpty(mWebView.getUrl()) ? url : mWebView.getUrl());
                dialog.setArguments(bundle);
                dialog.showAllowingStateLoss(getSupportFragmentManager().beginTransaction(), "WebDialog");
            });
        }
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Links open inside this page instead of leaving for a browser.
        mWebView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    protected String getPageUrl() {
        return getIntent().getStringExtra("url");
    }

    protected String getPageTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // After destroy the WebView must not be used, so it comes last among this activity's uses
        // of it.
        mWebView.destroy();
        super.onDestroy();
    }
}
