package com.dortetra.instafollower.accounts;

import com.dortetra.instafollower.global.AbstractUser;
import com.dortetra.instafollower.utilities.AppUtilities;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Reads a v1 user endpoint (users/self or users/{id}) into an AbstractUser: meta code, type and
 * message always, the profile and its counts when the code is "200".
 */
public class UserProfile extends AbstractUser {

	public static AbstractUser getUserProfileData(DefaultHttpClient httpClient, String url) throws Exception {
		String content = AppUtilities.getHttpContent(httpClient, url);
		// A null reply gives null. Callers treat that as a failure.
		if (content == null)
			return null;
		JSONObject jResponse = new JSONObject(content);
		JSONObject jMeta = jResponse.getJSONObject("meta");
		UserProfile user = new UserProfile();
		// The code is read as a string, so a numeric 200 becomes "200".
		user.errorCode = jMeta.getString("code");
		user.errorType = jMeta.optString("error_type");
		user.errorMessage = jMeta.optString("error_message");
		// For any other code, only the meta fields are set. The profile fields stay "" and 0.
		if (user.errorCode.equals("200")) {
			JSONObject jData = jResponse.getJSONObject("data");
			user.userID = jData.getLong("id");
			user.userName = jData.optString("username");
			user.fullName = jData.optString("full_name");
			user.pictureLink = jData.optString("profile_picture");
			user.webLink = jData.optString("website");
			user.bio = jData.optString("bio");
			// A reply without id or counts throws instead of returning a half-filled user.
			JSONObject jCounts = jData.getJSONObject("counts");
			user.photo = jCounts.getInt("media");
			user.followers = jCounts.getInt("followed_by");
			user.following = jCounts.getInt("follows");
		}
		return user;
	}
}
