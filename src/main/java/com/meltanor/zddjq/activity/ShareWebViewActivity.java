package com.meltanor.zddjq.activity;

/**
 * Script-share promotion page ("url", "title" extras): the same screen as WebViewActivity, started
 * by the share and import paths.
 */
public class ShareWebViewActivity extends WebViewActivity {
}
