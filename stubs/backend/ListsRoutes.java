// Part of the API server replacement (see ApiServer): the addresses of the user's own lists (messages,
// contributions). Each answers the page (offset, count) of the collection's items of the access_token's
// user (user_id; a user_id in the query is not trusted) or, for messages, to everyone (no user_id);
// chats come wrapped as {"data": [...]}. No known user: an error.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class ListsRoutes {

    static void install(ApiServer api) {
        api.route("user/system_message", (server, params) -> messages(server, "system_message", params));
        api.route("user/personal_message", (server, params) -> messages(server, "personal_message", params));
        api.route("user/contribute", (server, params) -> messages(server, "contribute", params));
        api.route("user/chat_message", (server, params) -> {
            Object page = messages(server, "chat_message", params);
            return page instanceof JSONArray ? new JSONObject().put("data", page) : page;
        });
    }

    private static Object messages(ApiServer server, String collection, Map<String, String> params) throws Exception {
        String user = server.userId(params);
        if (user == null) {
            return ApiServer.error("not_logged_in", "please log in");
        }
        Map<String, String> query = new LinkedHashMap<>(params);
        query.put("user_id", user);
        return server.list(collection, query);
    }
}
