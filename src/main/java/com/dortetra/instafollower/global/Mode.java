package com.dortetra.instafollower.global;

/**
 * Titles of the list view modes (the numbers of SQL.Select).
 */
public class Mode {

	/**
	 * Views without a case, such as 8 to 17, give an empty title.
	 */
	public static String getTitle(int view) {
		switch (view) {
		case 1:
			return "Followers";
		case 2:
			return "Following";
		case 3:
			return "New Followers";
		case 4:
			return "New Unfollowers";
		case 5:
			return "Non Followers";
		case 6:
			return "Mutual Friends";
		case 7:
			return "Fans";
		case 18:
			return "Top Commenters";
		case 19:
			return "Top Likers";
		case 21:
			return "Secret Admirers";
		case 22:
			return "Best Followers";
		case 23:
			return "Worst Followers";
		case 25:
			return "Best Liked Pictures";
		case 26:
			return "Best Commented Pictures";
		case 27:
			return "Worst Liked Pictures";
		case 28:
			return "Worst Commented Pictures";
		case 29:
			return "Non Commented and Liked Pictures";
		case 30:
			return "Top Likers & Commenters";
		default:
			return "";
		}
	}
}
