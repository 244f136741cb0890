/*
 * String constants naming video-editing actions (create, delete, update, list, detail, upload,
 * cover-image upload), plus two for resumable upload and for fetching its saved upload info.
 */
package com.zenbefen.android.factory.constants;

/**
 * 视频编辑API类
 */
public class VideoEditApi {

    public static final String Create = "create";
    public static final String Delete = "delete";
    public static final String Update = "update";
    public static final String List = "list";
    public static final String upload_indexpic = "upload_indexpic";
    public static final String Upload = "upload";
    public static final String Detail = "detail";

    //断点续传
    public static final String BreakpointUpload = "breakpoint_upload";//断点续传
    public static final String BreakpointUploadVideoInfo = "breakpoint_upload_video_info";//获取断点信息

}
