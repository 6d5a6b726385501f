/*
 * Sends a relationship action for one user to the Instagram API as a form-encoded POST, with the
 * user ID and access token in the URL, and turns the JSON reply into a Message. On a "200" reply
 * the data's outgoing_status picks the label, success flag, ActionID and PrvAction. A "400" reply
 * becomes either a login prompt or a formatted error, and network, encoding and parse failures
 * each get their own error text. The Message object is returned on every path; replies with codes
 * other than 200 or 400 leave it at its defaults.
 */
package com.dortetra.instafollower.classes;

import com.dortetra.instafollower.utilities.AppUtilities;
import com.dortetra.instafollower.utilities.Connectivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class RelationHandler {

	public static Message postAction(String action, String UserID, String mAccessToken, DefaultHttpClient mHttpClient) {
		String mHttpData = "";
		Message ReturnMessage = new Message();
		String url = String.format("https://api.instagram.com/v1/users/%s/relationship/?access_token=%s", UserID, mAccessToken);
		// UnsupportedEncodingException and ClientProtocolException are both IOExceptions, so they
		// must be caught before IOException; the last catch takes JSON and runtime failures.
		try {

			HttpParams params = new BasicHttpParams();

			params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

			params.setParameter("action=", action);

			// A client is opened for this call only when none is given; reassigning the parameter
			// does not change the caller's reference.
			if (mHttpClient == null) {
				mHttpClient = Connectivity.OpenHttpClientConnection();

			}

			HttpPost httpPost = new HttpPost(url);
			// The action travels in the POST body as a single field, for example action=follow.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("action", action));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse res = mHttpClient.execute(httpPost);
			mHttpData = AppUtilities.readInputStreamToString(res.getEntity().getContent());
			if (mHttpData != null) {

				/*** Attempts to parse JSon response */
				JSONObject jResponse = new JSONObject(mHttpData);
				if (jResponse != null) {
					JSONObject jMeta = jResponse.getJSONObject("meta");
					if (jMeta != null) {

						/***
						 * A successful call returns a metadata field with a
						 * code of 200.
						 */
						if (jMeta.getString("code").equals("200")) {

							/***
							 * The relationship status is read from the data
							 * object of the response.
							 */

							JSONObject jData = jResponse.getJSONObject("data");
							if (jData != null) {
								// getString throws when outgoing_status is missing, so that case
								// reaches the catch-all rather than the null check.
								String status = jData.getString("outgoing_status");
								if (status != null) {
									// PrvAction here follows the reported status, not the action
									// sent: "follows" gives Following with ID 2 and "follow",
									// "none" gives Follow with ID 1 and "unfollow", and
									// "requested" gives Requested with ID 1 and "follow".
									if (status.equals("follows")) {
										ReturnMessage.Action = "Following";
										ReturnMessage.ActionSucess = true;
										ReturnMessage.ActionID = 2;
										ReturnMessage.PrvAction = "follow";
									} else if (status.equals("none")) {
										ReturnMessage.Action = "Follow";
										ReturnMessage.ActionSucess = true;
										ReturnMessage.ActionID = 1;
										ReturnMessage.PrvAction = "unfollow";
									} else if (status.equals("requested")) {
										ReturnMessage.Action = "Requested";
										ReturnMessage.ActionSucess = true;
										ReturnMessage.ActionID = 1;
										ReturnMessage.PrvAction = "follow";
									} else {
										// Any other status counts as a failure and echoes the
										// caller's action back in PrvAction.
										ReturnMessage.MessageType = "Error";
										ReturnMessage.MessageError = "Unexpected status received!\n\n";
										ReturnMessage.ActionSucess = false;
										ReturnMessage.ActionID = 0;
										ReturnMessage.PrvAction = action;
									}

								}
							}

						}

						else {

							// Codes other than 200 and 400 skip every branch, leaving ActionSucess
							// false, ActionID 0 and the text fields null.
							if (jMeta.getString("code").equals("400")) {
								String error_type = jMeta.getString("error_type");
								String error_message = jMeta.getString("error_message");
								String err = "Error Code: %s\nType: %s \nMessage: %s ";
								// A bad token is recognized either by its error type or by this
								// exact message text, and both become a login prompt.
								if (error_type.equals("OAuthAccessTokenException") || error_message.equals("The \"access_token\" provided is invalid.")) {
									ReturnMessage.MessageType = "Login Required!";
									ReturnMessage.MessageError = "Login required to perform this operation!";
									ReturnMessage.ActionSucess = false;
									ReturnMessage.ActionID = 0;
									ReturnMessage.PrvAction = action;

								} else {
									// An error_type T with error_message M gives "Error Code:
									// 400\nType: T \nMessage: M ".
									err = String.format(err, "400", error_type, error_message);

									ReturnMessage.MessageType = "Instagram Message";
									ReturnMessage.MessageError = err;
									ReturnMessage.ActionSucess = false;
									ReturnMessage.ActionID = 0;
									ReturnMessage.PrvAction = action;
								}
							}
						}
					}
				}
			} else {
				// Reached only when reading the body yields null.
				ReturnMessage.MessageType = "Timed Out Error";
				ReturnMessage.MessageError = "No data was returned.Timed 0ut.";
				ReturnMessage.ActionSucess = false;
				ReturnMessage.ActionID = 0;
				ReturnMessage.PrvAction = action;
			}
		} catch (UnsupportedEncodingException ex) {
			ReturnMessage.MessageType = "Error";
			ReturnMessage.MessageError = " UnSupported return data.";
			ReturnMessage.ActionSucess = false;
			ReturnMessage.ActionID = 0;
			ReturnMessage.PrvAction = action;
		} catch (ClientProtocolException ex) {
			ReturnMessage.MessageType = "Protocol Error";
			ReturnMessage.MessageError = " Client Protocol error Error -1200";
			ReturnMessage.ActionSucess = false;
			ReturnMessage.ActionID = 0;
			ReturnMessage.PrvAction = action;
		} catch (IOException ex) {
			ReturnMessage.MessageType = "IO Error";
			ReturnMessage.MessageError = "Error while reading file  Error-1100";
			ReturnMessage.ActionSucess = false;
			ReturnMessage.ActionID = 0;
			ReturnMessage.PrvAction = action;
		} catch (Exception ex) {
			ReturnMessage.MessageType = "Unsupported Format";
			ReturnMessage.MessageError = "Unsupported data format Error -1000";
			ReturnMessage.ActionSucess = false;
			ReturnMessage.ActionID = 0;
			ReturnMessage.PrvAction = action;
		}

		return ReturnMessage;
	}

}
