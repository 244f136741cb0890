/*
 * Maps each harvest endpoint to a key constant, and each getter looks its key up in the module's
 * api map through ConfigureUtils.getUrl. Renaming a key here changes which configured address
 * every caller gets. SUBSCRIBE_ADD and SUBSCRIBE_REMOVE have constants but no getter in this
 * class.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * The harvest module's API addresses, by their keys in the module's "api" config.
 */
public class ModHarvestApi {
    /**
     * Each value must match a key of the module's api config exactly, or the lookup finds no
     * address.
     */
    public static final String SUBSCRIBE = "har_subscribe";
    public static final String MY_SUBSCRIBE_COLUMN = "har_my_subscribe_column";
    public static final String NEWS_LIST = "har_news_list";
    public static final String CONTENT_LIST = "har_content_list";
    public static final String DETAIL = "har_detail";
    public static final String PROVINCE_LIST = "har_province_list";
    public static final String SEARCH = "har_search";
    public static final String SHARE_CARD = "har_share_card";
    public static final String SUBSCRIBE_ADD = "har_subscribe_add";
    public static final String SUBSCRIBE_REMOVE = "har_subscribe_remove";

    /** The sites, grouped by column, with the user's subscriptions. */
    public static String getSubscribe(Map<String, String> api_data) {
        return ConfigureUtils.getUrl(api_data, SUBSCRIBE);
    }

    /** The column of the user's subscribed sites. */
    public static String getMySubscribeColumn(Map<String, String> api_data) {
        return ConfigureUtils.getUrl(api_data, MY_SUBSCRIBE_COLUMN);
    }

    /** The contents of a column, with the site each comes from. */
    public static String getNewsList(Map<String, String> api_data) {
        return ConfigureUtils.getUrl(api_data, NEWS_LIST);
    }

    /** The contents of a site or province. */
    public static String getContentList(Map<String, String> api_data) {
        return ConfigureUtils.getUrl(api_data, CONTENT_LIST);
    }

    /** A content's detail. */
    public static String getDetailUrl(Map<String, String> api_data) {
        return ConfigureUtils.getUrl(api_data, DETAIL);
    }

    /**
     * The address under har_province_list, fetched without parameters.
     */
    public static String getProvinceList(Map<String, String> api_data) {
        return ConfigureUtils.getUrl(api_data, PROVINCE_LIST);
    }

    /**
     * The search address under har_search; unlike CompReportApi.getReportCreate, no params map is
     * passed here.
     */
    public static String getHarvestSearch(Map<String, String> api_data) {
        return ConfigureUtils.getUrl(api_data, SEARCH);
    }

    /**
     * The address under har_share_card for a detail's share card.
     */
    public static String getDetailShareCard(Map<String, String> api_data) {
        return ConfigureUtils.getUrl(api_data, SHARE_CARD);
    }
}
