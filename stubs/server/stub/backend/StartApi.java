// Stand-in backend: what the app asks for as it starts (time, token, domain, version, ads switch, search hints, counts).
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

class StartApi {

    static void register(Backend b) {
        JSONObject home = b.table("home");
        b.on("getServerTime", r -> new JSONObject()
                .put("server_time", System.currentTimeMillis() / 1000).put("track_time", 600));
        // The image/video token, standard Base64 as the app decodes it.
        b.on("chaos", r -> new JSONObject().put("chaos", Base64.getEncoder().encodeToString(
                UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8))));
        b.on("getDomainByIp", r -> new JSONObject().put("domain", "{base}/"));
        b.on("getSearchBoxKeywordIntl", r -> {
            JSONArray list = new JSONArray();
            JSONArray words = home.getJSONArray("keywords");
            for (int i = 0; i < words.length(); i++) list.put(new JSONObject().put("keyword", words.getString(i)));
            return new JSONObject().put("dataList", list);
        });
        b.on("adSwitcher", r -> new JSONObject().put("flag", home.getJSONObject("ads").getBoolean("flag")));
        b.on("checkTutuAdsCompany", r -> new JSONObject().put("code", home.getJSONObject("ads").getString("code")));
        // Newer than the app's own version code → update_state 1; forced below min_version_code.
        b.on("CheckTutuVersion", r -> {
            JSONObject v = new JSONObject(home.getJSONObject("version").toString());
            v.put("update_state", v.getInt("version_code") > r.num("version_code", 0) ? 1 : 0);
            v.put("is_forcibly_update", r.num("version_code", 0) < v.optInt("min_version_code") ? 1 : 0);
            return v;
        });
    }
}
