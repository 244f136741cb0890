/*
 * Serializable record of an upload sent in parts; its ints and longs default to 0, so a fresh task
 * reads as status 0, waiting, with 0 percent progress.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * One file uploaded in parts (SingleFileUploadService), kept in the cache until it is done: the file, its
 * parts, the addresses (uploadUrl takes the parts, updataUrl the entry's fields in updataParam, a JSON
 * object), the status (0 waiting, 1 uploading, 2 stopped, 3 failed) and the progress in percent.
 */
@Data
public class SingleUploadTask implements Serializable {
    private int id;
    private String taskid;
    private String localPath;
    private String videothumb;
    private int chunks;
    private String uploadUrl;
    private String updataUrl;
    /**
     * Holds the JSON object as text, so it must be parsed before its fields can be sent.
     */
    private String updataParam;
    private int uploadStatu;
    private int progress;
    private long create_time;
    private long update_time;
}
