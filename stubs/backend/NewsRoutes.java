// Part of the API server replacement (see ApiServer): the news group's addresses beyond list/create/detail:
// web/page, a plain page (an item of "web_page" by id: title, body; links to the item "next") for the web screen's outlinks.
package backend;

import org.json.JSONObject;

final class NewsRoutes {

    static void install(ApiServer api) {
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
}
