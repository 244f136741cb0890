/*
 * A bus message: module sign, action name and an untyped payload, all public and mutable.
 */
package com.zenbefen.android.library.bean;

/**
 * An event on the app's bus: the module sign it belongs to, what happened, and its payload.
 */
public class EventBean {
    public String sign;
    public String action;
    public Object object;

    public EventBean(String sign, String action, Object object) {
        this.sign = sign;
        this.action = action;
        this.object = object;
    }
}
