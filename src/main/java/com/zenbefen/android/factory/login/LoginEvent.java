/*
 * Carries a message, an outcome and an optional action; state and action can still be changed
 * through their setters after construction.
 */
package com.zenbefen.android.factory.login;

/**
 * Posted by the login screens when a login ends.
 */
public class LoginEvent {
    public enum LOGIN_STATE {LOGIN_SUCCESS, LOGIN_CANCEL}

    private String message;
    private LOGIN_STATE state;

    /**
     * Leaves state null, so receivers must handle an event that has no outcome.
     */
    public LoginEvent(String message) {
        this.message = message;
    }

    public LoginEvent(String message, LOGIN_STATE state) {
        this.message = message;
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public LOGIN_STATE getState() {
        return state;
    }

    public void setState(LOGIN_STATE state) {
        this.state = state;
    }

    /**
     * Neither constructor sets it; only setAction fills it.
     */
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
