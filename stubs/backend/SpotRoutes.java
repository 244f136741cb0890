// Part of the API server replacement (see ApiServer): the live module's addresses.
//   spot/list           a column's page (style picks the column's lives): {error_code, data: {notice, living,
//                       record}} by time_status 0/1/2, notices and lives by start time, records paged (offset,
//                       count 20); is_open_remind 1 on the lives the token's user asked to be reminded of
//   spot/notice_remind  id, op open/close: the token's user's reminder (spot_remind), kept or dropped
//   spot/notice_sort    the notices starting on date (yyyy-MM-dd, server time; sid: of that column_id), by start
//                       time: {error_code, total, data: [page]}
//   spot/comment        a live's (topic_id) chat messages, newest first: a page (offset, count), or those after
//                       last_comment_id
//   spot/barrage        a live's messages after last_comment_id (all without it), oldest first
//   spot/comment_create topic_id, content: a message of the token's user (user_name: the user's member_name)
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class SpotRoutes {

    static void install(ApiServer api) {
        api.route("spot/list", SpotRoutes::list);
        api.route("spot/notice_remind", SpotRoutes::remind);
        api.route("spot/notice_sort", SpotRoutes::noticeSort);
        api.route("spot/comment", (server, params) -> comments(server, params, true));
        api.route("spot/barrage", (server, params) -> comments(server, params, false));
        api.route("spot/comment_create", SpotRoutes::createComment);
    }

    private static Object list(ApiServer server, Map<String, String> params) throws Exception {
        String user = server.userId(params);
        List<JSONObject> notice = new ArrayList<>(), living = new ArrayList<>(), record = new ArrayList<>();
        for (JSONObject item : server.items("spot")) {
            if (params.containsKey("style") && !params.get("style").equals(item.optString("style"))) continue;
            JSONObject copy = new JSONObject(item.toString());
            boolean reminded = user != null && remindOf(server, user, item.optString("id")) != null;
            copy.put("is_open_remind", reminded ? 1 : 0);
            int status = item.optInt("time_status");
            (status == 0 ? notice : status == 1 ? living : record).add(copy);
        }
        notice.sort(Comparator.comparingLong(o -> o.optLong("start_time")));
        living.sort(Comparator.comparingLong(o -> o.optLong("start_time")));
        JSONObject data = new JSONObject().put("notice", new JSONArray(notice)).put("living", new JSONArray(living))
                .put("record", new JSONArray(page(record, params, 20)));
        return new JSONObject().put("error_code", "0").put("data", data);
    }

    private static JSONObject remindOf(ApiServer server, String user, String spotId) {
        for (JSONObject remind : server.items("spot_remind")) {
            if (user.equals(remind.optString("user_id")) && spotId.equals(remind.optString("spot_id"))) return remind;
        }
        return null;
    }

    private static Object remind(ApiServer server, Map<String, String> params) throws Exception {
        String user = server.userId(params);
        if (user == null) return ApiServer.error("not_logged_in", "Please log in");
        if (server.find("spot", "id", params.get("id")) == null) return ApiServer.error("not_found", "No such live");
        JSONObject remind = remindOf(server, user, params.get("id"));
        if ("open".equals(params.get("op")) && remind == null) {
            server.items("spot_remind").add(new JSONObject().put("spot_id", params.get("id")).put("user_id", user)
                    .put("run_time", params.get("run_time")));
        } else if ("close".equals(params.get("op")) && remind != null) {
            server.items("spot_remind").remove(remind);
        }
        return new JSONObject().put("ErrorCode", "0").put("ErrorText", "");
    }

    private static Object noticeSort(ApiServer server, Map<String, String> params) throws Exception {
        List<JSONObject> day = new ArrayList<>();
        for (JSONObject item : server.items("spot")) {
            String date = Instant.ofEpochSecond(item.optLong("start_time")).atZone(ZoneId.systemDefault()).toLocalDate().toString();
            if (item.optInt("time_status") == 0 && date.equals(params.get("date"))
                    && (params.get("sid") == null || params.get("sid").equals(item.optString("column_id")))) {
                day.add(item);
            }
        }
        day.sort(Comparator.comparingLong(o -> o.optLong("start_time")));
        return new JSONObject().put("error_code", "0").put("total", String.valueOf(day.size()))
                .put("data", new JSONArray(page(day, params, day.size())));
    }

    private static Object comments(ApiServer server, Map<String, String> params, boolean newestFirst) throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        long after = params.get("last_comment_id") == null ? 0 : Long.parseLong(params.get("last_comment_id"));
        for (JSONObject item : server.items("spot_comment")) {
            if (item.optString("topic_id").equals(params.get("topic_id")) && item.optLong("id") > after) messages.add(item);
        }
        Comparator<JSONObject> byId = Comparator.comparingLong(o -> o.optLong("id"));
        messages.sort(newestFirst ? byId.reversed() : byId);
        return new JSONArray(after > 0 ? messages : page(messages, params, messages.size()));
    }

    private static Object createComment(ApiServer server, Map<String, String> params) throws Exception {
        String user = server.userId(params);
        if (user == null) return ApiServer.error("not_logged_in", "Please log in");
        if (params.get("content") == null || params.get("content").trim().isEmpty()) {
            return ApiServer.error("empty", "Please write a message");
        }
        JSONObject item = server.create("spot_comment", params);
        return item.put("user_name", server.find("user", "id", user).optString("member_name"));
    }

    private static List<JSONObject> page(List<JSONObject> items, Map<String, String> params, int count) {
        int offset = Math.min(number(params.get("offset"), 0), items.size());
        return items.subList(offset, Math.min(items.size(), offset + number(params.get("count"), count)));
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return otherwise;
        }
    }
}
