/*
 * Constants for the recording SDK's authorization, read by other code; only ksyToken changes at
 * run time.
 */
package com.zenbefen.android.factory.utils;

import com.zenbefen.android.factory.util.ConfigureUtils;

/**
 * The recording SDK's authorization as the video-edit home asks for it: a client-credentials token from the
 * platform's server (oauth_host), then the SDK signature from AUTH_SERVER_URI + openid. This program holds no
 * client credentials of its own.
 */
public class ConfigManager {
    /**
     * Mutable and shared by every caller; it stays empty until code elsewhere stores a token.
     */
    public static String ksyToken = "";
    public static final String oauth_host = "ksyun/oauth/token";
    public static final String grant_type = "client_credentials";
    public static final String client_id = "";
    public static final String client_secret = "";
    /**
     * Built once when the class loads, so a base URL set later is not seen here.
     */
    public static final String AUTH_SERVER_URI = ConfigureUtils.getBaseUrl() + "ksyun/auth/";
    public static final String openid = "app";
}
