// Stand-in backend: discovery videos and their likes, mods, the game gacha with favourites, and the web login by QR code.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MiscApi {

    /** Video id → ids of the users who like it. */
    private static final Map<String, Set<String>> likes = new HashMap<>();
    /** Web login tickets (the scanned "tutucenter…" text) → the tutu_uid that confirmed them. */
    private static final Map<String, String> webLogins = new HashMap<>();
    private static int draws;

    static void register(Backend b) throws java.io.IOException {
        ReportSocket.start(b.base);
        // A page of videos with the user's likes; with a video_id (the full-screen player), all but that one.
        b.on("discovery", r -> {
            JSONArray videos = b.table("misc").getJSONArray("videos");
            List<JSONObject> rows = new ArrayList<>();
            String uid = r.str("user_id");
            for (int i = 0; i < videos.length(); i++) {
                JSONObject v = videos.getJSONObject(i);
                if (v.getString("id").equals(r.str("video_id"))) continue;
                JSONObject row = new JSONObject(v.toString());
                row.remove("app");
                row.put("video_url", "{base}/video/" + v.getString("id") + ".mp4")
                        .put("screenshot_url", "{base}/img/video_" + v.getString("id") + ".png")
                        .put("app_info", Store.app(v.getString("app")));
                synchronized (likes) {
                    Set<String> who = likes.getOrDefault(v.getString("id"), Collections.emptySet());
                    row.put("good_buttons", v.getInt("good_buttons") + who.size()).put("good_button_flag", who.contains(uid) ? 1 : 0);
                }
                rows.add(row);
            }
            JSONObject page = Backend.page(rows, r.num("page", 1), r.num("pageSize", 30));
            return new JSONObject().put("page", page.getInt("currentPage")).put("list", page.getJSONArray("dataList"));
        });
        // Toggles the user's like: good_button_flag 1 when now liked, with the new count.
        b.on("likeDiscoveryVideo", r -> {
            String uid = Store.requireUser(r).getString("user_id");
            JSONArray videos = b.table("misc").getJSONArray("videos");
            for (int i = 0; i < videos.length(); i++) {
                JSONObject v = videos.getJSONObject(i);
                if (!v.getString("id").equals(r.str("video_id"))) continue;
                synchronized (likes) {
                    Set<String> who = likes.computeIfAbsent(v.getString("id"), k -> new HashSet<>());
                    boolean liked = who.add(uid) || !who.remove(uid);
                    return new JSONObject().put("id", v.getString("id")).put("good_button_flag", liked ? 1 : 0)
                            .put("good_buttons", v.getInt("good_buttons") + who.size());
                }
            }
            throw new Backend.Fail("No such video");
        });
        b.on("getModListDataIntl", r -> Backend.page(Store.apps(a -> a.optInt("mod") == 1),
                r.num("page", 1), r.num("pageCount", 30)));
        // A draw of pageCount cards, the games coming round again in a new order each time, with the favourites of the
        // device's user (the request names none) or of the device marked.
        b.on("getGashaponListDataIntl", r -> {
            List<JSONObject> games = Store.apps(Store.ofType("game"));
            JSONObject user = Store.deviceUser(r);
            List<String> favourites = UserCenterApi.favourites("app", user != null ? user.getString("user_id") : "device:" + r.str("device_id"));
            int count = r.num("pageCount", 30);
            List<JSONObject> cards = new ArrayList<>();
            synchronized (MiscApi.class) {
                while (!games.isEmpty() && cards.size() < count) {
                    Collections.shuffle(games, new Random((r.str("device_id") + draws++).hashCode()));
                    cards.addAll(games.subList(0, Math.min(games.size(), count - cards.size())));
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject game : cards) {
                JSONArray shots = new JSONArray();
                for (int i = 1; i <= game.optInt("screen_shot_count"); i++) {
                    shots.put("{base}/img/shot_" + game.getString("entity_id") + "_" + i + ".png");
                }
                list.put(new JSONObject(game.toString()).put("screenshots", shots)
                        .put("is_favorite", favourites.contains(game.getString("entity_id")) ? "y" : "n"));
            }
            return new JSONObject().put("dataList", list);
        });
        // App favourites of the user (logged in, "on") or of the device, in the user center's one store.
        b.on("saveFavoriteAppNew", r -> {
            String id = r.str("entity_id");
            if (Store.app(id) == null) throw new Backend.Fail("No such app");
            boolean on = UserCenterApi.favourite("app", UserCenterApi.owner(r), id, r.str("oper").equals("favorite"));
            return new JSONObject().put("is_favorite", on ? "y" : "n");
        });
        // The code is base64url("uid:time:md5(uid:time:access_token)") and must match a user's token.
        b.on("scanCodeLogin", r -> {
            String ticket = r.str("scan_code");
            if (!ticket.startsWith("tutucenter")) throw new Backend.Fail("Not a login code");
            String[] parts = new String(Base64.getUrlDecoder().decode(r.str("code")), StandardCharsets.UTF_8).split(":");
            for (JSONObject u : Store.list("users")) {
                if (parts.length == 3 && u.optString("tutu_uid").equals(parts[0])
                        && md5(parts[0] + ":" + parts[1] + ":" + u.optString("access_token")).equalsIgnoreCase(parts[2])) {
                    synchronized (webLogins) {
                        webLogins.put(ticket, parts[0]);
                    }
                    return new JSONObject().put("result", "1");
                }
            }
            return new JSONObject().put("result", "0");
        });
    }

    /** The tutu_uid a web login ticket was confirmed for, or null. */
    public static String webLogin(String ticket) {
        synchronized (webLogins) {
            return webLogins.get(ticket);
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
