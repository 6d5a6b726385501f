package com.dortetra.instafollower.accounts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.database.Database;
import com.dortetra.instafollower.global.AbstractUser;
import com.dortetra.instafollower.utilities.Connectivity;

/**
 * Signs an account in: the authorize page opens in a WebView, the token is taken from the
 * redirect, the account's profile is read and saved. Returns RESULT_OK with "result" =
 * "LoadUsers" once the account is saved, else RESULT_CANCELED.
 */
public class AccountLoginActivity extends Activity {
	public static final String CLIENT_ID = "7a3c9e0f5b2d4c1e8f6a0b9d3e2c1f4a";
	public static final String REDIRECT_URI = "http://localhost/instafollower/auth";
	private static final String AUTHORIZE_URL = "https://api.instagram.com/oauth/authorize/?client_id=%s&redirect_uri=%s&response_type=token";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		// Set first, so every way out but a saved account reports RESULT_CANCELED, Back included.
		setResult(RESULT_CANCELED);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Other pages load in the WebView as usual. Only the redirect is caught, and it is
				// never loaded.
				if (!url.startsWith(REDIRECT_URI))
					return false;
				// The token comes in the URL fragment, and all text after "#access_token=" is
				// passed on as the token. A redirect without one ends the sign-in as failed.
				int token = url.indexOf("#access_token=");
				if (token >= 0) {
					new SaveAccount().execute(url.substring(token + "#access_token=".length()));
				} else {
					AccountLoginActivity.this.cancel();
				}
				return true;
			}
		});
		webView.loadUrl(String.format(AUTHORIZE_URL, CLIENT_ID, REDIRECT_URI));
	}

	private void cancel() {
		Toast.makeText(this, "Sign in failed!", Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * Reads users/self with the token and saves the account.
	 */
	private class SaveAccount extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... token) {
			try {
				AbstractUser user = UserProfile.getUserProfileData(Connectivity.OpenHttpClientConnection(),
						String.format("https://api.instagram.com/v1/users/self/?access_token=%s", token[0]));
				// No reply, or any meta code other than "200", counts as a failed sign-in.
				if (user == null || !user.getErrorCode().equals("200"))
					return false;
				user.setAcessToken(token[0]);
				return new Database(AccountLoginActivity.this).SaveUserAccounts(user, 1);
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean saved) {
			if (saved) {
				Intent result = new Intent();
				result.putExtra("result", "LoadUsers");
				setResult(RESULT_OK, result);
				finish();
			} else
				AccountLoginActivity.this.cancel();
		}
	}
}
