/*
 * Shared string keys for intent extras and event actions across modules. Each value spells its
 * constant's name in lower or mixed case, so a sender and its receiver must use the same constant.
 */
package com.zenbefen.android.factory.constants;

/**
 * Keys of extras and events shared by the modules.
 */
public class Constants {
    public static final String DATA = "data";
    public static final String MENU_HEIGHT = "menu_height";
    public static final String RefreshData = "RefreshData";
    public static final String ACTION = "action";

    /** The picked columns' ids and names, and the kind of entry ("video", "tuji"), handed between the team screens. */
    public static final String selectColumnIds = "selectColumnIds";
    public static final String selectColumnNames = "selectColumnNames";
    public static final String Type = "type";
    public static final String action_choose_column = "action_choose_column";
}
