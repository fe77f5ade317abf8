/*
 * Wraps two shared Gson instances to convert between JSON text and maps or bean classes, turning
 * malformed JSON into null or an empty map instead of an exception.
 */
package com.welvelor.android.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class JsonUtil {

    private static final Gson GSON = new Gson();
    private static final Gson EXPOSE_GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static String parseMapToJson(Map map) {
        return GSON.toJson(map);
    }

    /**
     * The JSON object as a map (an empty one for blank or invalid text).
     */
    public static HashMap<String, Object> parseJsonToMap(String json) {
        HashMap<String, Object> map = null;
        try {
            // Gson returns null for null or empty input, which the check below turns into an empty
            // map; JSON numbers come back as Double.
            map = GSON.fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());
        } catch (JsonSyntaxException e) {
            // falls through to the empty map
        }
        return map == null ? new HashMap<>() : map;
    }

    public static <T> T parseJsonToBean(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            // Malformed JSON gives null, and so does empty input.
            return null;
        }
    }

    /**
     * Reads only the fields marked @Expose.
     */
    public static <T> T parseJsonToBeanForExpose(String json, Class<T> type) {
        try {
            return EXPOSE_GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
