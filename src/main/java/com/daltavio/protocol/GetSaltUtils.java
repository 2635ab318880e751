package com.daltavio.protocol;

import net.tsz.afinal.http.AjaxParams;

import java.util.Map;
import java.util.TreeMap;

/**
 * Turns a request's parameter map into AjaxParams. Callers pass TreeMap<String, String> or a
 * raw TreeMap with Integer values, so every key and value goes through String.valueOf.
 */
public class GetSaltUtils {
    private static GetSaltUtils instance;

    public static synchronized GetSaltUtils getInstance() {
        if (instance == null) {
            instance = new GetSaltUtils();
        }
        return instance;
    }

    public AjaxParams saltURL(TreeMap<?, ?> map) {
        AjaxParams params = new AjaxParams();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        return params;
    }
}
