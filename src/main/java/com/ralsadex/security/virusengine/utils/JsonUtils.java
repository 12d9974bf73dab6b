package com.ralsadex.security.virusengine.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON binding with Gson.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    /**
     * Null for malformed JSON.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            LogUtils.w("bad json %s", json);
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
