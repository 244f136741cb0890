// Part of the API server replacement (see ApiServer): the two addresses the video-edit home asks before it hands
// the recording SDK its licence (VideoEditProFragment, ConfigManager). The token is the platform's own; the
// replacement holds no SDK licence key, so the signature it answers is empty and the SDK's check refuses it.
package backend;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

final class CaptureRoutes {

    static void install(ApiServer api) {
        api.route("ksyun/oauth/token", (server, params) -> "client_credentials".equals(params.get("grant_type"))
                ? new JSONObject().put("access_token", UUID.randomUUID().toString())
                : ApiServer.error("unsupported_grant_type", "only client_credentials"));
        api.route("ksyun/auth/app", (server, params) -> {
            SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            date.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new JSONObject().put("Authorization", "").put("X-Amz-Date", date.format(new Date()));
        });
    }
}
