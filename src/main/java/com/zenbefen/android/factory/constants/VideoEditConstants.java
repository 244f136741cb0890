/*
 * String keys shared by the team-video screens and the upload service. The upload_* values name
 * upload states, and UPLOAD_START_SERVICES is a package-qualified intent action.
 */
package com.zenbefen.android.factory.constants;

/** Event names and keys of the team-video module's screens and upload service. */
public class VideoEditConstants {
    public static final String sign = "VideoEdit";
    public static final String key_uuid = "uuid";
    public static final String upload_action = "upload_action";
    public static final String upload_success = "upload_success";
    public static final String upload_failed = "upload_failed";
    public static final String upload_progress = "upload_progress";
    public static final String UPLOAD_START_SERVICES = "com.zenbefen.android.factory.UPLOAD_START_SERVICES";
}
