/*
 * Parses a JSON response text into maps holding each media item's thumbnail url, id and type. The
 * maps go into a public list that is appended to and never cleared, so repeated calls on one
 * instance pile up items from every response. The list is returned when the meta code is "200" or
 * when a JSON error stops parsing; a code other than "200" returns null.
 */
package com.dortetra.instafollower.classes;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaHandler {

	public String NEXT_MEDIA_URL;

	public ArrayList<HashMap<String, String>> ImagesArray = new ArrayList<HashMap<String, String>>();

	public MediaHandler() {

	}

	/**
	 * Synchronized on the instance, so two calls cannot append to the shared list at the same
	 * time.
	 */
	public synchronized ArrayList<HashMap<String, String>> GetMediaArrayList(String urlReturnData) {
		try {

			JSONObject jResponse = new JSONObject(urlReturnData);
			if (jResponse != null) {

				JSONObject jMeta = jResponse.getJSONObject("meta");
				if (jMeta != null) {
					if (jMeta.getString("code").equals("200")) {
						JSONObject JPagination = jResponse
								.getJSONObject("pagination");
						if (JPagination != null) {
							// pagination links are checked but not stored
							JPagination.isNull("next_url");
							JPagination.isNull("next_cursor");
						}

						JSONArray jData = jResponse.getJSONArray("data");
						if (jData != null) {

							// An item missing any of images.thumbnail.url, id or type throws
							// inside this loop and is skipped, while the other items are still
							// added.
							for (int i = 0; i < jData.length(); i++) {
								try {
									JSONObject imagesdata = jData
											.getJSONObject(i);
									JSONObject images = imagesdata
											.getJSONObject("images");
									JSONObject thumbnail = images
											.getJSONObject("thumbnail");
									HashMap<String, String> profileItem = new HashMap<String, String>();
									profileItem.put("url",
											thumbnail.getString("url"));
									profileItem.put("media_id",
											imagesdata.getString("id"));
									profileItem.put("media_type",
											imagesdata.getString("type"));

									ImagesArray.add(profileItem);
								} catch (JSONException e) {

								}

							}
							return ImagesArray;
						}
					}
				}
			}
		} catch (JSONException e) {
			// A missing meta, pagination or data field, or malformed text, returns whatever was
			// collected so far rather than null.
			return ImagesArray;
		}

		return null;
	}
}
