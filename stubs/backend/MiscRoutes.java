// Part of the API server replacement (see ApiServer): the search and comment addresses beyond list/create/....
// search/search: the items of "search" whose title holds the query's "key" (offset, count pick a page).
// comment/childMoreData: the replies of comment "id", the items of "sub_comment" ({"id", "fid", "nick_name",
// "content"}) whose "fid" is that id, from "offset" on, ten at a time.
// list/comment: the comments of "comment" as list/C gives them, each with its first two replies ("sub_comments")
// and the number of all of them ("sub_comment_num"); comment/create: a comment ("cmid", "content") of the token's
// user, named by the user's member_name ("nick_name").
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class MiscRoutes {
    private static final int SUB_COMMENT_PAGE = 10;
    private static final int FIRST_SUB_COMMENTS = 2;

    static void install(ApiServer api) {
        api.route("search/search", (s, p) -> {
            String key = p.getOrDefault("key", "");
            JSONArray found = new JSONArray();
            for (JSONObject item : s.items("search")) {
                if (!key.isEmpty() && item.optString("title").contains(key)) found.put(item);
            }
            return page(found, p.get("offset"), p.get("count"), found.length());
        });
        api.route("comment/childMoreData", (s, p) -> page(replies(s, p.get("id")), p.get("offset"), null, SUB_COMMENT_PAGE));
        api.route("list/comment", (s, p) -> {
            JSONArray comments = s.list("comment", p);
            for (int i = 0; i < comments.length(); i++) {
                JSONObject comment = new JSONObject(comments.getJSONObject(i).toString());
                JSONArray replies = replies(s, comment.optString("id"));
                comments.put(i, comment.put("sub_comments", page(replies, null, null, FIRST_SUB_COMMENTS)).put("sub_comment_num", replies.length()));
            }
            return comments;
        });
        api.route("comment/create", (s, p) -> {
            JSONObject user = s.find("user", "id", s.userId(p));
            if (user == null) return ApiServer.error("no_login", "please log in");
            return s.create("comment", p).put("nick_name", user.optString("member_name"));
        });
    }

    private static JSONArray replies(ApiServer s, String id) {
        JSONArray replies = new JSONArray();
        for (JSONObject item : s.items("sub_comment")) {
            if (item.optString("fid").equals(id)) replies.put(item);
        }
        return replies;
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
