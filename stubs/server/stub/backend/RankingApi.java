// Stand-in backend: the ranking tab's lists (download/new/hot/soaring for games and apps) and the rankings by area.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RankingApi {

    public static void register(Backend b) {
        JSONObject data = b.table("rankings");
        // ranking_code is the list type and the table joined: "game_download", "app_soaring"...
        b.on("getRankingListDataIntl", r -> {
            String code = r.str("ranking_code");
            int split = code.indexOf('_');
            String key = split < 0 ? "" : data.getJSONObject("sort_keys").optString(code.substring(split + 1));
            if (key.isEmpty()) throw new Backend.Fail("Unknown ranking " + code);
            List<JSONObject> apps = Store.apps(Store.ofType(code));
            if (key.equals("week_rise")) {
                JSONObject rise = data.getJSONObject("week_rise");
                apps.sort((x, y) -> Long.compare(rise.optLong(y.optString("entity_id")), rise.optLong(x.optString("entity_id"))));
            } else {
                apps = Store.sorted(apps, key);
            }
            return Backend.page(apps, r.num("page", 1), r.num("pageCount", 30));
        });
        b.on("GetOverseaRankItemList", r -> {
            JSONArray list = new JSONArray();
            JSONArray areas = data.getJSONArray("areas");
            for (int i = 0; i < areas.length(); i++) {
                JSONObject area = areas.getJSONObject(i);
                list.put(new JSONObject().put("area_code", area.getString("area_code")).put("area_name", area.getString("area_name")));
            }
            return new JSONObject().put("dataList", list);
        });
        // app_type is "game", "app" or an area code; an area ranks the apps by their downloads there.
        b.on("getRankingListIntlEs", r -> {
            String type = r.str("app_type");
            List<JSONObject> apps = null;
            JSONArray areas = data.getJSONArray("areas");
            for (int i = 0; i < areas.length(); i++) {
                JSONObject downloads = areas.getJSONObject(i).getJSONObject("downloads");
                if (areas.getJSONObject(i).getString("area_code").equals(type)) {
                    apps = new ArrayList<>(Store.apps(a -> downloads.has(a.optString("entity_id"))));
                    apps.sort((x, y) -> Long.compare(downloads.optLong(y.optString("entity_id")), downloads.optLong(x.optString("entity_id"))));
                }
            }
            if (apps == null) {
                if (!type.equals("game") && !type.equals("app")) throw new Backend.Fail("Unknown ranking " + type);
                apps = Store.sorted(Store.apps(Store.ofType(type)), "download_count");
            }
            return Backend.page(apps, r.num("page", 1), r.num("pageSize", 30));
        });
    }
}
