/*
 * Holds nine integer codes, 0 through 8, each distinct; they are plain ints, so any other number
 * can be passed where one is expected.
 */
package com.dortetra.instafollower.classes;

public class ACTIONS {
	public final static int NORMAL = 0;
	public final static int PICK_IMAGE = 1;
	public final static int CROP_PIC = 2;
	public final static int SETTING = 3;
	public final static int REFERSHING = 4;
	public final static int LOGGEDOUT = 5;
	public final static int ADD_ACCOUNT = 6;

	public final static int SWITCH_ACCOUNT = 7;
	public final static int CANCELLED = 8;
}
