package com.torlelio.nurse.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Casts a JSONObject value to whatever type the caller assigns it to.
 */
public class CommUtil {


    /**
     * 根据key获取得到jsonobject类型里面的value
     *
     * @param json
     *            源json
     * @param key
     *            key
     * @return json为null时返回null
     * @throws JSONException
     */
    public static <T> T getT(JSONObject json, String key) throws JSONException {
        if (json == null)
            return null;
        // A missing key throws JSONException here rather than returning null.
        Object obj = json.get(key);
        // The cast is unchecked, so a wrong type fails with ClassCastException at the caller's
        // assignment.
        return (T) obj;
    }

}
