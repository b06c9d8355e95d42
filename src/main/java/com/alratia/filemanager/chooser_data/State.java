/*
 * An immutable pair of a status code and a message. The codes are the int constants below, and the
 * one-argument constructor gives an empty message.
 */
package com.alratia.filemanager.chooser_data;

public class State {
    public static final int LOGOUT = -1;
    public static final int INIT = 0;
    public static final int PENDING = 1;
    public static final int LOADING = 2;
    public static final int ROOT_PARENT_ATTEMPT = 3;
    public static final int CANCEL = 4;
    public static final int ERROR = 5;
    public static final int SUCCESS = 6;

    private int state = INIT;
    private String message = "";

    public State(int state, final String message) {
	this.state = state;
	this.message = message;
    }

    public State(int state) {
	this(state, "");
    }

    public int getState() {
	return state;
    }

    public String getMessage() {
	return message;
    }
}
