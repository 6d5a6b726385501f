package com.dortetra.instafollower.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.apache.http.HttpHost;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Network state from the ConnectivityManager, and the HTTP client that every API call uses.
 */
public class Connectivity {

	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active; the checks below test for that.
		return cm.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isConnectedWifi(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Connected through Wi-Fi, or through a mobile network of 3G speed or more.
	 */
	public static boolean isConnectedFast(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		if (info == null || !info.isConnected())
			return false;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return true;
		// Only mobile subtypes from 3G upward pass. 2G, unknown subtypes and other non-Wi-Fi types
		// fall to false.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			return true;
		default:
			return false;
		}
	}

	/**
	 * A new client. When the system property api.host (host:port) is set, every request goes to
	 * that address over plain HTTP, keeping its path, query and Host header.
	 */
	public static DefaultHttpClient OpenHttpClientConnection() {
		DefaultHttpClient client = new DefaultHttpClient();
		String apiHost = System.getProperty("api.host");
		if (apiHost != null && apiHost.length() > 0) {
			// The value must be exactly host:port. Without a colon, indexing throws; a non-numeric
			// port throws NumberFormatException.
			String[] hostPort = apiHost.split(":");
			final HttpHost host = new HttpHost(hostPort[0], Integer.parseInt(hostPort[1]), "http");
			// Only where the connection goes changes. https urls are then sent as plain HTTP to
			// this host. AppHarness points it at the test server.
			client.setRoutePlanner((target, request, context) -> new HttpRoute(host));
		}
		return client;
	}
}
