/*
 * Maps JSON, given either as an org.json object or as text, onto a new instance of the given class
 * through one shared Gson; a null object or any parsing exception gives null.
 */
package com.talsalia.ilfx.tools;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Gson解析工具，解析失败返回null
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static <T> T getPerson(JSONObject json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        return getPerson(json.toString(), cls);
    }

    public static <T> T getPerson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
