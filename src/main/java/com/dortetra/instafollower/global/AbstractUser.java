package com.dortetra.instafollower.global;

/**
 * A user profile as the v1 API returns it, with the meta fields of the reply. Strings are never
 * null: an absent value is "". UserProfile fills it.
 */
public abstract class AbstractUser {
	/**
	 * 0 until UserProfile fills it.
	 */
	protected long userID;
	/**
	 * Not part of the API reply. Sign-in sets it after the profile is read.
	 */
	protected String acessToken = "";
	protected String userName = "";
	protected String fullName = "";
	protected String pictureLink = "";
	protected String webLink = "";
	protected String bio = "";
	/**
	 * The counts stay 0 unless the reply's code was "200".
	 */
	protected int followers;
	protected int following;
	protected int photo;
	/**
	 * The meta code as a string. The profile fields hold data only when it is "200".
	 */
	protected String errorCode = "";
	protected String errorType = "";
	protected String errorMessage = "";

	public long getUserID() {
		return userID;
	}

	public String getAcessToken() {
		return acessToken;
	}

	public void setAcessToken(String token) {
		acessToken = token;
	}

	public String getUserName() {
		return userName;
	}

	public String getFullName() {
		return fullName;
	}

	public String getPictureLink() {
		return pictureLink;
	}

	public String getWebLink() {
		return webLink;
	}

	public String getBio() {
		return bio;
	}

	public int getFollowers() {
		return followers;
	}

	public int getFollowing() {
		return following;
	}

	public int getPhoto() {
		return photo;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorType() {
		return errorType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
