// Stand-in backend: the games and apps tabs (tables, categories, hot mods, cost-free) and the category lists.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GsApi {

    static void register(Backend b) {
        JSONObject gs = b.table("gs");
        // A table of one type: page 1 also carries that type's banners and editor picks.
        b.on("GetAppAndGameListDataIntl", r -> {
            String type = r.str("list_type").startsWith("game") ? "game" : "app";
            List<JSONObject> apps = Store.apps(Store.ofType(type));
            if (r.str("table_type").equals("new")) apps = Store.sorted(apps, "update_time");
            JSONObject page = Backend.page(apps, r.num("page", 1), r.num("pageSize", 30));
            if (page.getInt("currentPage") == 1) {
                page.put("adList", gs.getJSONObject("banners").getJSONArray(type));
                JSONArray picks = new JSONArray();
                JSONArray chosen = gs.getJSONObject("editor_picks").getJSONArray(type);
                for (int i = 0; i < chosen.length(); i++) {
                    JSONObject app = Store.app(chosen.getJSONObject(i).getString("entity_id"));
                    if (app != null) picks.put(new JSONObject(app.toString())
                            .put("app_introduction_we", chosen.getJSONObject(i).getString("words")));
                }
                page.put("editorsPicksList", picks);
            }
            return page;
        });
        // The categories of one type, as its apps name them.
        b.on("getAndroidCategoryList", r -> {
            Map<String, JSONObject> categories = new LinkedHashMap<>();
            for (JSONObject app : Store.apps(Store.ofType(r.str("type")))) {
                String code = app.optString("app_category_code");
                categories.putIfAbsent(code, new JSONObject().put("category_code", code)
                        .put("category_name", app.optString("app_category_name"))
                        .put("category_icon_url", "{base}/img/category_" + code + ".png"));
            }
            return new JSONObject().put("category_list", new JSONArray(categories.values()));
        });
        // One category's apps, leaving out the app named by entity_id (an app's "more like this").
        b.on("getCategoryAppListEs", r -> {
            String code = r.str("category_code");
            if (code.isEmpty()) throw new Backend.Fail("No category");
            return Backend.page(Store.apps(a -> a.optString("app_category_code").equals(code)
                    && !a.optString("entity_id").equals(r.str("entity_id"))), r.num("page", 1), r.num("pageSize", 30));
        });
        b.on("getHotModList", r -> Backend.page(Store.sorted(Store.apps(a -> Store.ofType(r.str("list_type")).test(a)
                && a.optInt("mod") == 1), "play_count"), r.num("page", 1), r.num("pageSize", 30)));
        b.on("getCostFreeList", r -> {
            String free = gs.getJSONArray("cost_free").toString();
            return Backend.page(Store.apps(a -> Store.ofType(r.str("list_type")).test(a)
                    && free.contains("\"" + a.optString("entity_id") + "\"")), r.num("page", 1), r.num("pageSize", 30));
        });
    }
}
