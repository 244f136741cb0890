package com.zenbefen.android.factory.variable;

/**
 * The app's running state: screen size and the logged-in user (empty when nobody is logged in).
 */
public class Variable {
    public static int WIDTH;
    public static int HEIGHT;
    public static float DESITY;

    /** Page size of list requests. */
    public static final int DEFAULT_COUNT = 20;

    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_NAME = "";
    public static String SETTING_USER_TOKEN = "";
    public static String SETTING_USER_MOBILE = "";
    public static String SETTING_USER_TYPE = "";
}
