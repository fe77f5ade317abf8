// Stand-in backend: the catalog (apps, specials) read from the data files, with the queries the endpoints share.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class Store {

    private static Backend backend;
    private static final Map<String, JSONObject> devices = new ConcurrentHashMap<>();

    static void register(Backend b) {
        backend = b;
    }

    static List<JSONObject> list(String table) {
        List<JSONObject> out = new ArrayList<>();
        JSONObject t = backend.table(table);
        JSONArray array = t == null ? null : t.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) out.add(array.optJSONObject(i));
        return out;
    }

    /** Apps matching the filter, in catalog order. */
    public static List<JSONObject> apps(Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject app : list("apps")) if (filter.test(app)) out.add(app);
        return out;
    }

    public static JSONObject app(String id) {
        for (JSONObject app : list("apps")) if (app.optString("entity_id").equals(id)) return app;
        return null;
    }

    /** "game_list"/"game" → games, "app_list"/"app" → apps, anything else → both. */
    public static Predicate<JSONObject> ofType(String listType) {
        if (listType.startsWith("game")) return a -> a.optString("content_type").equals("game");
        if (listType.startsWith("app")) return a -> a.optString("content_type").equals("app");
        return a -> true;
    }

    public static List<JSONObject> sorted(List<JSONObject> apps, String numericKey) {
        List<JSONObject> out = new ArrayList<>(apps);
        out.sort(Comparator.comparingLong((JSONObject a) -> a.optLong(numericKey)).reversed());
        return out;
    }

    public static JSONObject special(String id) {
        for (JSONObject s : list("specials")) if (s.optString("id").equals(id)) return s;
        return null;
    }

    public static List<JSONObject> specialApps(JSONObject special) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray ids = special.optJSONArray("apps");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject app = app(ids.optString(i));
            if (app != null) out.add(app);
        }
        return out;
    }

    /** A special as its list rows carry it: the fields SpecialInfoBean reads, with its app count. */
    public static JSONObject specialRow(JSONObject special) throws JSONException {
        JSONObject row = new JSONObject(special.toString());
        row.remove("apps");
        // Both spellings: list rows are read with formatJson, home sections through Gson field names.
        String count = String.valueOf(specialApps(special).size());
        row.put("appCount", count).put("app_count", count).put("detail_icon", special.optString("detailIcon"))
                .put("view_count", special.optString("viewCount")).put("comment_count", special.optString("commentCount"));
        return row;
    }

    /** The user a request names by user_id, tutu_uid or user_name, or null; remembered as its device's user. */
    public static JSONObject user(Backend.Request r) {
        for (JSONObject u : list("users")) {
            for (String key : new String[]{"user_id", "tutu_uid", "user_name"}) {
                if (!r.str(key).isEmpty() && u.optString(key).equals(r.str(key))) {
                    devices.put(r.str("device_id"), u);
                    return u;
                }
            }
        }
        return null;
    }

    /** The user the request names, else the one its device last named (pay calls name no user), or null. */
    public static JSONObject deviceUser(Backend.Request r) {
        JSONObject u = user(r);
        return u != null ? u : devices.get(r.str("device_id"));
    }

    /** The user the request names, or a failure envelope when there is none. */
    public static JSONObject requireUser(Backend.Request r) {
        JSONObject u = user(r);
        if (u == null) throw new Backend.Fail("Please log in first");
        return u;
    }

    /** A user as the app may see it: everything but the password. */
    public static JSONObject publicUser(JSONObject user) throws JSONException {
        JSONObject out = new JSONObject(user.toString());
        out.remove("password");
        return out;
    }

    public static JSONArray array(List<JSONObject> items) {
        JSONArray out = new JSONArray();
        for (JSONObject o : items) out.put(o);
        return out;
    }
}
