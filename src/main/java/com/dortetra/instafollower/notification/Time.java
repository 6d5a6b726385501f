/*
 * Wraps one hour count set by the private constructor, so only this class can create instances,
 * alongside named per-instance hour constants.
 */
package com.dortetra.instafollower.notification;

public class Time {
	private int Time;

	private Time(int p) {
		Time = p;
	}
	public  final int THREE_HOURS=3;
	public  final int FOUR_HOURS=4;
	public  final int FIVE_HOURS=3;
	public  final int HOURLY=1;
	public  final int TWICE_DAY=12;
	public  final int FOUR_TIMES_ADAY=6;
	public  final int DAILY=24;
	public final int ONE_HOUR=1;
	public final int TWO_HOURS=2;

	public int getTime() {
		return Time;
	}
}
