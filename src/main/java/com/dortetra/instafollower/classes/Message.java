package com.dortetra.instafollower.classes;

public class Message {
	public String MessageType;
	public String Action;
	public String MessageError;
	/**
	 * Set to the requested action when a call fails.
	 */
	public String PrvAction;// action to report back on error
	public boolean ActionSucess = false;
	public boolean RefreshData = false;
	public int ActionID = 0;
}
