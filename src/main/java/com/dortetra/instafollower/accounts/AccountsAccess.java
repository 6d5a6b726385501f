package com.dortetra.instafollower.accounts;

/**
 * Premium access is a purchase. This build has no purchase, so it answers false.
 */
public class AccountsAccess {

	/**
	 * While this is false, every caller shows the ad banner.
	 */
	public static boolean hasPremiumAccess() {
		return false;
	}
}
