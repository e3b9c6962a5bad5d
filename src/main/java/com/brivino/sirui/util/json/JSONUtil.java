/*
 * Converts between JSON text and Java objects through one shared Gson instance. It also unwraps
 * server responses shaped as a "result" object holding an integer "resultCode" beside an "entity",
 * "row" or "pageResult" payload. The response readers parse with org.json and accept the payload
 * only when resultCode is 0. They then hand each payload object to Gson, and they log failures and
 * return null rather than throwing.
 */
package com.brivino.sirui.util.json;

import com.brivino.sirui.util.StringUtil;
import com.brivino.sirui.util.log.FLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    /**
     * Shared by every method here. Custom adapters cover Date and both boxed and primitive
     * booleans, and serializeNulls makes toJson write null fields as JSON null instead of dropping
     * them.
     */
    static Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new UtilDateSerializer())
            .registerTypeAdapter(Date.class, new UtilDateDeSerializer())
            .registerTypeAdapter(Boolean.class, new BooleanSerializer())
            .registerTypeAdapter(boolean.class, new BooleanSerializer())
            .serializeNulls()
            .setDateFormat("yyyy-MM-dd HH:mm:ss:SS")
            .create();

    /**
     * Returns null after logging when the text is not valid JSON.
     */
    public static JSONObject getJsonObject(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            FLog.e("错误 ", e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Empty input and any Gson failure both yield null, so a caller cannot tell a parse error from
     * missing data.
     */
    public static <T> T fromJson(String jsonString, Class<T> clss) {

        T obj = null;
        if (!StringUtil.isEmpty(jsonString)) {
            try {
                obj = gson.fromJson(jsonString, clss);
            } catch (Exception e) {
            }
        }

        return obj;
    }

    /**
     * Unlike the string overload, Gson errors propagate from here; the response readers below
     * catch them.
     */
    public static <T> T fromJson(JSONObject jsonObj, Class<T> clss) {
        return gson.fromJson(jsonObj.toString(), clss);
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * For {"result":{"resultCode":0},"entity":{...}} the entity is mapped to tClass. A nonzero
     * code, a missing "entity" or a missing "result" gives null.
     */
    public static <T> T entity(String jstring, Class<T> tClass) {
        T entity = null;

        try {
            JSONObject jsonObject = new JSONObject(jstring);

            int resultCode = jsonObject.getJSONObject("result").getInt("resultCode");
            if (resultCode == 0 && jsonObject.has("entity")) {
                entity = fromJson(jsonObject.getJSONObject("entity"), tClass);
            }

        } catch (Exception e) {
            LogUtils.e("", e);
        }

        return entity;
    }

    public static JSONObject entityMap(String jstring) {
        JSONObject entity = null;

        try {
            JSONObject jsonObject = new JSONObject(jstring);

            int resultCode = jsonObject.getJSONObject("result").getInt("resultCode");
            if (resultCode == 0) {
                // There is no has() check here, so a missing "entity" throws, is logged, and null
                // is returned.
                entity = jsonObject.getJSONObject("entity");
            }

        } catch (Exception e) {
            LogUtils.e("", e);
        }

        return entity;
    }


    /**
     * Each key in from is one path step. For ("pageResult","entityList") the loop enters
     * pageResult, and the array is then read from its entityList.
     */
    public static <T> List<T> list(String jstring, Class<T> tClass, String... from) {
        List<T> t = null;
        try {
            JSONObject jsonObject = new JSONObject(jstring);

            int resultCode = jsonObject.getJSONObject("result").getInt("resultCode");
            if (resultCode == 0) {


                // all keys but the last name nested objects; the last names the array
                for (int i = 0; i < from.length - 1; i++) {
                    if (!jsonObject.has(from[i])) {
                        return null;
                    }
                    jsonObject = jsonObject.getJSONObject(from[i]);
                }

                // With no keys the index is -1, which throws and is caught, so null is returned.
                JSONArray jsonArray = jsonObject.getJSONArray(from[from.length - 1]);
                t = new ArrayList<T>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Elements must be objects. If one fails to convert, the catch returns the
                    // list filled so far rather than null.
                    t.add(fromJson(jsonArray.getJSONObject(i), tClass));
                }
            }
        } catch (Exception ex) {
            LogUtils.e("", ex);
        }
        return t;
    }

    public static <T> List<T> listFromEntity(String jstring, Class<T> tClass) {


        return list(jstring, tClass, "entity");

    }


    public static <T> List<T> listFromRow(String jstring, Class<T> tClass) {
        return list(jstring, tClass, "row");
    }


    public static <T> List<T> listFromPageResult(String jstring, Class<T> tClass) {
        return list(jstring, tClass, "pageResult", "entityList");
    }


}
