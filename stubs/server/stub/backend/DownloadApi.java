// Stand-in backend: download addresses, the package files themselves, update checks and each device's install record.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import vip.tutuapp.d.app.network.AbsAppBasicNet;

class DownloadApi {

    /** Apps each device has downloaded (device_id → entity ids, newest first). */
    private static final Map<String, List<String>> records = new HashMap<>();

    static void register(Backend b) {
        b.on("requestApk", r -> new JSONObject().put("file_path", fileUrl(requireApp(r))));
        b.onFile("/file/", DownloadApi::file);
        b.on("recordUserApp", r -> {
            String id = requireApp(r).getString("entity_id");
            synchronized (records) {
                List<String> ids = record(r);
                ids.remove(id);
                ids.add(0, id);
            }
            return null;
        });
        b.on("getUserInstallRecord", r -> {
            List<JSONObject> apps = new ArrayList<>();
            synchronized (records) {
                for (String id : record(r)) apps.add(Store.app(id));
            }
            return Backend.page(apps, r.num("page", 1), r.num("pageSize", 30));
        });
        b.on("deleteUserInstallRecord", r -> {
            synchronized (records) {
                if (!record(r).remove(r.str("entity_id"))) throw new Backend.Fail("No such record");
            }
            return null;
        });
        // Installed apps older than the catalog's version, with the address of the newer file.
        b.on("checkAppVersion", r -> {
            JSONArray installed = r.params.optJSONArray("app_info_arr");
            JSONArray list = new JSONArray();
            for (int i = 0; installed != null && i < installed.length(); i++) {
                JSONObject local = installed.getJSONObject(i);
                for (JSONObject app : Store.apps(a -> a.optString("package_name").equals(local.optString("package_name")))) {
                    if (app.optInt("version_code") > local.optInt("version_code")) {
                        list.put(new JSONObject(app.toString()).put("app_download_url", fileUrl(app)));
                    }
                }
            }
            return new JSONObject().put("dataList", list);
        });
    }

    private static JSONObject requireApp(Backend.Request r) {
        JSONObject app = Store.app(r.str("entity_id"));
        if (app == null) throw new Backend.Fail("This app is no longer available");
        return app;
    }

    private static List<String> record(Backend.Request r) {
        return records.computeIfAbsent(r.str("device_id"), k -> new ArrayList<>());
    }

    static String fileUrl(JSONObject app) {
        return "{base}/file/" + app.optString("entity_id") + "." + app.optString("file_type");
    }

    /** "<id>.<type>": a real archive of the app's file type, built from its data; null (404) when the name fits no app. */
    static byte[] file(String name) throws Exception {
        int dot = name.lastIndexOf('.');
        JSONObject app = dot < 0 ? null : Store.app(name.substring(0, dot));
        if (app == null || !app.optString("file_type").equals(name.substring(dot + 1))) return null;
        String pkg = app.getString("package_name");
        // The bulk (an APK's assets, the game data) makes each file as large as the catalog says.
        int size = app.optInt("file_size");
        Map<String, byte[]> entries = new LinkedHashMap<>();
        switch (app.getString("file_type")) {
            case "xapk":
                entries.put("manifest.json", new JSONObject().put("package_name", pkg).put("name", app.optString("app_name"))
                        .put("version_code", app.optString("version_code")).put("min_sdk_version", "21").toString().getBytes(StandardCharsets.UTF_8));
                entries.put(pkg + ".apk", apk(app, 0));
                entries.put("Android/obb/" + pkg + "/main." + pkg + ".obb", fill(pkg, size));
                break;
            case "apks":
                entries.put("base.apk", apk(app, size));
                entries.put("split_config.en.apk", apk(app, 0));
                break;
            case "tpk":
                entries.put(pkg + ".apk", apk(app, 0));
                entries.put("config", config("{\"data_path\":\"Android/obb/" + pkg + "/\"}"));
                entries.put("data/main." + pkg + ".obb", fill(pkg, size));
                break;
            default:
                return apk(app, size);
        }
        return zip(entries);
    }

    /** A minimal APK: a zip whose AndroidManifest entry names the package and version, with assets of the given size. */
    private static byte[] apk(JSONObject app, int assets) throws IOException {
        String manifest = "<manifest package=\"" + app.optString("package_name") + "\" versionCode=\"" + app.optString("version_code") + "\"/>";
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("AndroidManifest.xml", manifest.getBytes(StandardCharsets.UTF_8));
        entries.put("assets/data.bin", fill(app.optString("package_name"), assets));
        return zip(entries);
    }

    private static byte[] fill(String seed, int size) {
        byte[] out = new byte[Math.max(0, size)];
        byte[] s = seed.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < out.length; i++) out[i] = s[i % s.length];
        return out;
    }

    /** The tpk "config" text: standard Base64 of the JSON XORed with the app's key (see DecodeUtils.decode). */
    private static byte[] config(String json) {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        byte[] key = AbsAppBasicNet.skey.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) data[i] ^= key[i % key.length];
        return Base64.getEncoder().encode(data);
    }

    /** Entries stored uncompressed, so the archive is as large as its content. */
    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                ZipEntry entry = new ZipEntry(e.getKey());
                CRC32 crc = new CRC32();
                crc.update(e.getValue());
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(e.getValue().length);
                entry.setCrc(crc.getValue());
                zip.putNextEntry(entry);
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
