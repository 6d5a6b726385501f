/*
 * Shows one of two fixed web pages in a full-screen WebView, chosen by the intent's page extra,
 * with a progress dialog that WebClientHandler dismisses when a page finishes loading. The back
 * key steps through the WebView's history before it leaves the activity.
 */
package com.dortetra.instafollower.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bluewhale.followfor.ig.R;

public class ViewWebPagesActivity extends Activity {

	private WebView webView;
	private String url = "";

	private ProgressDialog progressBar;

	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.webview);
		try {

			// Page 0, or a missing extra, picks the first address; any other number picks the
			// second.
			int page = getIntent().getIntExtra("page", 0);

			if (page == 0) {
				url = "https://profile.example/app/basic/posts?source=apppromo";
			} else
				url = "https://pages.example/company?ref=stream";

			webView = (WebView) findViewById(R.id.webview);
			// JavaScript is turned on for the loaded pages; the matching lint warning is
			// suppressed on onCreate.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebClientHandler(this));
			webView.loadUrl(url);
			progressBar = ProgressDialog
					.show(this, "", "Please Wait! ...");
			// Cancelable lets the user dismiss the dialog before loading finishes.
			progressBar.setCancelable(true);

			toggleFullscreen(true);

		} catch (Exception e) {
		}
	}

	private void toggleFullscreen(boolean fullscreen) {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		if (fullscreen) {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		getWindow().setAttributes(attrs);
	}

	private class WebClientHandler extends WebViewClient {

		public WebClientHandler(Activity parent) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false makes the WebView load every link itself instead of handing it to
			// another app.
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// onPageFinished can fire for each page loaded; the isShowing check makes later calls
			// do nothing.
			if (!ViewWebPagesActivity.this.isFinishing()) {
				try {
					if (progressBar.isShowing())
						progressBar.dismiss();
				} catch (Exception e) {

				}
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first moves through the WebView's history; only when there is no history left does
		// the activity handle the key and close.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
