/*
 * Shows the page named by the "shopUrl" extra in a WebView. The plain WebViewClient keeps followed
 * links inside this view instead of handing them to a browser.
 */
package com.pelvano.immanager.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("shopUrl"));
	}
}
