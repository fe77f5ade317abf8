// Stand-in backend: about, the user's feedback threads (kept in memory), update failure reports and the new app package.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class SettingsApi {

    /** Feedback threads, newest first; the data file's threads at start. */
    static final List<JSONObject> threads = new ArrayList<>();

    static void register(Backend b) {
        JSONObject settings = b.table("settings");
        threads.clear();
        JSONArray start = settings.optJSONObject("feedback").optJSONArray("list");
        for (int i = 0; i < start.length(); i++) threads.add(start.optJSONObject(i));
        // About in the request's language, English otherwise.
        b.on("aboutTutu", r -> {
            JSONObject about = settings.getJSONObject("about");
            String lang = r.str("lang").split("-")[0];
            return about.has(lang) ? about.getJSONObject(lang) : about.getJSONObject("en");
        });
        b.on("feedback", r -> {
            String uid = user(r, "uid").optString("user_id");
            List<JSONObject> rows = new ArrayList<>();
            synchronized (threads) {
                for (JSONObject t : threads) if (t.optString("uid").equals(uid)) rows.add(row(t, t.optString("content"), "0"));
            }
            int size = r.num("page_size", 30);
            JSONObject page = Backend.page(rows, r.num("page", 1), size);
            return new JSONObject().put("current_page", page.get("currentPage")).put("count", rows.size())
                    .put("total_page", (rows.size() + size - 1) / size).put("list", page.get("dataList"));
        });
        b.on("feedbackStore", r -> {
            // One route for both: a report about an app (its entity_id) and the user's own suggestion ("0").
            if (!r.str("entity_id").isEmpty() && !r.str("entity_id").equals("0")) return DetailApi.report(r);
            JSONObject u = user(r, "uid");
            if (r.str("content").trim().isEmpty()) throw new Backend.Fail("Please write your feedback");
            JSONObject t = new JSONObject().put("uid", u.optString("user_id")).put("username", u.optString("user_name"))
                    .put("type", r.str("type")).put("entity_id", r.str("entity_id")).put("content", r.str("content"))
                    .put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).put("replies", new JSONArray());
            synchronized (threads) {
                t.put("id", String.valueOf(701 + threads.size()));
                threads.add(0, t);
            }
            return new JSONObject().put("status", "1");
        });
        // The thread: the user's message, then the replies, and the app it is about.
        b.on("feedbackDetail", r -> {
            String uid = user(r, "user_id").optString("user_id");
            JSONObject t = null;
            synchronized (threads) {
                for (JSONObject x : threads) if (x.optString("id").equals(r.str("id")) && x.optString("uid").equals(uid)) t = x;
            }
            if (t == null) throw new Backend.Fail("No such feedback");
            JSONArray list = new JSONArray().put(row(t, t.optString("content"), "0"));
            JSONArray replies = t.getJSONArray("replies");
            for (int i = 0; i < replies.length(); i++) {
                list.put(row(t, replies.getJSONObject(i).getString("content"), "1").put("created_at", replies.getJSONObject(i).getString("created_at")));
            }
            JSONObject app = Store.app(t.optString("entity_id"));
            JSONObject relate = app == null ? new JSONObject().put("entity_id", "0") : new JSONObject().put("entity_id", app.getString("entity_id"))
                    .put("entity_name", app.getString("app_name")).put("score", app.getString("average_score")).put("icon", app.getString("app_icon_url"));
            return new JSONObject().put("app", relate).put("list", list);
        });
        b.on("recordUpdateFailed", r -> {
            if (r.str("error_info").isEmpty()) throw new Backend.Fail("No error given");
            return null;
        });
        // The package the version's url names: a zip holding the version it is.
        JSONObject version = b.table("home").optJSONObject("version");
        b.on(version.optString("url").replace("{base}/", ""), r -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((version.getString("version") + " " + version.getInt("version_code")).getBytes(StandardCharsets.UTF_8));
            }
            return out.toByteArray();
        });
    }

    private static JSONObject user(Backend.Request r, String key) {
        for (JSONObject u : Store.list("users")) if (!r.str(key).isEmpty() && u.optString("user_id").equals(r.str(key))) return u;
        throw new Backend.Fail("Please log in first");
    }

    /** A feedback message as the app's list and detail rows read it. */
    private static JSONObject row(JSONObject t, String content, String role) throws Exception {
        return new JSONObject().put("id", t.getString("id")).put("uid", t.getString("uid")).put("username", t.getString("username"))
                .put("type", t.optString("type")).put("content", content).put("created_at", t.getString("created_at")).put("role", role)
                .put("is_reply", t.getJSONArray("replies").length() > 0 ? "1" : "0").put("avatar", "{base}/img/user_" + t.getString("uid") + ".png");
    }
}
