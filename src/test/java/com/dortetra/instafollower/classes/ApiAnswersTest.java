package com.dortetra.instafollower.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortetra.instafollower.AppHarness;
import com.dortetra.instafollower.accounts.UserProfile;
import com.dortetra.instafollower.global.AbstractUser;
import com.dortetra.instafollower.utilities.Connectivity;

import org.junit.Test;

/** How the app's own readers take the API replacement's answers that the jobs rest on. */
public class ApiAnswersTest extends AppHarness {

	@Test
	public void anUnknownTokenAsksForANewLogin() throws Exception {
		// The real API host is used; the api.host route sends the request to the test server.
		AbstractUser user = UserProfile.getUserProfileData(Connectivity.OpenHttpClientConnection(),
				"https://api.instagram.com/v1/users/self/?access_token=nobody");
		// The error code comes back as text, not a number.
		assertEquals("400", user.getErrorCode());
		assertEquals("OAuthAccessTokenException", user.getErrorType());

		// A rejected token is reported as a login message rather than an exception.
		Message message = RelationHandler.postAction("follow", "561122619", "nobody", null);
		assertEquals("Login Required!", message.MessageType);
	}

	@Test
	public void followingAPrivateUserIsRequestedAndItsProfileStaysClosed() throws Exception {
		String token = token("demo_user", "demo-pass");

		AbstractUser user = UserProfile.getUserProfileData(Connectivity.OpenHttpClientConnection(),
				"https://api.instagram.com/v1/users/1003/?access_token=" + token);
		// A private profile cannot be read, yet following it still works.
		assertEquals("APINotAllowedError", user.getErrorType());

		Message message = RelationHandler.postAction("follow", "1003", token, null);
		assertTrue(message.ActionSucess);
		// A private account answers with a request. After unfollow, the button reads Follow again.
		assertEquals("Requested", message.Action);
		assertEquals("Follow", RelationHandler.postAction("unfollow", "1003", token, null).Action);
	}

	@Test
	public void theProfileCarriesTheCounts() throws Exception {
		AbstractUser user = UserProfile.getUserProfileData(Connectivity.OpenHttpClientConnection(),
				"https://api.instagram.com/v1/users/self/?access_token=" + token("demo_user", "demo-pass"));
		assertEquals("200", user.getErrorCode());
		// These counts come from the stub data loaded in AppHarness.
		assertEquals(1001, user.getUserID());
		assertEquals(46, user.getFollowers());
		assertEquals(12, user.getFollowing());
		assertEquals(6, user.getPhoto());
	}
}
