/*
 * Displays a single web page. onCreate inflates the web layout, wires the back button to finish,
 * sets the title from getPageTitle, enables JavaScript, hides the progress view once a page
 * finishes loading and then loads getPageUrl. Subclasses can override the two getters to take the
 * title and address from somewhere other than the intent extras.
 */
package com.obveria.zsyx_eat;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obveria.peisong.application.O2oApplication;

/**
 * Shows a web page: title from the "new_title" extra, address from the "url" extra.
 */
public class WebViewActivity extends CommonActivity<O2oApplication> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.top_title)).setText(getPageTitle());
		final View webview_progress = findViewById(R.id.webview_progress);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This runs for every finished page, including later links. Nothing in this class
				// makes the indicator visible again.
				webview_progress.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(getPageUrl());
	}

	protected String getPageTitle() {
		return getIntent().getStringExtra("new_title");
	}

	protected String getPageUrl() {
		return getIntent().getStringExtra("url");
	}
}
