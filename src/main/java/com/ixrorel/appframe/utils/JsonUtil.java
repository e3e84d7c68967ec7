/*
 * Parses JSON with one shared Gson instance; the Type argument lets callers ask for generic types.
 */
package com.ixrorel.appframe.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 类描述：json 解析
 */
public class JsonUtil {

    private static final Gson mGson = new Gson();

    /**
     * 把json解析成type描述的对象
     */
    public static <T> T deserialize(String json, Type type) {
        return mGson.fromJson(json, type);
    }
}
