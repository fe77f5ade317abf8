// Stand-in backend: a special's detail page, its favourites and its comments (written, replied to, liked, deleted).
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class SpecialApi {

    /** Comments of every special, oldest first, each with its "supporters" (user ids). */
    private static final List<JSONObject> comments = new ArrayList<>();
    private static int serial = 1000;

    static void register(Backend b) {
        comments.addAll(Store.list("specialcomments"));
        b.on("getSpecialDetail", r -> {
            JSONObject special = requireSpecial(r.str("special_id"));
            JSONObject info = Store.specialRow(special)
                    .put("is_favorite", UserCenterApi.favourites("special", UserCenterApi.owner(r)).contains(special.getString("id")) ? "y" : "n")
                    .put("commentCount", String.valueOf(commentsOf(special.getString("id")).size()))
                    .put("viewCount", String.valueOf(special.optInt("viewCount") + views(special.getString("id"))));
            return new JSONObject().put("special_info", info).put("dataList", Store.array(Store.specialApps(special)));
        });
        b.on("getSpecialCommentList", r -> {
            requireSpecial(r.str("special_id"));
            List<JSONObject> rows = new ArrayList<>();
            synchronized (comments) {
                List<JSONObject> list = commentsOf(r.str("special_id"));
                for (int i = list.size() - 1; i >= 0; i--) rows.add(row(list.get(i), r.str("user_id")));
            }
            int size = r.num("pageSize", 30);
            return Backend.page(rows, r.num("page", 1), size).put("totalPage", (rows.size() + size - 1) / size);
        });
        b.on("specialSaveCommentAndScore", r -> add(r, requireSpecial(r.str("special_id")), null));
        b.on("SaveSpecialSecondComment", r -> {
            JSONObject parent = comment(r.str("commentId"));
            if (parent == null) throw new Backend.Fail("This comment has been deleted");
            return add(r, requireSpecial(r.str("special_id")), parent);
        });
        b.on("saveSpecialCommentSupport", r -> {
            String user = Store.requireUser(r).getString("user_id");
            JSONObject c = comment(r.str("commentId"));
            if (c == null) throw new Backend.Fail("This comment has been deleted");
            synchronized (comments) {
                JSONArray supporters = c.getJSONArray("supporters");
                for (int i = supporters.length() - 1; i >= 0; i--) if (supporters.getString(i).equals(user)) supporters.remove(i);
                if (r.str("type").equals("1")) supporters.put(user);
                return new JSONObject().put("commentId", c.getString("id")).put("supportNum", supporters.length())
                        .put("is_support", r.str("type").equals("1") ? "y" : "n");
            }
        });
        b.on("specialCommentDelete", r -> {
            JSONObject c = comment(r.str("comment_id"));
            if (c == null) throw new Backend.Fail("This comment has been deleted");
            if (!c.getString("userId").equals(r.str("user_id"))) throw new Backend.Fail("You can only delete your own comments");
            synchronized (comments) {
                comments.remove(c);
            }
            return null;
        });
    }

    static JSONObject requireSpecial(String id) {
        JSONObject special = Store.special(id);
        if (special == null) throw new Backend.Fail("No such collection");
        return special;
    }


    /** Views of the special counted so far by the log host. */
    private static int views(String id) throws Exception {
        int n = 0;
        synchronized (HomeApi.counted) {
            for (String c : HomeApi.counted) {
                String prefix = "count/special/view ";
                if (c.startsWith(prefix) && new JSONObject(c.substring(prefix.length())).optString("id").equals(id)) n++;
            }
        }
        return n;
    }

    private static List<JSONObject> commentsOf(String specialId) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (comments) {
            for (JSONObject c : comments) if (c.optString("special_id").equals(specialId)) out.add(c);
        }
        return out;
    }

    private static JSONObject comment(String id) {
        synchronized (comments) {
            for (JSONObject c : comments) if (c.optString("id").equals(id)) return c;
        }
        return null;
    }

    /** A new comment by the request's user; a reply quotes its parent. */
    private static Object add(Backend.Request r, JSONObject special, JSONObject parent) throws Exception {
        JSONObject user = Store.requireUser(r);
        String text = r.str("comment").trim();
        if (text.length() < 5) throw new Backend.Fail("A comment needs at least 5 characters");
        JSONObject c = new JSONObject().put("special_id", special.getString("id")).put("userId", user.getString("user_id"))
                .put("userName", user.optString("tutu_name")).put("userIcon", user.optString("user_icon"))
                .put("commentContent", text).put("date", java.time.LocalDate.now().toString())
                .put("supporters", new JSONArray());
        if (parent != null) c.put("parent_id", parent.getString("id"));
        synchronized (comments) {
            c.put("id", String.valueOf(++serial));
            comments.add(c);
        }
        return new JSONObject().put("code", c.getString("id"));
    }

    /** A comment as the list shows it to the user: liked or not, and the comment it answers (or "-1" once deleted). */
    private static JSONObject row(JSONObject c, String userId) throws Exception {
        JSONObject row = new JSONObject(c.toString());
        JSONArray supporters = (JSONArray) row.remove("supporters");
        boolean liked = false;
        for (int i = 0; i < supporters.length(); i++) liked |= supporters.getString(i).equals(userId);
        row.put("supportTimes", String.valueOf(supporters.length())).put("is_support", liked ? "y" : "n");
        if (c.has("parent_id")) {
            JSONObject parent = comment(c.getString("parent_id"));
            row.put("reply_comment", parent == null ? "-" : parent.getString("commentContent"))
                    .put("replyName", parent == null ? "" : parent.getString("userName"))
                    .put("parent_id", parent == null ? "-1" : parent.getString("id"));
        }
        return row;
    }
}
