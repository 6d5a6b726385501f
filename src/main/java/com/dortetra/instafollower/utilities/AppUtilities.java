package com.dortetra.instafollower.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppUtilities {

	/**
	 * Now, as the text stored in the Date columns.
	 */
	public static String getDate() {
		// Locale.US keeps the month names English whatever the device locale, so the stored text
		// stays in one form.
		return new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US).format(new Date());
	}

	/**
	 * GETs the url and returns the body whatever the HTTP status (error replies carry JSON too),
	 * or null when there is no body.
	 */
	public static String getHttpContent(DefaultHttpClient client, String url) throws IOException {
		HttpResponse response = client.execute(new HttpGet(url));
		HttpEntity entity = response.getEntity();
		if (entity == null)
			return null;
		// readInputStreamToString closes the content stream.
		return readInputStreamToString(entity.getContent());
	}

	public static String readInputStreamToString(InputStream in) throws IOException {
		// The body is always decoded as UTF-8, whatever charset the server declares.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops line ends. Every line gets '\n' back, so "\r\n" becomes "\n" and
				// a last line gains one. An empty body gives "".
				builder.append(line).append('\n');
			}
			return builder.toString();
		} finally {
			reader.close();
		}
	}
}
