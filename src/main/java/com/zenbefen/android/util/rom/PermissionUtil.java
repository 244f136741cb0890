/*
 * Supplies the Manifest permission arrays that a screen asks for together, as a new array on each
 * call, and the callback that reports granted or denied.
 */
package com.zenbefen.android.util.rom;

import android.Manifest;

/**
 * The permission groups screens ask for (BaseActivity.requestPermission) and the answer's callback.
 */
public class PermissionUtil {

    public interface IPermissionCallBack {
        void permissionsGranted();

        void permissionsDenied();
    }

    public static String[] getCameraPermission() {
        return new String[]{Manifest.permission.CAMERA};
    }

    public static String[] getCameraAudioPermission() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    public static String[] getAudioPermission() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }
}
