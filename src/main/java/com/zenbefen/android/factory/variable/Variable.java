/*
 * Holds process-wide state as public static fields that screens read and write directly: display
 * metrics, location, the logged-in user's details, share text affixes and module lookups. Callers
 * set and clear these values themselves, and they live only as long as the process. Two folder
 * paths are fixed when the class is first loaded.
 */
package com.zenbefen.android.factory.variable;

/**
 * The app's running state: screen size and the logged-in user (empty when nobody is logged in).
 */
public class Variable {
    public static int WIDTH;
    public static int HEIGHT;
    public static float DESITY;

    /** The device's location (LocationUtil). */
    public static String LAT = "";
    public static String LNG = "";
    public static String CITY_NAME = "";
    public static String LOCATION_ADDRESS = "";

    /** Delay in ms before a tab strip is refreshed after its pager changed. */
    public static final int DYNAMIC_TAB_DELAY = 200;

    /** Page size of list requests. */
    public static final int DEFAULT_COUNT = 20;

    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_NAME = "";
    public static String SETTING_USER_TOKEN = "";
    public static String SETTING_USER_MOBILE = "";
    public static String SETTING_USER_TYPE = "";

    /** The app's main colour (config attrs/colorScheme). */
    public static int MAIN_COLOR;
    /** "1" when the user's account has a password. */
    public static String IS_EXIST_PASSWORD = "";
    /** Whether the logged-in user has a mobile bound. */
    public static boolean IS_BIND_MOBILE;
    /** "1" when binding a mobile is required; "0" or empty when not. */
    public static String IS_FORCE_MOBILE_BIND = "";
    /** Folder of the photo editor's working copies (ends with a separator), in the app's own storage. */
    public static final String IMAGE_EDIT = appDir() + "/ImageEdit/";

    /**
     * Prefers the app's external files folder and falls back to the internal one when
     * getExternalFilesDir returns null, as it does when shared storage is unavailable. It needs
     * BaseApplication's instance, and IMAGE_EDIT and FILE_PATH call it during static
     * initialisation. So the first use of any Variable field must come after the application
     * exists.
     */
    private static String appDir() {
        java.io.File dir = com.zenbefen.android.factory.base.BaseApplication.getInstance().getExternalFilesDir(null);
        // The path is taken once at class load, so a later change in storage state does not move
        // IMAGE_EDIT or FILE_PATH.
        return (dir != null ? dir : com.zenbefen.android.factory.base.BaseApplication.getInstance().getFilesDir()).getAbsolutePath();
    }

    /** Put before a shared brief and after a shared title. */
    public static String briefPrefix = "";
    public static String titlePostfix = "";

    /** Set once the uploading list has marked the uploads left from before as stopped. */
    public static boolean UploadOpen;
    /** The province of the last location fix. */
    public static String LOCATION_PROVINCE_NAME = "";
    /** The app's folder for files it makes (ends with a separator). */
    public static final String FILE_PATH = appDir() + "/";
    /** The app's name and version as the statistics report them. */
    public static String APP_NAME = "";
    public static String APP_VERSION_NAME = "";
    /** A module's own API key (config attrs/custom_appid) while its screen is open; null: the app's. */
    public static String MODULE_API_KEY;
    /** 1 when the open live module shows barrage (its config's attrs/hasDanmu). */
    public static int HASDANMU;

    /** The app's modules by id (ModuleBean: its link), as the app's module list gives them. */
    public static java.util.Map<String, com.zenbefen.android.factory.bean.ModuleBean> mCusAppMap = new java.util.HashMap<>();
}
