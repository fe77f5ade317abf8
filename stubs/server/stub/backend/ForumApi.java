// Stand-in backend: the forum (home, plates, hot-app forums, threads, replies, likes, favourites, posting with
// pictures) and the user's favourite apps the post screen links an app from. Forum state is kept in memory.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class ForumApi {

    static final List<JSONObject> threads = new ArrayList<>();
    static final List<JSONObject> replies = new ArrayList<>();
    /** "userId tid" for liked threads, "userId r<replyId>" for liked replies. */
    private static final Set<String> likes = new HashSet<>();
    /** "userId tid" for collected threads. */
    private static final Set<String> favorites = new HashSet<>();
    /** Uploaded pictures: md5 → the user who sent them. */
    private static final Map<String, String> pictures = new HashMap<>();
    private static final List<String> PLATES = List.of("games", "apps", "issues");

    static void register(Backend b) {
        JSONObject data = b.table("forum");
        threads.clear();
        replies.clear();
        copy(data.optJSONArray("threads"), threads);
        copy(data.optJSONArray("replies"), replies);
        b.on("getForumHomePage", ForumApi::home);
        b.on("getForumBlockHomePage", ForumApi::plate);
        b.on("getForumHotAppHomePage", ForumApi::appForum);
        b.on("getPostInfoDetail", ForumApi::detail);
        b.on("savePostSupport", ForumApi::likeThread);
        b.on("getPostReplyList", ForumApi::replyList);
        b.on("savePostReplySupport", ForumApi::likeReply);
        b.on("savePostReply", ForumApi::reply);
        b.on("savePostSencondReply", ForumApi::reply);
        b.on("saveFavortitePost", ForumApi::collect);
        b.on("uploadPostPic", ForumApi::upload);
        b.on("forumPost", ForumApi::post);
    }

    private static void copy(JSONArray from, List<JSONObject> into) {
        for (int i = 0; i < from.length(); i++) {
            try {
                into.add(new JSONObject(from.getJSONObject(i).toString()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static synchronized Object home(Backend.Request r) throws Exception {
        JSONObject out = posts(t -> true, r);
        if (out.getInt("currentPage") == 1) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JSONObject t : newest(t -> Store.app(t.optString("app_id")) != null)) counts.merge(t.getString("app_id"), 1, Integer::sum);
            List<String> ids = new ArrayList<>(counts.keySet());
            ids.sort((x, y) -> counts.get(y) - counts.get(x));
            JSONArray hot = new JSONArray();
            for (String id : ids) hot.put(appInfo(Store.app(id)));
            out.put("hotapp", hot);
        }
        return out;
    }

    private static synchronized Object plate(Backend.Request r) throws Exception {
        String code = r.str("block_code");
        if (!PLATES.contains(code)) throw new Backend.Fail("No such plate");
        String app = r.str("app_id");
        return withTop(posts(t -> t.optString("block_code").equals(code) && (app.isEmpty() || t.optString("app_id").equals(app)), r));
    }

    private static synchronized Object appForum(Backend.Request r) throws Exception {
        JSONObject app = Store.app(r.str("app_id"));
        if (app == null) throw new Backend.Fail("No such app");
        JSONObject out = withTop(posts(t -> t.optString("app_id").equals(app.optString("entity_id")), r));
        return out.put("relateAppInfo", appInfo(app));
    }

    private static synchronized Object detail(Backend.Request r) throws Exception {
        JSONObject t = thread(r.str("tid"));
        String user = r.str("user_id");
        StringBuilder html = new StringBuilder(escape(t.getString("content")).replace("\n", "<br>"));
        JSONArray pics = t.getJSONArray("pics");
        for (int i = 0; i < pics.length(); i++) html.append("<br><img src=\"").append(pics.getString(i)).append("\">");
        JSONObject info = row(t).put("tid_content", html.toString()).put("support_count", t.getInt("support_count"))
                .put("is_support", flag(likes, user + " " + t.getString("tid"))).put("is_favorite", flag(favorites, user + " " + t.getString("tid")));
        JSONObject out = new JSONObject().put("postInfo", info);
        JSONObject app = Store.app(t.optString("app_id"));
        if (app != null) out.put("relateAppInfo", appInfo(app));
        return out;
    }

    private static synchronized Object likeThread(Backend.Request r) throws Exception {
        String user = Store.requireUser(r).getString("user_id");
        JSONObject t = thread(r.str("tid"));
        String key = user + " " + t.getString("tid");
        t.put("support_count", t.getInt("support_count") + toggle(likes, key, r.str("type").equals("1")));
        return support(t.getString("tid"), t.getInt("support_count"), key);
    }

    private static synchronized Object replyList(Backend.Request r) throws Exception {
        String tid = thread(r.str("tid")).getString("tid");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = replies.size() - 1; i >= 0; i--) {
            JSONObject reply = replies.get(i);
            if (!reply.getString("tid").equals(tid)) continue;
            JSONObject row = new JSONObject(reply.toString()).put("is_support", flag(likes, r.str("user_id") + " r" + reply.getString("id")));
            JSONObject parent = find(replies, "id", reply.optString("parent_id"));
            if (parent != null) row.put("replyName", parent.getString("username")).put("reply_comment", parent.getString("reply"));
            rows.add(row);
        }
        return Backend.page(rows, r.num("page", 1), r.num("pageSize", 30));
    }

    private static synchronized Object likeReply(Backend.Request r) throws Exception {
        String user = Store.requireUser(r).getString("user_id");
        JSONObject reply = find(replies, "id", r.str("reply_id"));
        if (reply == null || !reply.getString("tid").equals(r.str("tid"))) throw new Backend.Fail("The comment no longer exists");
        String key = user + " r" + reply.getString("id");
        reply.put("supportTimes", reply.getInt("supportTimes") + toggle(likes, key, r.str("type").equals("1")));
        return support(reply.getString("id"), reply.getInt("supportTimes"), key);
    }

    /** A reply to the thread, or (with reply_id) to one of its replies. */
    private static synchronized Object reply(Backend.Request r) throws Exception {
        JSONObject user = Store.requireUser(r);
        String tid = thread(r.str("tid")).getString("tid");
        String text = r.str("reply").trim();
        if (text.isEmpty()) throw new Backend.Fail("Please write a comment");
        String parent = "";
        if (r.params.has("reply_id")) {
            JSONObject to = find(replies, "id", r.str("reply_id"));
            if (to == null || !to.getString("tid").equals(tid)) throw new Backend.Fail("The comment no longer exists");
            parent = to.getString("id");
        }
        JSONObject reply = new JSONObject().put("id", nextId(replies, "id")).put("tid", tid).put("userId", user.getString("user_id"))
                .put("username", user.getString("user_name")).put("userIcon", user.optString("user_icon")).put("reply", text)
                .put("date", now()).put("parent_id", parent).put("supportTimes", 0);
        replies.add(reply);
        return reply;
    }

    private static synchronized Object collect(Backend.Request r) throws Exception {
        String user = Store.requireUser(r).getString("user_id");
        JSONObject t = thread(r.str("tid"));
        String oper = r.str("oper");
        if (!oper.equals("favorite") && !oper.equals("cancel")) throw new Backend.Fail("Unknown action");
        String key = user + " " + t.getString("tid");
        t.put("favourite_count", t.getInt("favourite_count") + toggle(favorites, key, oper.equals("favorite")));
        UserCenterApi.favourite("post", user, t.getString("tid"), oper.equals("favorite"));
        return new JSONObject().put("is_favorite", flag(favorites, key));
    }

    /** The app names the user in "tutu_uid" by user id. */
    private static synchronized Object upload(Backend.Request r) throws Exception {
        JSONObject user = find(Store.list("users"), "user_id", r.str("tutu_uid"));
        if (user == null) throw new Backend.Fail("Please log in first");
        byte[] file = r.files.get("attachment[]");
        if (file == null || file.length == 0) throw new Backend.Fail("No picture received");
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
        if (!md5.equalsIgnoreCase(r.str("file_md5"))) throw new Backend.Fail("The picture arrived damaged");
        pictures.put(md5, user.getString("user_id"));
        return new JSONObject().put("file_md5", r.str("file_md5")).put("pic_url", picture(md5));
    }

    private static synchronized Object post(Backend.Request r) throws Exception {
        JSONObject user = Store.requireUser(r);
        if (!PLATES.contains(r.str("block_code"))) throw new Backend.Fail("Please choose a plate");
        if (r.str("title").trim().isEmpty() || r.str("content").trim().isEmpty()) throw new Backend.Fail("Please write a title and content");
        if (Store.app(r.str("app_id")) == null) throw new Backend.Fail("Please link an app");
        JSONArray md5s = r.params.optJSONArray("picMd5Arr");
        JSONArray pics = new JSONArray();
        for (int i = 0; md5s != null && i < md5s.length(); i++) {
            String md5 = md5s.getString(i).toLowerCase();
            if (!user.getString("user_id").equals(pictures.get(md5))) throw new Backend.Fail("A picture was not uploaded");
            pics.put(picture(md5));
        }
        JSONObject t = new JSONObject().put("tid", nextId(threads, "tid")).put("block_code", r.str("block_code")).put("app_id", r.str("app_id"))
                .put("user_id", user.getString("user_id")).put("user_name", user.getString("user_name")).put("user_icon", user.optString("user_icon"))
                .put("title", r.str("title").trim()).put("content", r.str("content")).put("create_date", now()).put("digest", 0)
                .put("displayOrder", 0).put("pics", pics).put("support_count", 0).put("favourite_count", 0);
        threads.add(t);
        return new JSONObject().put("tid", t.getString("tid"));
    }

    /** Threads matching the filter, newest first, as a page of "postlist" rows. */
    private static JSONObject posts(Predicate<JSONObject> filter, Backend.Request r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : newest(filter)) rows.add(row(t));
        JSONObject page = Backend.page(rows, r.num("page", 1), r.num("pageSize", 30));
        return page.put("postlist", page.remove("dataList"));
    }

    /** Page 1 also carries the pinned threads of the same list. */
    private static JSONObject withTop(JSONObject page) throws Exception {
        if (page.getInt("currentPage") != 1) return page;
        JSONArray top = new JSONArray();
        JSONArray rows = page.getJSONArray("postlist");
        for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).getInt("displayOrder") > 0) top.put(rows.get(i));
        return page.put("topPostlist", top);
    }

    private static List<JSONObject> newest(Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = threads.size() - 1; i >= 0; i--) if (filter.test(threads.get(i))) out.add(threads.get(i));
        return out;
    }

    private static JSONObject row(JSONObject t) throws Exception {
        int comments = 0;
        for (JSONObject reply : replies) if (reply.getString("tid").equals(t.getString("tid"))) comments++;
        JSONArray pics = t.getJSONArray("pics");
        return new JSONObject().put("tid", t.getString("tid")).put("user_id", t.getString("user_id")).put("user_name", t.getString("user_name"))
                .put("user_icon", t.optString("user_icon")).put("title", t.getString("title")).put("tid_content", escape(t.getString("content")))
                .put("tid_icon", pics.length() > 0 ? pics.getString(0) : "").put("create_date", t.getString("create_date"))
                .put("digest", t.getInt("digest")).put("displayOrder", t.getInt("displayOrder"))
                .put("comment_count", comments).put("favourite_count", t.getInt("favourite_count"));
    }

    private static JSONObject appInfo(JSONObject app) throws Exception {
        String id = app.getString("entity_id");
        return new JSONObject().put("appId", id).put("appName", app.getString("app_name")).put("appIcon", app.optString("app_icon_url"))
                .put("score", app.optString("average_score", "0")).put("postCount", newest(t -> t.optString("app_id").equals(id)).size());
    }

    private static JSONObject thread(String tid) {
        JSONObject t = find(threads, "tid", tid);
        if (t == null) throw new Backend.Fail("This post no longer exists");
        return t;
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) if (!value.isEmpty() && o.optString(key).equals(value)) return o;
        return null;
    }

    private static JSONObject support(String id, int count, String key) throws Exception {
        return new JSONObject().put("commentId", id).put("supportNum", count).put("is_support", flag(likes, key));
    }

    /** Adds or removes the key; returns the change in count (+1, -1 or 0). */
    private static int toggle(Set<String> set, String key, boolean on) {
        return on ? (set.add(key) ? 1 : 0) : (set.remove(key) ? -1 : 0);
    }

    private static String flag(Set<String> set, String key) {
        return set.contains(key) ? "y" : "n";
    }

    private static String nextId(List<JSONObject> list, String key) {
        long max = 0;
        for (JSONObject o : list) max = Math.max(max, Long.parseLong(o.optString(key)));
        return String.valueOf(max + 1);
    }

    private static String picture(String md5) {
        return "{base}/img/post_" + md5 + ".png";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
