/*
 * Runs once when the process starts. It keeps the instance for getInstance and initialises
 * ConfigureUtils. It then copies the screen metrics and the main colour into Variable and loads
 * the saved user.
 */
package com.zenbefen.android.factory.base;

import android.app.Application;
import android.util.DisplayMetrics;

import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

/**
 * The application: reads the configuration and the screen size once at start.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ConfigureUtils.init(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Variable.WIDTH = dm.widthPixels;
        Variable.HEIGHT = dm.heightPixels;
        Variable.DESITY = dm.density;
        // Reads ConfigureUtils.config_map, so it must come after ConfigureUtils.init.
        Variable.MAIN_COLOR = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#DC3C38");
        MemberManager.loadUser(this);
    }
}
