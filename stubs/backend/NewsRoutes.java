// Part of the API server replacement (see ApiServer): the news group's addresses beyond list/create/detail:
// news/detail, a content of "news" by id with the user's subscription to its column ("is_subscribe" "1"/"0");
// news/subscribe and news/unsubscribe, the user's subscription to a column ("news_subscribe": column_id, user_id;
// "repeat" when there is nothing to change); web/page, a plain page (an item of "web_page" by id: title, body,
// a link to the item "next") for the web screen's outlinks.
package backend;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class NewsRoutes {

    static void install(ApiServer api) {
        api.route("news/detail", (server, params) -> {
            JSONObject item = server.find("news", "id", params.get("id"));
            if (item == null) {
                return ApiServer.error("not_found", "no such item");
            }
            return new JSONObject(item.toString()).put("is_subscribe", subscription(server, params, item.optString("column_id")) != null ? "1" : "0");
        });
        api.route("news/subscribe", (server, params) -> {
            if (server.userId(params) == null) return ApiServer.error("no_login", "please log in");
            if (subscription(server, params, params.get("column_id")) != null) return ApiServer.error("repeat", "already subscribed");
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("column_id", params.get("column_id"));
            fields.put("access_token", params.get("access_token"));
            return server.create("news_subscribe", fields);
        });
        api.route("news/unsubscribe", (server, params) -> {
            if (server.userId(params) == null) return ApiServer.error("no_login", "please log in");
            JSONObject found = subscription(server, params, params.get("column_id"));
            if (found == null) return ApiServer.error("repeat", "not subscribed");
            server.items("news_subscribe").remove(found);
            return found;
        });
        api.route("web/page", (server, params) -> {
            JSONObject page = server.find("web_page", "id", params.get("id"));
            if (page == null) {
                return ApiServer.error("not_found", "no such page");
            }
            String next = page.optString("next");
            return "<html><head><title>" + page.optString("title") + "</title></head><body><p>" + page.optString("body")
                    + "</p>" + (next.isEmpty() ? "" : "<a href=\"page?id=" + next + "\">next</a>") + "</body></html>";
        });
    }

    private static JSONObject subscription(ApiServer server, Map<String, String> params, String columnId) {
        String user = server.userId(params);
        for (JSONObject item : server.items("news_subscribe")) {
            if (user != null && user.equals(item.optString("user_id")) && item.optString("column_id").equals(columnId)) {
                return item;
            }
        }
        return null;
    }
}
