// Part of the API server replacement (see ApiServer): the addresses of issue 15's pieces beyond list/create/....
// search/search: the items of "search" whose title holds the query's "key" (offset, count pick a page).
// comment/childMoreData: the replies of comment "id", the items of "sub_comment" ({"id", "fid", "nick_name",
// "content"}) whose "fid" is that id, from "offset" on, ten at a time.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class MiscRoutes {
    private static final int SUB_COMMENT_PAGE = 10;

    static void install(ApiServer api) {
        api.route("search/search", (s, p) -> {
            String key = p.getOrDefault("key", "");
            JSONArray found = new JSONArray();
            for (JSONObject item : s.items("search")) {
                if (!key.isEmpty() && item.optString("title").contains(key)) found.put(item);
            }
            return page(found, p.get("offset"), p.get("count"), found.length());
        });
        api.route("comment/childMoreData", (s, p) -> {
            JSONArray replies = new JSONArray();
            for (JSONObject item : s.items("sub_comment")) {
                if (item.optString("fid").equals(p.get("id"))) replies.put(item);
            }
            return page(replies, p.get("offset"), null, SUB_COMMENT_PAGE);
        });
    }

    private static JSONArray page(JSONArray all, String offset, String count, int defaultCount) {
        int from = Math.min(number(offset, 0), all.length());
        int to = Math.min(all.length(), from + number(count, defaultCount));
        JSONArray page = new JSONArray();
        for (int i = from; i < to; i++) page.put(all.opt(i));
        return page;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return otherwise;
        }
    }
}
