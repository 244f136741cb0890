/*
 * Resolves the report API's two addresses from the given api map through ConfigureUtils.getUrl:
 * the list of report reasons, and report creation with extra params.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * Addresses of the report API (config "api/report").
 */
public class CompReportApi {

    public static String getReportReason(Map<String, String> api_map) {
        return ConfigureUtils.getUrl(api_map, "report/report_reason");
    }

    public static String getReportCreate(Map<String, String> api_map, Map<String, String> params) {
        return ConfigureUtils.getUrl(api_map, "report/report_create", params);
    }
}
