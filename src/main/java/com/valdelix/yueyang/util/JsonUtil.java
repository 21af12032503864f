package com.valdelix.yueyang.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON through fastjson: beans are read and written by their public fields or getters/setters.
 */
public class JsonUtil {

    /**
     * Returns null for an empty or "null" text.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
