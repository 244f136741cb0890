/*
 * Holds the upload notification's settings, with defaults from the app's strings; lombok's @Data
 * adds the getters, setters, equals and toString.
 */
package com.zenbefen.android.factory.service;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.BaseApplication;

import lombok.Data;

/** The upload notification's texts and icon. */
@Data
public class UploadConfig {
    /**
     * Read at construction, so the application instance must exist before an UploadConfig is made.
     */
    private String title = BaseApplication.getInstance().getString(R.string.video_upload_notify_title);
    private String message = BaseApplication.getInstance().getString(R.string.video_upload_notify_message);
    private String completed = BaseApplication.getInstance().getString(R.string.video_upload_notify_completed);
    private String error = BaseApplication.getInstance().getString(R.string.video_upload_notify_error);
    private int iconResourceID = android.R.drawable.stat_sys_upload;
    private boolean autoClearOnSuccess = true;
}
