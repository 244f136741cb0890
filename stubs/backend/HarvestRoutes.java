// Part of the API server replacement (see ApiServer): the harvest module's addresses beyond the generic
// ones. Sites are "harvest_site" items, their contents "harvest_content" (by column_id or province_code),
// provinces "harvest_province"; a user's subscriptions are "harvest_subscribe" {site_id, user_id} and
// followed provinces "harvest_focus" {province_id, user_id}. The app joins a base address and an id with
// a slash, so addresses configured as "...?id=" get the id as "/<id>".
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HarvestRoutes {

    static void install(ApiServer api) {
        api.route("harvest/sites", (s, p) -> page(s.items("harvest_site"), p, item -> site(s, item, p)));
        api.route("harvest/site", (s, p) -> {
            JSONObject item = s.find("harvest_site", "id", id(p.get("id")));
            return item == null ? ApiServer.error("not_found", "no such site") : site(s, item, p);
        });
        api.route("harvest/subscribe", (s, p) -> toggle(s, p, "harvest_subscribe", "site_id", p.get("site_id"), false));
        api.route("harvest/unsubscribe", (s, p) -> toggle(s, p, "harvest_subscribe", "site_id", p.get("site_id"), true));
        api.route("harvest/my_column", (s, p) -> {
            List<String> columns = new ArrayList<>();
            for (JSONObject sub : mine(s, p, "harvest_subscribe")) {
                JSONObject site = s.find("harvest_site", "id", sub.optString("site_id"));
                if (site != null) columns.add(site.optString("column_id"));
            }
            return new JSONObject().put("column_id", String.join(",", columns));
        });
        api.route("harvest/news", (s, p) -> {
            List<String> columns = Arrays.asList(p.getOrDefault("column_id", "").split(","));
            List<JSONObject> news = new ArrayList<>();
            for (JSONObject item : s.items("harvest_content")) {
                if (columns.contains(item.optString("column_id"))) news.add(item);
            }
            news.sort((a, b) -> Long.compare(b.optLong("pub_time"), a.optLong("pub_time")));
            return page(news, p, item -> {
                JSONObject site = s.find("harvest_site", "column_id", item.optString("column_id"));
                return new JSONObject(item.toString()).put("head_data", site == null ? null : site(s, site, p));
            });
        });
        api.route("harvest/search", (s, p) -> {
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            for (JSONObject site : s.items("harvest_site")) {
                if (!site.optString("name").contains(p.getOrDefault("title", ""))) continue;
                JSONObject group = groups.computeIfAbsent(site.optString("column_id"), k -> new JSONObject());
                group.put("id", site.optString("column_id")).put("name", site.optString("column_name"));
                group.append("data", site(s, site, p));
            }
            return new JSONArray(groups.values());
        });
        api.route("harvest/share_card", (s, p) -> {
            JSONObject site = s.find("harvest_site", "id", p.get("site_id"));
            if (site == null) return ApiServer.error("not_found", "no such site");
            JSONObject pic = site.optJSONObject("indexpic");
            return new JSONObject().put("data", new JSONObject().put("site_id", site.optString("id"))
                    .put("name", site.optString("name")).put("brief", site.optString("brief"))
                    .put("indexpic", pic == null ? "" : picUrl(pic)).put("content_url", site.optString("content_url"))
                    .put("qrcode", site.optString("qrcode")));
        });
        api.route("harvest/provinces", (s, p) -> page(s.items("harvest_province"), p, item ->
                new JSONObject(item.toString()).put("is_focus", focused(s, p, item.optString("id")) ? 1 : 0)));
        api.route("harvest/province", (s, p) -> {
            JSONObject item = s.find("harvest_province", "id", id(p.get("id")));
            if (item == null) return ApiServer.error("not_found", "no such province");
            return new JSONObject(item.toString()).put("name", item.optString("short_name"))
                    .put("is_subscribe", focused(s, p, item.optString("id")) ? "1" : "0")
                    .put("current_num", String.valueOf(count(s, "harvest_focus", "province_id", item.optString("id"))))
                    .put("article_num", String.valueOf(count(s, "harvest_content", "province_code", item.optString("id"))));
        });
        api.route("harvest/focus_province", (s, p) ->
                toggle(s, p, "harvest_focus", "province_id", id(p.get("province_id")), "1".equals(p.get("cancel"))));
        api.route("comment/count", (s, p) -> new JSONObject().put("total", count(s, "comment", "cmid", p.get("cmid"))));
    }

    interface Shape {
        JSONObject of(JSONObject item) throws Exception;
    }

    private static JSONArray page(List<JSONObject> items, Map<String, String> p, Shape shape) throws Exception {
        int offset = Math.min(number(p.get("offset"), 0), items.size());
        int end = Math.min(items.size(), offset + number(p.get("count"), 20));
        JSONArray answer = new JSONArray();
        for (JSONObject item : items.subList(offset, end)) answer.put(shape.of(item));
        return answer;
    }

    /** A site with the user's subscription, its subscriber count and its number of contents. */
    private static JSONObject site(ApiServer s, JSONObject site, Map<String, String> p) throws Exception {
        String id = site.optString("id");
        boolean subscribed = false;
        for (JSONObject sub : mine(s, p, "harvest_subscribe")) {
            subscribed |= id.equals(sub.optString("site_id"));
        }
        return new JSONObject(site.toString()).put("is_subscribe", subscribed ? "1" : "0")
                .put("current_num", String.valueOf(count(s, "harvest_subscribe", "site_id", id)))
                .put("article_num", String.valueOf(count(s, "harvest_content", "column_id", site.optString("column_id"))));
    }

    private static boolean focused(ApiServer s, Map<String, String> p, String provinceId) {
        for (JSONObject focus : mine(s, p, "harvest_focus")) {
            if (provinceId.equals(focus.optString("province_id"))) return true;
        }
        return false;
    }

    /** Adds (or, with remove, takes away) the user's record; "repeat" when there is nothing to change. */
    private static JSONObject toggle(ApiServer s, Map<String, String> p, String collection, String field, String value,
                                     boolean remove) throws Exception {
        String user = s.userId(p);
        if (user == null) return ApiServer.error("no_login", "please log in");
        if (value == null || value.isEmpty()) return ApiServer.error("no_id", "no id given");
        JSONObject found = null;
        for (JSONObject item : mine(s, p, collection)) {
            if (value.equals(item.optString(field))) found = item;
        }
        if (remove == (found == null)) return ApiServer.error("repeat", remove ? "not subscribed" : "already subscribed");
        if (remove) {
            s.items(collection).remove(found);
            return found;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put(field, value);
        fields.put("access_token", p.get("access_token"));
        return s.create(collection, fields);
    }

    private static List<JSONObject> mine(ApiServer s, Map<String, String> p, String collection) {
        String user = s.userId(p);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : s.items(collection)) {
            if (user != null && user.equals(item.optString("user_id"))) items.add(item);
        }
        return items;
    }

    private static int count(ApiServer s, String collection, String field, String value) {
        int n = 0;
        for (JSONObject item : s.items(collection)) {
            if (item.optString(field).equals(value)) n++;
        }
        return n;
    }

    private static String picUrl(JSONObject pic) {
        return pic.optString("host") + pic.optString("dir") + pic.optString("filepath") + pic.optString("filename");
    }

    private static String id(String value) {
        return value == null ? null : value.replaceFirst("^/", "");
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return otherwise;
        }
    }
}
