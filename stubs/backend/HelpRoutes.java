// Part of the API server replacement (see ApiServer): the help module's addresses beyond list/detail.
// Questions live in "seekhelp", answers in "seekhelp_comment" (cid: the question), expert accounts in
// "seekhelp_account" (member_id: the user who is the expert). Items use HelpUtil's keys.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class HelpRoutes {

    static void install(ApiServer api) {
        api.route("seekhelp/create", HelpRoutes::create);
        api.route("seekhelp/comment_create", HelpRoutes::commentCreate);
        api.route("seekhelp/select_answer", HelpRoutes::selectAnswer);
        api.route("seekhelp/top_stamp", HelpRoutes::topStamp);
        api.route("seekhelp/account", (server, params) -> page(server.items("seekhelp_account"), params,
                account -> account.optString("name").contains(params.getOrDefault("keywords", ""))));
        api.route("seekhelp/already_answer", (server, params) -> {
            String member = member(server, params);
            return page(server.items("seekhelp"), params, question -> answered(server, question, member));
        });
        api.route("seekhelp/unanswer", (server, params) -> {
            String member = member(server, params);
            JSONObject account = server.find("seekhelp_account", "member_id", member);
            return member == null ? ApiServer.error("not_login", "not logged in") : page(server.items("seekhelp"), params,
                    question -> waitingFor(account, question));
        });
        api.route("seekhelp/account_show_reply", (server, params) -> page(server.items("seekhelp"), params,
                question -> question.optString("account_id").equals(params.get("account_id")) && "1".equals(question.optString("is_reply"))));
        api.route("seekhelp/member", HelpRoutes::memberInfo);
    }

    /** A new question from the form: title, content, photos[i] and video[] (kept files), addressed account. */
    static Object create(ApiServer server, Map<String, String> params) throws Exception {
        JSONObject question = server.create("seekhelp", withoutFiles(params));
        JSONObject account = server.find("seekhelp_account", "id", params.get("account_id"));
        question.put("account_name", account == null ? "" : account.optString("name"));
        for (String key : new String[]{"joint_num", "comment_num", "top_num", "stamp_num", "is_push", "is_reply"}) {
            question.put(key, "0");
        }
        question.put("is_proficient", "1");
        return withAuthorAndFiles(server, question, params);
    }

    /** An answer (content, photos, video) to the question cid, by the logged-in user. */
    private static Object commentCreate(ApiServer server, Map<String, String> params) throws Exception {
        JSONObject question = server.find("seekhelp", "id", params.get("cid"));
        if (server.userId(params) == null) return ApiServer.error("not_login", "not logged in");
        if (question == null) return ApiServer.error("not_found", "no such question");
        JSONObject comment = server.create("seekhelp_comment", withoutFiles(params));
        comment.put("status", "1").put("is_reply", "0").put("is_recommend", "0");
        question.put("comment_num", String.valueOf(question.optInt("comment_num") + 1));
        return withAuthorAndFiles(server, comment, params);
    }

    /** The question's author adopts one of its answers. */
    private static Object selectAnswer(ApiServer server, Map<String, String> params) throws Exception {
        JSONObject question = server.find("seekhelp", "id", params.get("seekhelp_id"));
        JSONObject comment = server.find("seekhelp_comment", "id", params.get("comment_id"));
        if (question == null || comment == null || !comment.optString("cid").equals(question.optString("id"))) {
            return ApiServer.error("not_found", "no such answer");
        }
        if (!question.optString("member_id").equals(server.userId(params))) {
            return ApiServer.error("no_permission", "only the asker can adopt an answer");
        }
        return comment.put("is_reply", "1");
    }

    /** type 1 likes the question, 2 votes it down. */
    static Object topStamp(ApiServer server, Map<String, String> params) throws Exception {
        JSONObject question = server.find("seekhelp", "id", params.get("seekhelp_id"));
        if (question == null) return ApiServer.error("not_found", "no such question");
        String key = "1".equals(params.get("type")) ? "top_num" : "stamp_num";
        return question.put(key, String.valueOf(question.optInt(key) + 1));
    }

    /** The logged-in member's expert side (userInfo/m_member). */
    private static Object memberInfo(ApiServer server, Map<String, String> params) throws Exception {
        String member = server.userId(params);
        if (member == null) return ApiServer.error("not_login", "not logged in");
        JSONObject account = server.find("seekhelp_account", "member_id", member);
        JSONObject answer = new JSONObject().put("id", member).put("is_seekhelp_show", account == null ? "0" : "1");
        if (account != null) {
            int waiting = 0;
            for (JSONObject question : server.items("seekhelp")) {
                if (waitingFor(account, question)) {
                    waiting++;
                }
            }
            answer.put("seekhelp_account_id", account.optString("id")).put("seekhelp_name", account.optString("name"))
                    .put("seekhelp_avatar", account.optString("avatar")).put("seekhelp_unreply_num", String.valueOf(waiting));
        }
        return answer;
    }

    /** member_id, else the logged-in user. */
    private static String member(ApiServer server, Map<String, String> params) {
        String member = params.get("member_id");
        return member == null || member.isEmpty() ? server.userId(params) : member;
    }

    /** The waiting rule of the count and the list: a question put to the account and not yet replied. */
    private static boolean waitingFor(JSONObject account, JSONObject question) {
        return account != null && account.optString("id").equals(question.optString("account_id")) && !"1".equals(question.optString("is_reply"));
    }

    private static boolean answered(ApiServer server, JSONObject question, String member) {
        for (JSONObject comment : server.items("seekhelp_comment")) {
            if (comment.optString("cid").equals(question.optString("id")) && comment.optString("member_id").equals(member)) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray page(List<JSONObject> items, Map<String, String> params, Predicate<JSONObject> keep) {
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject item : items) {
            if (keep.test(item)) kept.add(item);
        }
        int offset = Math.min(number(params.get("offset"), 0), kept.size());
        int count = number(params.get("count"), kept.size());
        return new JSONArray(kept.subList(offset, Math.min(kept.size(), offset + count)));
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Map<String, String> withoutFiles(Map<String, String> params) {
        Map<String, String> fields = new LinkedHashMap<>(params);
        fields.keySet().removeIf(key -> key.startsWith("photos[") || key.equals("video[]"));
        return fields;
    }

    /** The author (the token's user) and the uploaded files: photos as pics, the video as m3u8. */
    private static JSONObject withAuthorAndFiles(ApiServer server, JSONObject item, Map<String, String> params) throws Exception {
        JSONObject user = server.find("user", "id", server.userId(params));
        item.put("member_id", user == null ? "" : user.optString("id"));
        item.put("member_name", user == null ? "" : user.optString("member_name"));
        item.put("member_avatar", user == null ? "" : user.optString("avatar"));
        JSONArray pics = new JSONArray();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().startsWith("photos[")) pics.put(new JSONObject().put("url", e.getValue()));
        }
        item.put("pics", pics);
        item.put("m3u8", params.getOrDefault("video[]", ""));
        item.put("is_audio", params.containsKey("video[]") ? "0" : "");
        return item;
    }
}
