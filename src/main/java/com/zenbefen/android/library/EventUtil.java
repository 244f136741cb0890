/*
 * Wraps the default EventBus, and all methods share that one bus. A module's events are EventBean
 * objects tagged with its sign and action, and subscribers test them with isEvent.
 */
package com.zenbefen.android.library;

import android.text.TextUtils;

import com.zenbefen.android.library.bean.EventBean;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus (EventBus). Registering twice or unregistering an unknown subscriber does nothing.
 */
public class EventUtil {
    /**
     * Created eagerly; it holds no state of its own.
     */
    private static final EventUtil instance = new EventUtil();

    public static EventUtil getInstance() {
        return instance;
    }

    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public void post(String sign, String action, Object object) {
        post(new EventBean(sign, action, object));
    }

    public static boolean isEvent(EventBean event, String sign, String action) {
        // TextUtils.equals treats two nulls as equal, so a null sign matches only a null sign.
        return event != null && TextUtils.equals(event.sign, sign) && TextUtils.equals(event.action, action);
    }

    /** Posts the event and keeps it for subscribers (sticky) that register later. */
    public void postSticky(String sign, String action, Object object) {
        // The bus keeps one sticky event per class, so this replaces any earlier sticky EventBean
        // whatever its sign.
        EventBus.getDefault().postSticky(new EventBean(sign, action, object));
    }

    public void removeSticky(Class<?> eventType) {
        // Passing EventBean.class clears the kept sticky event of every sign.
        EventBus.getDefault().removeStickyEvent(eventType);
    }
}
