// Part of the API server replacement (see ApiServer): the team video module's addresses. Entries are
// "videoedit" items, the columns they are filed under "videoedit_tag" ({id, tag_name}); an entry keeps its
// columns' ids in tag_id and column_id, their names in column_name and tag_info. The app joins an address and an
// id with a slash and may put "?rid=.." after it, so addresses configured as "...?id=" get the id as "/<id>?..".
// An upload in parts is a "videoedit_upload" item {taskid, chunks, received, the entry's fields}: the parts are
// appended, in order, to a file of its own; after the last one the entry is made with that file as its url.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class VideoEditRoutes {

    static void install(ApiServer api) {
        File parts = new File(System.getProperty("java.io.tmpdir"), "videoedit_parts_" + System.nanoTime());
        parts.mkdirs();
        api.route("videoedit/list", VideoEditRoutes::list);
        api.route("videoedit/create", (s, p) -> ok(entry(s, p)));
        api.route("videoedit/upload", (s, p) -> ok(entry(s, p)));
        api.route("videoedit/detail", (s, p) -> {
            JSONObject item = s.find("videoedit", "id", id(p.get("id")));
            return item == null ? ApiServer.error("not_found", "no such video") : new JSONObject().put("data", item);
        });
        api.route("videoedit/update", (s, p) -> {
            JSONObject item = s.find("videoedit", "id", id(p.get("id")));
            if (item == null) return ApiServer.error("not_found", "no such video");
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!Arrays.asList("id", "client_type", "access_token").contains(e.getKey())) item.put(e.getKey(), e.getValue());
            }
            if (p.containsKey("column_id")) item.put("tag_id", p.get("column_id"));
            return ok(columns(s, item).put("update_time", String.valueOf(System.currentTimeMillis() / 1000)));
        });
        api.route("videoedit/tags", (s, p) -> new JSONObject().put("data", new JSONArray(s.items("videoedit_tag"))));
        api.route("videoedit/breakpoint_upload_video_info", (s, p) -> {
            JSONObject upload = s.find("videoedit_upload", "taskid", p.get("taskid"));
            if (upload == null) {
                upload = new JSONObject().put("received", "0");
                s.items("videoedit_upload").add(upload);
            }
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!Arrays.asList("client_type", "access_token").contains(e.getKey())) upload.put(e.getKey(), e.getValue());
            }
            String user = s.userId(p);
            if (user != null) upload.put("user_id", user);
            return next(upload);
        });
        api.route("videoedit/breakpoint_upload", (s, p) -> {
            JSONObject upload = s.find("videoedit_upload", "taskid", p.get("taskid"));
            if (upload == null) return ApiServer.error("not_found", "no such upload");
            int received = upload.getInt("received");
            if (received == upload.getInt("chunks") || !String.valueOf(received).equals(p.get("index"))) return next(upload);
            File file = new File(parts, upload.getString("taskid") + "_" + upload.getString("filename"));
            Files.write(file.toPath(), Files.readAllBytes(Paths.get(p.get("file"))), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            upload.put("received", String.valueOf(received + 1));
            if (received + 1 == upload.getInt("chunks")) {
                Map<String, String> fields = new LinkedHashMap<>();
                for (String key : Arrays.asList("title", "comment", "tag_id", "author", "longitude", "latitude")) {
                    if (upload.has(key)) fields.put(key, upload.getString(key));
                }
                fields.put("file", file.getPath());
                JSONObject entry = entry(s, fields);
                if (upload.has("user_id")) entry.put("user_id", upload.getString("user_id"));
                upload.put("entry_id", entry.getString("id"));
            }
            return next(upload);
        });
    }

    /** A page (page, per_num) of the entries, newest first, matching title (a part of it) and workcall_status. */
    private static Object list(ApiServer s, Map<String, String> p) throws Exception {
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject item : s.items("videoedit")) {
            if (p.containsKey("title") && !item.optString("title").contains(p.get("title"))) continue;
            if (p.containsKey("workcall_status") && !item.optString("workcall_status").equals(p.get("workcall_status"))) continue;
            matching.add(0, item);
        }
        int perNum = Math.max(1, number(p.get("per_num"), 20));
        int from = Math.min(matching.size(), (Math.max(1, number(p.get("page"), 1)) - 1) * perNum);
        JSONArray data = new JSONArray(matching.subList(from, Math.min(matching.size(), from + perNum)));
        int pages = (matching.size() + perNum - 1) / perNum;
        return new JSONObject().put("data", new JSONObject().put("total", String.valueOf(pages)).put("data", data));
    }

    /** A new entry from the posted fields and file, waiting for review. */
    private static JSONObject entry(ApiServer s, Map<String, String> p) throws Exception {
        JSONObject item = s.create("videoedit", p);
        long now = System.currentTimeMillis();
        item.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now)));
        item.put("publish_time", String.valueOf(now / 1000)).put("update_time", String.valueOf(now / 1000));
        item.put("rid", item.getString("id")).put("content_fromid", item.getString("id"));
        item.put("status", "1").put("workcall_status", "1").put("url", item.optString("file"));
        return columns(s, item);
    }

    /** column_id, column_name and tag_info from the entry's tag_id ("1,3") and the columns' names. */
    private static JSONObject columns(ApiServer s, JSONObject item) throws Exception {
        List<String> names = new ArrayList<>();
        JSONArray tags = new JSONArray();
        for (String tagId : item.optString("tag_id").split(",")) {
            JSONObject tag = s.find("videoedit_tag", "id", tagId);
            if (tag == null) continue;
            names.add(tag.optString("tag_name"));
            tags.put(new JSONObject().put("tag_id", tagId).put("tag_name", tag.optString("tag_name")));
        }
        return item.put("column_id", item.optString("tag_id")).put("column_name", String.join(",", names)).put("tag_info", tags);
    }

    private static JSONObject next(JSONObject upload) throws Exception {
        return new JSONObject().put("error_code", "0").put("index", upload.getInt("received"));
    }

    private static JSONObject ok(JSONObject item) throws Exception {
        return new JSONObject().put("error_code", "0").put("data", item);
    }

    /** "/12?rid=12" (an id the app joined with a slash) or "12": "12". */
    private static String id(String value) {
        return value == null ? null : value.replaceFirst("^/", "").replaceFirst("\\?.*$", "");
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return otherwise;
        }
    }
}
