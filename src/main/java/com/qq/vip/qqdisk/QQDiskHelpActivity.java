/*
 * Full-screen help screen that loads a bundled HTML page from the app's assets into a WebView.
 */
package com.qq.vip.qqdisk;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

/**
 * Shows the help page kept in the app's assets.
 */
public class QQDiskHelpActivity extends ModelActivityGroup {

	private static final String HELP_URL = "file:///android_asset/help.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);
		WebView webView = (WebView) findViewById(R.id.webview_help);
		webView.loadUrl(HELP_URL);
	}
}
