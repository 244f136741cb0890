// Part of the API server replacement (see ApiServer): the user and SMS-code addresses of the login and account
// screens. A user is an item of "user" ({"id", "member_name", "token", "mobile", "type", "password"}); answers that
// carry the user give it as a one-item list, without the password.
// SMS delivery is a sign-in service that can't be had: the server keeps the code it would send in "sms_code"
// ({"mobile", "code"}) and logs it; a number that already has a code (for instance from the seed) gets the same
// code again. A code stays valid.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class LoginRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void install(ApiServer api) {
        api.route("userInfo/m_login", (s, p) -> {
            JSONObject user = s.find("user", "member_name", p.get("member_name"));
            if (user == null) user = s.find("user", "mobile", p.get("member_name"));
            if (user == null || !user.optString("password").equals(p.get("password"))) {
                return ApiServer.error("wrong_password", "Wrong account or password");
            }
            return answer(user);
        });
        api.route("userInfo/m_send_code", (s, p) -> {
            String mobile = p.get("mobile");
            JSONObject sms = s.find("sms_code", "mobile", mobile);
            if (sms == null) {
                Map<String, String> code = new HashMap<>();
                code.put("mobile", mobile);
                code.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
                sms = s.create("sms_code", code);
            }
            System.out.println("SMS to " + mobile + ": code " + sms.optString("code"));
            return new JSONObject().put("mobile", mobile);
        });
        api.route("userInfo/m_check_code", (s, p) -> codeHeld(s, p.get("mobile"), p.get("verifycode"))
                ? new JSONObject().put("mobile", p.get("mobile")) : wrongCode());
        api.route("userInfo/m_mobile_login", (s, p) -> {
            if (!codeHeld(s, p.get("mobile"), p.get("verifycode"))) return wrongCode();
            JSONObject user = s.find("user", "mobile", p.get("mobile"));
            return answer(user != null ? user : newUser(s, p.get("mobile"), null));
        });
        api.route("userInfo/m_check_bind", (s, p) ->
                new JSONObject().put("is_bind", s.find("user", "mobile", p.get("mobile")) == null ? "0" : "1"));
        api.route("userInfo/m_bind_plat", (s, p) -> {
            JSONObject user = s.find("user", "mobile", p.get("mobile"));
            JSONArray plats = new JSONArray();
            if (user != null) plats.put(new JSONObject().put("member_id", user.optString("id")).put("type", "shouji"));
            return plats;
        });
        api.route("userInfo/m_register", (s, p) -> {
            String mobile = p.get("member_name");
            if (!codeHeld(s, mobile, p.get("mobile_verifycode"))) return wrongCode();
            if (s.find("user", "mobile", mobile) != null) return ApiServer.error("registered", "This number is registered");
            return answer(newUser(s, mobile, p.get("password")));
        });
        api.route("userInfo/m_reset_forgetpassword", (s, p) -> {
            JSONObject user = s.find("user", "id", p.get("member_id"));
            if (user == null || !codeHeld(s, user.optString("mobile"), p.get("verifycode"))) return wrongCode();
            user.put("password", p.get("password"));
            return new JSONObject().put("id", user.optString("id"));
        });
        api.route("userInfo/m_bind", (s, p) -> {
            JSONObject user = s.find("user", "token", p.get("access_token"));
            if (user == null) return notLoggedIn();
            if (!codeHeld(s, p.get("mobile"), p.get("verifycode"))) return wrongCode();
            JSONObject holder = s.find("user", "mobile", p.get("mobile"));
            if (holder != null && holder != user) return ApiServer.error("bound", "This number is bound to another account");
            return answer(user.put("mobile", p.get("mobile")));
        });
        api.route("userInfo/m_update_userinfo", (s, p) -> {
            JSONObject user = s.find("user", "token", p.get("access_token"));
            if (user == null) return notLoggedIn();
            if (p.containsKey("password") && !user.optString("password").equals(p.get("old_password"))) {
                return ApiServer.error("wrong_password", "Wrong old password");
            }
            for (String key : new String[]{"nick_name", "avatar", "mobile", "password"}) {
                if (p.containsKey(key)) user.put(key, p.get(key));
            }
            return answer(user);
        });
        api.route("userInfo/user_logout", (s, p) -> {
            JSONObject user = s.find("user", "token", p.get("token"));
            if (user == null) return notLoggedIn();
            s.items("user").remove(user);
            return new JSONObject().put("id", user.optString("id"));
        });
    }

    private static boolean codeHeld(ApiServer s, String mobile, String code) {
        JSONObject sms = s.find("sms_code", "mobile", mobile);
        return sms != null && code != null && code.equals(sms.optString("code"));
    }

    private static JSONObject newUser(ApiServer s, String mobile, String password) throws Exception {
        Map<String, String> user = new HashMap<>();
        user.put("member_name", mobile);
        user.put("mobile", mobile);
        user.put("type", "shouji");
        user.put("token", UUID.randomUUID().toString());
        if (password != null) user.put("password", password);
        return s.create("user", user);
    }

    private static JSONArray answer(JSONObject user) throws Exception {
        JSONObject shown = new JSONObject(user.toString());
        shown.remove("password");
        return new JSONArray().put(shown);
    }

    private static JSONObject wrongCode() throws Exception {
        return ApiServer.error("wrong_code", "Wrong code");
    }

    private static JSONObject notLoggedIn() throws Exception {
        return ApiServer.error("not_logged_in", "Please log in first");
    }
}
