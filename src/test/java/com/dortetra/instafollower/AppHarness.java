package com.dortetra.instafollower;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import apiserver.ApiServer;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.accounts.AccountLoginActivity;
import com.dortetra.instafollower.classes.RelationHandler;
import com.dortetra.instafollower.main.MainActivity;
import com.dortetra.instafollower.pro.LoginActivity;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app under Robolectric against the API replacement. AsyncTasks run inline, so idle()
 * finishes every started task and its follow-ups.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected ApiServer api;

	@Before
	public void startApi() throws Exception {
		// AsyncTasks run on the calling thread, so idle() sees them done.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// FileProvider keeps the roots it found in a static cache; each test has its own data dir.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		// The cache field is private.
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network makes isConnected, isConnectedWifi and isConnectedFast all
		// true.
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Port 0 lets the server pick a free port, read back through getPort.
		api = ApiServer.start(0, "stubs/api-data.json");
		// This must be set before any client is built, because OpenHttpClientConnection reads it
		// at creation.
		System.setProperty("api.host", "127.0.0.1:" + api.getPort());
	}

	@After
	public void stopApi() {
		// It is cleared so a later test does not route to a stopped server.
		System.clearProperty("api.host");
		api.stop();
	}

	/** Runs what the main thread has to do, layout passes included. */
	protected static void idle() {
		// Tasks posted with delays of up to 100 ms also run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
		// setup takes the activity through create, start, resume and becoming visible.
		T started = Robolectric.buildActivity(activity, intent).setup().get();
		idle();
		return started;
	}

	/** Starts the activity that the given one started last, with its intent. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// getNextStartedActivity consumes the intent, so each started screen can be followed only
		// once.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("expected " + expected.getName() + " to start, got " + next);
		return start(expected, next);
	}

	protected static LoginActivity launcher() {
		return start(LoginActivity.class, new Intent());
	}

	/** Taps the launcher's sign-in button and signs in on the API replacement's authorize page. */
	protected void signIn(LoginActivity launcher, String user, String password) throws Exception {
		launcher.findViewById(R.id.btnAddAccounts).performClick();
		Activity login = follow(launcher, AccountLoginActivity.class);
		WebView webView = (WebView) login.findViewById(R.id.webview);
		// Only the host changes; the client id, redirect and the rest of the query are kept.
		String authorize = shadowOf(webView).getLastLoadedUrl().replace("https://api.instagram.com", "http://127.0.0.1:" + api.getPort());
		String redirect = submitSignInForm(authorize, user, password);
		// This hands the redirect to the app's WebViewClient as if the WebView had navigated
		// there.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
		idle();
		returnTo(launcher, login);
	}

	/** Hands the result of the finished activity to the one that started it for a result. */
	protected static void returnTo(Activity caller, Activity finished) {
		if (!finished.isFinishing())
			throw new AssertionError(finished.getClass().getName() + " has not finished");
		// The launcher's own request is reused, so its request code reaches onActivityResult.
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle();
	}

	/** Taps an account row of the launcher, which opens its dashboard. */
	protected static MainActivity openAccount(LoginActivity launcher, int row) {
		ListView list = (ListView) launcher.findViewById(R.id.gridViewImage);
		// getChildAt needs the list laid out, which the idle() in start provides.
		list.performItemClick(list.getChildAt(row), row, row);
		return follow(launcher, MainActivity.class);
	}

	/** Taps the dashboard's refresh icon and waits for the download and recount. */
	protected static void refresh(MainActivity dashboard) {
		dashboard.findViewById(R.id.cmdRefreshUserLists).performClick();
		idle();
	}

	/** Signs demo_user in on a new launcher and opens its dashboard. */
	protected MainActivity demoDashboard() throws Exception {
		LoginActivity launcher = launcher();
		signIn(launcher, "demo_user", "demo-pass");
		return openAccount(launcher, 0);
	}

	/** Changes the graph on the API replacement the way that user would, with a follow or unfollow. */
	protected void act(String user, String action, String targetId) throws Exception {
		// This only works for users whose password on the test server is user-pass.
		RelationHandler.postAction(action, targetId, token(user, "user-pass"), null);
	}

	/** A token of the user, as the authorize page hands it out. */
	protected String token(String user, String password) throws Exception {
		String redirect = submitSignInForm("http://127.0.0.1:" + api.getPort() + "/oauth/authorize/?client_id=test&redirect_uri="
				+ AccountLoginActivity.REDIRECT_URI + "&response_type=token", user, password);
		return redirect.substring(redirect.indexOf("#access_token=") + "#access_token=".length());
	}

	/** What the user does on the authorize page: fills in the form and sends it. */
	private static String submitSignInForm(String authorize, String user, String password) throws Exception {
		String query = new URL(authorize).getQuery();
		HttpURLConnection post = (HttpURLConnection) new URL(authorize.substring(0, authorize.indexOf('?'))).openConnection();
		// Redirects are not followed, so the Location header with the token stays readable.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			// The authorize query is resent in the body along with the credentials.
			out.write((query + "&username=" + URLEncoder.encode(user, "UTF-8") + "&password="
					+ URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
		}
		// This is null when the page answers without a redirect.
		return post.getHeaderField("Location");
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View view, int id) {
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens a dashboard tile and the screen it starts. */
	protected static <T extends Activity> T openTile(MainActivity dashboard, int tile, Class<T> screen) {
		dashboard.findViewById(tile).performClick();
		return follow(dashboard, screen);
	}

	protected static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
