package com.zenbefen.android.factory.constants;

/**
 * Keys of extras and events shared by the modules.
 */
public class Constants {
    public static final String DATA = "data";
    public static final String MENU_HEIGHT = "menu_height";
    public static final String RefreshData = "RefreshData";
    public static final String ACTION = "action";
}
