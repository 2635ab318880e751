package com.daltavio.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * fastjson binding by bean property name.
 */
public class JsonUtils {

    /**
     * Parses a JSON array into a list of clazz; null for an empty string.
     */
    public static <T> List<T> getObjects(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    /**
     * Parses a JSON object into clazz; null for an empty string.
     */
    public static <T> T getObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
