/*
 * Stores browsing history through FinalDb. save replaces any earlier row for the same content with
 * a fresh one stamped with the current time, so each content appears once and ordering by
 * browse_time puts the latest visit last.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.db.FinalDb;

import lombok.Data;

/** The user's browsing history: each content once, the latest visit last. */
public class BrowseHistoryDBUtil {

    /** A visited content; outlink opens it again. */
    @Data
    public static class BrowseHistoryBean {
        /**
         * Row key; save never sets it, leaving it to FinalDb.
         */
        private int id;
        private String content_id;
        private String cid;
        private String content_fromid;
        private String indexpic;
        private String outlink;
        private String module_id;
        private String title;
        private String end_time;
        private String content_url;
        /**
         * Wall-clock milliseconds of the visit, taken when save runs.
         */
        private long browse_time;
    }

    public static void save(FinalDb fdb, String contentId, String cid, String contentFromId, String indexpic, String outlink,
                            String moduleId, String title, String endTime, String contentUrl) {
        // Deleting every row with this content_id first keeps content unique and moves a revisited
        // item to the newest time.
        fdb.deleteByWhere(BrowseHistoryBean.class, "content_id=?", new String[]{contentId});
        BrowseHistoryBean bean = new BrowseHistoryBean();
        bean.setContent_id(contentId);
        bean.setCid(cid);
        bean.setContent_fromid(contentFromId);
        bean.setIndexpic(indexpic);
        bean.setOutlink(outlink);
        bean.setModule_id(moduleId);
        bean.setTitle(title);
        bean.setEnd_time(endTime);
        bean.setContent_url(contentUrl);
        bean.setBrowse_time(System.currentTimeMillis());
        fdb.save(bean);
    }
}
