// Stand-in backend: the user center (favourites and their sync, sign-in, points, the user's posts) and the pay host
// (VIP plans, orders, pay gates, payments, the Tu-coin page). The gateway never settles a payment by itself: only
// setPaid, the billing service's settlement that a test calls, marks orders paid.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserCenterApi {

    /** kind ("app", "special", "post") → owner (a user id, or "device:<id>" for a guest) → ids, newest first. */
    private static final Map<String, Map<String, List<String>>> favourites = new HashMap<>();
    private static final Map<String, JSONObject> orders = new HashMap<>();
    private static final Map<String, JSONObject> payments = new HashMap<>();
    private static JSONObject data;
    private static int serial;

    static void register(Backend b) {
        data = b.table("usercenter");
        JSONObject seed = data.optJSONObject("favourites");
        for (String kind : new String[]{"app", "special", "post"}) {
            JSONObject owners = seed.optJSONObject(kind);
            for (Iterator<String> it = owners.keys(); it.hasNext(); ) {
                String owner = it.next();
                JSONArray ids = owners.optJSONArray(owner);
                for (int i = ids.length() - 1; i >= 0; i--) favourite(kind, owner, ids.optString(i), true);
            }
        }
        b.on("getUserFavoriteList", r -> list(r, "app"));
        b.on("getUserFavoritePostList", r -> list(r, "forum"));
        b.on("GetUserFavoriteSpecialist", r -> list(r, "special"));
        b.on("saveFavoriteSpecial", UserCenterApi::saveSpecial);
        b.on("synsFavorSpecialToUser", UserCenterApi::sync);
        b.on("queryUserAmountInfo", r -> Store.publicUser(Store.requireUser(r)));
        b.on("tutuAwardScore", UserCenterApi::signIn);
        b.on("getForumUserPage", UserCenterApi::myPosts);
        // The Tu coin page the app opens in a web view: the user and the balance.
        b.on("pay/tuCoin", r -> {
            r.params = Backend.decodeData(r.str("data"));
            JSONObject user = Store.requireUser(r);
            return new Backend.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Tu coins</title></head><body><h1>Tu coins</h1><p>"
                    + AccountApi.escape(user.optString("tutu_name")) + "</p><p>Balance: " + user.optInt("tucoin_balance") + "</p></body></html>");
        });
        b.on("pay/vipAmount", r -> new JSONObject().put("dataList", data.getJSONArray("vip_plans")));
        b.on("pay/rechargeVip", UserCenterApi::order);
        b.on("getPayGates", r -> new JSONObject().put("dataList", data.getJSONArray("pay_gates")));
        b.on("pay", UserCenterApi::pay);
        b.on("checkPaymentStatus", UserCenterApi::status);
    }

    /** Adds (newest first) or removes a favourite; true when it is one afterwards. */
    static synchronized boolean favourite(String kind, String owner, String id, boolean on) {
        List<String> ids = favourites(kind, owner);
        ids.remove(id);
        if (on) ids.add(0, id);
        return on;
    }

    static synchronized List<String> favourites(String kind, String owner) {
        return favourites.computeIfAbsent(kind, k -> new HashMap<>()).computeIfAbsent(owner, k -> new ArrayList<>());
    }

    /** Favourites are the user's when the app says it is logged in ("on"), else the device's. */
    static String owner(Backend.Request r) {
        return r.str("favorType").equals("on") ? Store.requireUser(r).optString("user_id") : "device:" + r.str("device_id");
    }

    private static synchronized Object list(Backend.Request r, String listType) throws JSONException {
        String owner = owner(r);
        List<JSONObject> rows = new ArrayList<>();
        if (listType.equals("app")) {
            for (String id : favourites("app", owner)) if (Store.app(id) != null) rows.add(Store.app(id));
        } else if (listType.equals("forum")) {
            for (String id : favourites("post", owner)) if (post(id) != null) rows.add(post(id));
        } else {
            for (String id : favourites("special", owner)) {
                JSONObject special = Store.special(id);
                if (special != null) rows.add(Store.specialRow(special).put("is_favorite", "y"));
            }
        }
        JSONObject page = Backend.page(rows, r.num("page", 1), r.num("pageSize", 30)).put("listType", listType);
        if (listType.equals("special") && !owner.startsWith("device:")) {
            page.put("offlineCount", favourites("special", "device:" + r.str("device_id")).size());
        }
        return page;
    }

    private static synchronized Object saveSpecial(Backend.Request r) throws JSONException {
        if (Store.special(r.str("special_id")) == null) throw new Backend.Fail("No such collection");
        String oper = r.str("oper");
        if (!oper.equals("favorite") && !oper.equals("cancel")) throw new Backend.Fail("Unknown action");
        boolean on = favourite("special", owner(r), r.str("special_id"), oper.equals("favorite"));
        return new JSONObject().put("is_favorite", on ? "y" : "n");
    }

    /** Moves the device's guest favourites of specials to the user. */
    private static synchronized Object sync(Backend.Request r) throws JSONException {
        String user = Store.requireUser(r).optString("user_id");
        List<String> offline = favourites("special", "device:" + r.str("device_id"));
        int moved = offline.size();
        for (int i = moved - 1; i >= 0; i--) favourite("special", user, offline.get(i), true);
        offline.clear();
        return new JSONObject().put("synced", moved);
    }

    private static synchronized Object signIn(Backend.Request r) throws JSONException {
        JSONObject user = null;
        for (JSONObject u : Store.list("users")) if (u.optString("user_id").equals(r.str("userId"))) user = u;
        if (user == null) throw new Backend.Fail("Please log in first");
        if (user.optInt("is_sign_today") == 1) throw new Backend.Fail("You have already checked in today");
        int points = data.getInt("sign_in_points");
        user.put("score", user.optInt("score") + points).put("is_sign_today", 1);
        return new JSONObject().put("info", "+" + points + " points").put("score", user.getInt("score"));
    }

    private static Object myPosts(Backend.Request r) throws JSONException {
        String user = Store.requireUser(r).optString("user_id");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject p : posts()) if (p.optString("user_id").equals(user)) mine.add(p);
        mine.sort((a, b) -> b.optString("create_date").compareTo(a.optString("create_date")));
        JSONObject page = Backend.page(mine, r.num("page", 1), r.num("pageSize", 30));
        return page.put("postlist", page.remove("dataList"));
    }

    private static List<JSONObject> posts() throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = data.getJSONArray("posts");
        for (int i = 0; i < all.length(); i++) out.add(all.getJSONObject(i));
        // Threads posted through the forum stand-in count too, in the same row shape.
        synchronized (ForumApi.class) {
            for (JSONObject t : ForumApi.threads) out.add(new JSONObject(t.toString()).put("tid_content", t.optString("content")));
        }
        return out;
    }

    private static JSONObject post(String tid) throws JSONException {
        for (JSONObject p : posts()) if (p.optString("tid").equals(tid)) return p;
        return null;
    }

    /** A VIP order for the plan, owned by the user the request's device is logged in as. */
    private static synchronized Object order(Backend.Request r) throws JSONException {
        JSONObject user = Store.deviceUser(r);
        if (user == null) throw new Backend.Fail("Please log in first");
        JSONArray plans = data.getJSONArray("vip_plans");
        for (int i = 0; i < plans.length(); i++) {
            JSONObject plan = plans.getJSONObject(i);
            if (plan.getInt("id") != r.num("id", -1)) continue;
            String no = "VIP" + (++serial);
            orders.put(no, new JSONObject().put("order_no", no).put("user_id", user.getString("user_id"))
                    .put("duration", plan.getInt("duration")).put("paid", false));
            return new JSONObject().put("order_no", no).put("name", plan.getString("name"))
                    .put("amount", plan.getString("amount")).put("data", no);
        }
        throw new Backend.Fail("No such plan");
    }

    private static synchronized Object pay(Backend.Request r) throws JSONException {
        JSONObject order = orders.get(r.str("data"));
        if (order == null) throw new Backend.Fail("No such order");
        JSONArray gates = data.getJSONArray("pay_gates");
        boolean offered = false;
        for (int i = 0; i < gates.length(); i++) offered |= gates.getJSONObject(i).getString("code").equals(r.str("pay_type"));
        if (!offered) throw new Backend.Fail("This payment method is not available");
        String no = "T" + (++serial);
        payments.put(no, order);
        return new JSONObject().put("transaction_no", no).put("payment_id", r.str("pay_type") + "-" + serial)
                .put("pay_url", "{base}/gateway/" + r.str("pay_type") + "?transaction_no=" + no);
    }

    private static synchronized Object status(Backend.Request r) throws JSONException {
        JSONObject order = payments.get(r.str("transaction_no"));
        if (order == null) throw new Backend.Fail("No such payment");
        return new JSONObject().put("transaction_no", r.str("transaction_no")).put("pay_status", order.getBoolean("paid") ? 1 : 0);
    }

    /** The billing service settles (or refunds) the user's VIP orders; the user is VIP while one is paid. */
    public static synchronized void setPaid(String userId, boolean paid) throws JSONException {
        long expires = 0;
        for (JSONObject o : orders.values()) {
            if (!o.getString("user_id").equals(userId)) continue;
            o.put("paid", paid);
            if (paid) expires = Math.max(expires, System.currentTimeMillis() / 1000 + o.getLong("duration") * 86400);
        }
        for (JSONObject u : Store.list("users")) {
            if (u.optString("user_id").equals(userId)) u.put("is_vip", expires > 0).put("vip_expire_date", expires);
        }
    }
}
