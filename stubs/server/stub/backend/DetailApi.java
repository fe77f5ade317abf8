// Stand-in backend: an app's detail page and its sub-screens (comments, likes, developer, related specials,
// favourites, history versions, problem reports), from data/detail.json and the catalog.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DetailApi {

    /** Comments and replies as the server keeps them, the data file's first. */
    static final List<JSONObject> comments = new ArrayList<>();
    /** "userId appId" of each favourite app. */
    /** Problem reports about an app (feedbackStore with an app's entity_id, see SettingsApi) as received. */
    public static final List<JSONObject> reports = new ArrayList<>();
    private static JSONObject table;
    private static int nextId = 1;

    /** A problem report about an app: a reason or a description is needed. */
    static Object report(Backend.Request r) throws Exception {
        if (r.str("content").trim().isEmpty() && (r.str("type").isEmpty() || r.str("type").equals("0"))) {
            throw new Backend.Fail("Please describe the problem");
        }
        synchronized (reports) {
            reports.add(r.params);
        }
        return new JSONObject().put("status", "1");
    }

    static void register(Backend b) {
        table = b.table("detail");
        comments.clear();
        JSONArray initial = table.optJSONArray("comments");
        for (int i = 0; i < initial.length(); i++) comments.add(initial.optJSONObject(i));

        b.on("getAppDetailInfo", r -> {
            JSONObject app = requireApp(r.str("entity_id"));
            String id = app.getString("entity_id");
            JSONObject info = new JSONObject(app.toString());
            String[] dev = developer(app);
            info.put("app_developers", dev[1]).put("app_developers_code", dev[0]);
            info.put("is_favorite", UserCenterApi.favourites("app", r.str("user_id")).contains(id) ? "y" : "n");
            info.put("app_introduction_we", table.getJSONObject("editor").optString(id));
            JSONArray shots = new JSONArray();
            for (int i = 1; i <= app.optInt("screen_shot_count"); i++) shots.put("{base}/img/shot_" + id + "_" + i + ".png");
            info.put("screen_shots", shots);
            JSONObject media = table.getJSONObject("media").optJSONObject(id);
            info.put("cover_media", media != null ? media
                    : new JSONObject().put("type", app.optInt("cover_type")).put("path", app.optString("cover_url")));
            return new JSONObject().put("app_info", info);
        });
        b.on("moreByThisDeveloper", r -> {
            List<JSONObject> apps = new ArrayList<>();
            for (JSONObject a : Store.list("apps")) {
                if (developer(a)[0].equals(r.str("app_developers_code")) && !a.optString("entity_id").equals(r.str("entity_id"))) {
                    apps.add(a);
                }
            }
            return Backend.page(apps, r.num("page", 1), r.num("pageSize", 30));
        });
        // The specials that hold the app.
        b.on("getAppRelateSpecialList", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject s : Store.list("specials")) {
                if (has(s.getJSONArray("apps"), r.str("entity_id"))) {
                    list.put(new JSONObject().put("relate_id", s.getString("id")).put("title", s.getString("title"))
                            .put("type", "special").put("picture_url", s.optString("detailIcon")).put("sub_title", s.optString("desc")));
                }
            }
            return new JSONObject().put("dataList", list);
        });
        b.on("getAppCommentList", r -> {
            String appId = requireApp(r.str("entity_id")).getString("entity_id");
            String userId = r.str("user_id");
            List<JSONObject> list = new ArrayList<>();
            JSONObject mine = null;
            int[] stars = new int[6];
            int graded = 0;
            synchronized (comments) {
                for (JSONObject c : comments) {
                    if (!c.getString("app").equals(appId)) continue;
                    JSONObject out = new JSONObject(c.toString());
                    out.remove("supporters");
                    out.put("supportTimes", String.valueOf(c.getJSONArray("supporters").length()))
                            .put("is_support", has(c.getJSONArray("supporters"), userId) ? "y" : "n");
                    list.add(out);
                    if (c.optString("parent_id").isEmpty()) {
                        if (mine == null && !userId.isEmpty() && c.getString("userId").equals(userId)) mine = out;
                        int grade = c.optInt("grade");
                        if (grade >= 1 && grade <= 5) {
                            stars[grade]++;
                            graded++;
                        }
                    }
                }
            }
            // Kept oldest first: "recently" reverses that, "popular" puts the most liked first.
            Collections.reverse(list);
            if (!r.str("order").equals("recently")) {
                list.sort(Comparator.comparingInt((JSONObject c) -> c.optInt("supportTimes")).reversed());
            }
            JSONObject page = Backend.page(list, r.num("page", 1), r.num("pageSize", 30));
            JSONObject score = new JSONObject();
            double sum = 0;
            for (int s = 1; s <= 5; s++) {
                score.put(String.valueOf(s), graded == 0 ? 0 : (double) stars[s] / graded);
                sum += s * stars[s];
            }
            score.put("average_score", String.format(Locale.US, "%.1f", graded == 0 ? 0 : sum / graded));
            int pageSize = page.getInt("pageSize");
            page.put("dataCount", String.valueOf(list.size())).put("totalPage", (list.size() + pageSize - 1) / pageSize)
                    .put("scoreTab", score);
            if (mine != null) page.put("currUserComment", mine);
            return page;
        });
        // A new comment, or the user's changed one; an account with neither email nor phone gets code -1.
        b.on("saveAppCommentAndScore", r -> {
            JSONObject user = Store.requireUser(r);
            String appId = requireApp(r.str("entity_id")).getString("entity_id");
            if (user.optString("email").isEmpty() && user.optString("bindphonenumber").isEmpty()) {
                return new JSONObject().put("code", "-1");
            }
            if (r.str("comment").trim().isEmpty()) throw new Backend.Fail("Please write a comment");
            JSONObject c = null;
            if (!r.str("comment_id").isEmpty()) c = ownComment(user, r.str("comment_id"));
            if (c == null) {
                c = newComment(user, appId);
                synchronized (comments) {
                    comments.add(c);
                }
            }
            c.put("commentContent", r.str("comment")).put("grade", String.valueOf((int) Double.parseDouble(r.str("score"))))
                    .put("version", r.str("app_version")).put("date", today());
            return new JSONObject().put("code", "1");
        });
        b.on("saveReplyCommentService", r -> {
            JSONObject user = Store.requireUser(r);
            JSONObject parent = comment(r.str("commentId"));
            if (r.str("comment").trim().isEmpty()) throw new Backend.Fail("Please write a reply");
            JSONObject c = newComment(user, parent.getString("app")).put("commentContent", r.str("comment"))
                    .put("parent_id", parent.getString("id")).put("replyName", r.str("reply_name"))
                    .put("reply_comment", parent.getString("commentContent")).put("grade", "")
                    .put("version", r.str("app_version")).put("date", today());
            synchronized (comments) {
                comments.add(c);
            }
            return new JSONObject().put("code", "1");
        });
        b.on("saveAppCommentSupport", r -> {
            String userId = Store.requireUser(r).getString("user_id");
            JSONObject c = comment(r.str("commentId"));
            synchronized (comments) {
                JSONArray supporters = c.getJSONArray("supporters");
                if (r.str("type").equals("1") && !has(supporters, userId)) supporters.put(userId);
                for (int i = supporters.length() - 1; r.str("type").equals("0") && i >= 0; i--) {
                    if (supporters.getString(i).equals(userId)) supporters.remove(i);
                }
                return new JSONObject().put("commentId", c.getString("id")).put("supportNum", supporters.length())
                        .put("is_support", has(supporters, userId) ? "y" : "n");
            }
        });
        b.on("deleteUserAppComment", r -> {
            JSONObject c = ownComment(Store.requireUser(r), r.str("comment_id"));
            if (c == null) throw new Backend.Fail("You can only delete your own comment");
            synchronized (comments) {
                comments.remove(c);
            }
            return new JSONObject().put("code", "1");
        });
        b.on("getAppHistoryList", r -> {
            JSONObject app = requireApp(r.str("entity_id"));
            List<JSONObject> rows = new ArrayList<>();
            JSONArray versions = table.getJSONObject("versions").optJSONArray(app.getString("entity_id"));
            for (int i = 0; versions != null && i < versions.length(); i++) {
                JSONObject row = new JSONObject(app.toString());
                Backend.merge(versions.getJSONObject(i), row);
                rows.add(row);
            }
            return Backend.page(rows, r.num("page", 1), r.num("pageSize", 30)).put("result_type", "app_history");
        });
    }

    /** [code, name]: the developer entry of the data file that lists the app, or the catalog's developer. */
    static String[] developer(JSONObject app) throws Exception {
        JSONArray devs = table.getJSONArray("developers");
        for (int i = 0; i < devs.length(); i++) {
            JSONObject d = devs.getJSONObject(i);
            if (has(d.getJSONArray("apps"), app.optString("entity_id"))) {
                return new String[]{d.getString("code"), d.getString("name")};
            }
        }
        return new String[]{app.optString("developer"), app.optString("developer")};
    }

    static boolean has(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) if (array.optString(i).equals(value)) return true;
        return false;
    }

    static JSONObject requireApp(String id) {
        JSONObject app = Store.app(id);
        if (app == null) throw new Backend.Fail("App not found");
        return app;
    }

    static JSONObject comment(String id) {
        synchronized (comments) {
            for (JSONObject c : comments) if (c.optString("id").equals(id)) return c;
        }
        throw new Backend.Fail("Comment not found");
    }

    static JSONObject ownComment(JSONObject user, String id) {
        JSONObject c = comment(id);
        return c.optString("userId").equals(user.optString("user_id")) ? c : null;
    }

    static JSONObject newComment(JSONObject user, String appId) throws Exception {
        return new JSONObject().put("id", "n" + nextId++).put("app", appId).put("userId", user.getString("user_id"))
                .put("userName", user.getString("user_name")).put("userIcon", user.optString("user_icon"))
                .put("supporters", new JSONArray());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
