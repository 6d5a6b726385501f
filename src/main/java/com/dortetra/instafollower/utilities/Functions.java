package com.dortetra.instafollower.utilities;

public class Functions {

	/**
	 * Upper-cases the first letter; null gives "".
	 */
	public static String capitalizeFirstLetter(String text) {
		// An empty string also gives "".
		if (text == null || text.length() == 0)
			return "";
		// Only the first character changes: "hELLO" becomes "HELLO".
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}
}
