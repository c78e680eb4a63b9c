/*
 * Static helpers that read one field from JSON, either from raw text, which each call parses anew,
 * or from an already parsed JSONObject, which the JSONObject overloads reuse. A missing key and a
 * JSON null both leave the default, since isNull is true for both. A parse failure or a type
 * mismatch is printed and also yields the default: null for the boxed and object results, 0 for
 * getInt and false for checkHas. getBoolean, getDouble, getJSONObject and getJSONArray catch only
 * JSONException, while the others catch every Exception.
 */
package com.velvotia.wqgj.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * A value org.json can't read as a boolean throws JSONException inside, so the caller gets
     * null, just as for an absent key.
     */
    @SuppressWarnings("null")
    public static Boolean getBoolean(String name, String strJson) throws Exception {
        Boolean objValue = null;
        try {
            JSONObject objParam = new JSONObject(strJson);
            if (!objParam.isNull(name)) {
                objValue = objParam.getBoolean(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objValue;
    }

    @SuppressWarnings("null")
    public static Double getDouble(String name, String strJson) throws Exception {
        Double objValue = null;
        try {
            JSONObject objParam = new JSONObject(strJson);
            if (!objParam.isNull(name)) {
                objValue = objParam.getDouble(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objValue;
    }

    /**
     * Parses the whole text once, so callers needing several fields can pass the result to the
     * JSONObject overloads of getString and getLong instead of re-parsing for each field.
     */
    @SuppressWarnings("null")
    public static JSONObject getJSONObject(String strParam) throws Exception {
        JSONObject object = null;
        try {
            object = new JSONObject(strParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    @SuppressWarnings("null")
    public static JSONObject getJSONObject(String name, String strParam) throws Exception {
        JSONObject objData = null;
        try {
            JSONObject objParam = new JSONObject(strParam);
            if (!objParam.isNull(name)) {
                objData = objParam.getJSONObject(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objData;
    }

    @SuppressWarnings("null")
    public static JSONArray getJSONArray(String name, String strParam) throws Exception {
        JSONArray objData = null;
        try {
            JSONObject objParam = new JSONObject(strParam);

            if (!objParam.isNull(name)) {
                objData = objParam.getJSONArray(name);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objData;
    }

    /**
     * Returns 0 for absent, null, unparsable or non-numeric input, so a stored 0 and a missing
     * field look the same; checkHas tells them apart.
     */
    public static int getInt(String name, String strJson) throws Exception {
        int objValue = 0;
        try {
            JSONObject objParam = new JSONObject(strJson);
            if (!objParam.isNull(name)) {
                objValue = objParam.getInt(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objValue;
    }

    public static boolean checkHas(String name, String strJson) throws Exception {
        boolean hasKey = false;
        try {
            JSONObject objParam = new JSONObject(strJson);
            // has is true even when the key maps to JSON null, where the getters return their
            // default.
            hasKey = objParam.has(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasKey;
    }

    @SuppressWarnings("null")
    public static String getString(String name, String strJson) throws Exception {
        String objValue = null;
        try {
            JSONObject objParam = new JSONObject(strJson);
            if (!objParam.isNull(name)) {
                objValue = objParam.getString(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return objValue;
    }

    /**
     * With a null objParam the isNull call throws; the catch prints it and null comes back.
     */
    @SuppressWarnings("null")
    public static String getString(String name, JSONObject objParam) throws Exception {
        String objValue = null;
        try {
            if (!objParam.isNull(name)) {
                objValue = objParam.getString(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return objValue;
    }

    @SuppressWarnings("null")
    public static Long getLong(String name, JSONObject objParam) throws Exception {
        Long objValue = null;

        try {
            if (!objParam.isNull(name)) {
                objValue = objParam.getLong(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return objValue;
    }

    @SuppressWarnings("null")
    public static Long getLong(String name, String strJson) throws Exception {
        Long objValue = null;
        try {
            JSONObject objParam = new JSONObject(strJson);
            if (!objParam.isNull(name)) {
                objValue = objParam.getLong(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return objValue;
    }

}
