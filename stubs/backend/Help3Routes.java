// Part of the API server replacement (see ApiServer): the addresses the help module's style 3 asks with its
// own field names, over HelpRoutes' collections: a question is "seekhelp" (post_id / id: its id; forum_id: the
// expert account it is addressed to), an answer is "seekhelp_comment" (post_fid: the question, kept as cid).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

final class Help3Routes {

    static void install(ApiServer api) {
        api.route("seekhelp3/create", (server, params) -> {
            params.put("account_id", params.getOrDefault("forum_id", ""));
            params.put("post_fid", "0");
            return HelpRoutes.create(server, params);
        });
        api.route("seekhelp3/update_file", Help3Routes::updateFile);
        api.route("seekhelp3/detail", (server, params) -> {
            JSONObject question = server.find("seekhelp", "id", params.get("post_id"));
            return question != null ? question : ApiServer.error("not_found", "no such question");
        });
        api.route("seekhelp3/comment", (server, params) -> {
            params.put("cid", params.getOrDefault("post_fid", ""));
            return server.list("seekhelp_comment", params);
        });
        api.route("seekhelp3/top_stamp", (server, params) -> {
            params.put("seekhelp_id", params.getOrDefault("id", ""));
            return HelpRoutes.topStamp(server, params);
        });
        api.route("seekhelp3/account_show_unreply", (server, params) -> {
            params.put("is_reply", "0");
            return server.list("seekhelp", params);
        });
    }

    /** The files of the question post_id: photos[i] as pics, videofiles[0] as its video, videoimages[0] as the video's picture. */
    private static Object updateFile(ApiServer server, Map<String, String> params) throws Exception {
        JSONObject question = server.find("seekhelp", "id", params.get("post_id"));
        if (question == null) return ApiServer.error("not_found", "no such question");
        JSONArray pics = question.optJSONArray("pics") == null ? new JSONArray() : question.getJSONArray("pics");
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().startsWith("photos[")) pics.put(new JSONObject().put("url", e.getValue()));
        }
        question.put("pics", pics);
        if (params.containsKey("videofiles[0]")) {
            question.put("m3u8", params.get("videofiles[0]")).put("is_audio", "0")
                    .put("video_pic", params.getOrDefault("videoimages[0]", ""));
        }
        return question;
    }
}
