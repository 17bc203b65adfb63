/*
 * Converts objects to JSON bytes and back with the bundled fastjson JSONObject and JSONArray
 * helpers. Each method tries the UTF-8 charset name first and falls back to the platform default
 * charset only when that name is rejected.
 */
package com.renvivex.open.sdk.serialization;

import com.renvivex.open.sdk.fastjson.JSONArray;
import com.renvivex.open.sdk.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class FastjsonSerialization implements Serialization {

    private static final String CHARSET = "UTF-8";

    public byte[] serialize(Object object) {
        try {
            return JSONObject.toJSONString(object).getBytes(CHARSET);
        } catch (UnsupportedEncodingException ignored) {
        }
        // Reached only if UTF-8 encoding throws; the object is serialized again.
        return JSONObject.toJSONString(object).getBytes();
    }

    @Override
    public <T> List<T> deserializeArray(byte[] bytes, Class<T> clz) {
        String s;
        try {
            s = new String(bytes, CHARSET);
        } catch (UnsupportedEncodingException ignored) {
            s = new String(bytes);
        }
        // The bytes must hold a JSON array whose elements map to clz.
        return JSONArray.parseArray(s, clz);
    }

    public <T> T deserialize(byte[] bytes, Class<T> clz) {
        String s;
        try {
            s = new String(bytes, CHARSET);
        } catch (UnsupportedEncodingException ignored) {
            s = new String(bytes);
        }
        return JSONObject.parseObject(s, clz);
    }
}
