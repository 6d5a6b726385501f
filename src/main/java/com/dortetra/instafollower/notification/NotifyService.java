/*
 * Runs a one-shot follower check for the stored accounts when started with the INTENT_NOTIFY extra
 * set, which is what AlarmTask's pending intent sends. onStartCommand reads the connection
 * preferences and, when they allow it, starts ConnectTask. Its background step loads the accounts
 * into the shared users list and stores each fetched count under "NewFollowers". Its main-thread
 * step compares each count with the stored "followers" value, posts a notification for each
 * changed account and stops the service.
 */
package com.dortetra.instafollower.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.accounts.UserProfile;
import com.dortetra.instafollower.database.Database;
import com.dortetra.instafollower.global.AbstractUser;
import com.dortetra.instafollower.pro.LoginActivity;
import com.dortetra.instafollower.utilities.ApplicationPreferences;
import com.dortetra.instafollower.utilities.Connectivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpVersion;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public class NotifyService extends Service {

	@Override
	public void onCreate() {
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		PACKAGE_NAME = getApplicationContext().getPackageName();
	}

	/**
	 * Both settings are read again on every start, so a changed preference applies at the next
	 * alarm without restarting the service.
	 */
	public void getConnectionType() {
		CONNECTION_TYPE = ApplicationPreferences.getIntValue("connection_type",getApplicationContext());
		NOTIFCATION_ACTIVE = ApplicationPreferences.getValueboolean("connection_ok",getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start without the extra, or with it set to false, starts no task, so nothing here
		// calls stopSelf.
		if (intent.getBooleanExtra(INTENT_NOTIFY, false)) {
			getConnectionType();
			if (Connectivity.isConnected(this) & NOTIFCATION_ACTIVE) {
				// Type 1 checks over any connection and type 0 only over Wi-Fi; any other stored
				// value starts no check.
				if (CONNECTION_TYPE == 1) { // use wifi and data
					new ConnectTask().execute("");
				} else if (CONNECTION_TYPE == 0) { // use wifi only
					if (Connectivity.isConnectedWifi(this)) {
						new ConnectTask().execute("");
					} 
				}
	
			} 
		}
		return START_NOT_STICKY;
	}
	
	/**
	 * Class for clients to access. Because we know this service always runs in
	 * the same process as its clients, we don't need to deal with IPC.
	 */

	public class ServiceBinder extends Binder {
		NotifyService getService() {
			return NotifyService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	// This is the object that receives interactions from clients.
	private final IBinder mBinder = new ServiceBinder();

	private void ShowUserNotifications(String Title, String Message,int NotificationID) {
		try {
			// NotificationID is the index into users, so it must match the list that ConnectTask
			// just filled; a bad index throws, and the catch drops the notification silently.
			String fullname = users.get(NotificationID).get("fullname");
			String username = users.get(NotificationID).get("username");
			String acess = users.get(NotificationID).get("access_token");

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this).setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(Title).setContentText(Message);
			mBuilder.setSubText(new StringBuilder(String.valueOf(fullname)).append("(")
					.append(username).append(")").toString());
			Intent lintent = new Intent(this, LoginActivity.class);
			lintent.putExtra("fullname", fullname);
			lintent.putExtra("username", username);
			lintent.putExtra("access_token", acess);
			// Each account has its own request code, so FLAG_UPDATE_CURRENT only replaces the
			// extras of that account's earlier notification.
			PendingIntent contentIntent = PendingIntent.getActivity(this, NotificationID,
					lintent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(contentIntent);
			// Notification ids are offset from NOTIFICATION, e.g. the account at index 2 gets 123
			// + 2 = 125, so each account replaces only its own earlier notification.
			mNM.notify(NOTIFICATION + NotificationID, mBuilder.build());
		} catch (Exception err) {
		}
	}
	
	/**
	 * Replaces users with every stored account's details and returns true only when there is at
	 * least one account. If the read throws, it returns false and users keeps what it held before;
	 * the database is closed either way.
	 */
	protected boolean getUserFromDatabase() {
		Database database = null;
		boolean success=false;
		try {
			database = new Database(this.getBaseContext());
			users = database.getAllUsersAccountDetails();
			if (users.size() >0) {
				success=true;
			} 
		} catch (Exception err) {
			success = false;
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return success;

	}

	/**
	 * Returns false unconditionally, so ConnectTask never skips the check on this ground.
	 */
	public boolean isForeground(String myPackage) {
		return false;
		}

	private class ConnectTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... arg0) {
			// Runs off the main thread; the database read must come first, because the web fetch
			// iterates the users list it fills.
			if (!isForeground(PACKAGE_NAME)) {
				if (!SERVICE_ERROR) {
					if (getUserFromDatabase()) {
						CheckInstagramForAnyUpdates();
					} 
				} 
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread even when the fetch was skipped; an account without
			// "NewFollowers" makes parseInt throw and the catch skips it. Stored 100 and fetched
			// 97 gives "You've lost 3 follower(s)", fetched 105 gives "You've gained +5 new
			// follower(s)", and equal counts post nothing.
			for (int i = 0; i < users.size(); i++) {
				try {
					Integer DbCurrentFollowers =Integer.parseInt(users.get(i).get("followers"));
					Integer webCurrentFollowers = Integer.parseInt(users.get(i).get("NewFollowers"));
					String followers = Integer.toString(webCurrentFollowers - DbCurrentFollowers);
					if(DbCurrentFollowers >webCurrentFollowers){ // You've lost a follower
						String lost = Integer.toString(DbCurrentFollowers - webCurrentFollowers);
						ShowUserNotifications("You've lost " +lost+" follower(s)", "You've lost at least " + lost +" follower(s) on Instagram.\n", i);
					}else if(DbCurrentFollowers <webCurrentFollowers){ // You've gained 
							ShowUserNotifications("You've gained +" +followers+ " new follower(s)", "You've gained at least +" + followers +" follower(s) on Instagram.\n", i);
					} 
				} catch (Exception err) {
				}
			}
			stopSelf();
		}
	}
	
	/**
	 * Queries the self endpoint with each account's token and writes the follower count only when
	 * the error code is "200"; an exception outside the inner catch ends the loop, so later
	 * accounts get no new count.
	 */
	private void CheckInstagramForAnyUpdates() {
		HttpParams httpParams = new BasicHttpParams();
		httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		DefaultHttpClient httpClient = Connectivity.OpenHttpClientConnection();
		try {
			for (int i = 0; i < users.size(); i++) {
				String apiData = String.format("https://api.instagram.com/v1/users/self/?access_token=%s",users.get(i).get("access_token"));
				AbstractUser sp = UserProfile.getUserProfileData(httpClient,apiData);
				if (sp != null) {
					if (sp.getErrorCode().equals("200")) { 
						try {
							users.get(i).put("NewFollowers",Integer.toString(sp.getFollowers()));
						} catch (Exception err) {
						}
					} 
				} 
			}
		} catch (Exception e) {	}
	}

	private NotificationManager mNM;
	private boolean SERVICE_ERROR = false;
	private int CONNECTION_TYPE = 0;
	private boolean NOTIFCATION_ACTIVE = false;

	/**
	 * Each row maps "fullname", "username", "access_token" and "followers" to strings, plus
	 * "NewFollowers" after a successful fetch.
	 */
	ArrayList<HashMap<String, String>> users = new ArrayList<HashMap<String, String>>();

	// Base identification number for the user notifications.
	private static final int NOTIFICATION = 123;
	private String PACKAGE_NAME;
	public static final String INTENT_NOTIFY = "instafollower.notification.service.INTENT_NOTIFY";

}
