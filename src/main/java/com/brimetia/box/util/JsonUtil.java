/*
 * Turns JSON text into objects in one of two ways. Gson can map fields into a class, or one
 * instance can be created per array element and filled through JsonParseInterface.parseJson. Both
 * return null for null or malformed input and log the cause.
 */
package com.brimetia.box.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brimetia.box.entity.JsonParseInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

	private static final Gson gson = new Gson();

	/**
	 * json String 转换成 bean，json 不合法时返回 null
	 */
	public static <T> T getInfo(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			Logger.e(JsonUtil.class, "getInfo " + clazz.getSimpleName() + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * json 数组（不带外层名字）转换成对象数组：每个元素交给新实例的 parseJson。
	 * json 不合法时返回 null
	 */
	@SuppressWarnings("unchecked")
	public static <T extends JsonParseInterface> T[] parseJson2ArrayNoShotName(Class<T> clazz, String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(json.trim());
			List<T> list = new ArrayList<T>();
			for (int i = 0; i < array.length(); i++) {
				// Non-object elements, such as a number or a nested array, are skipped, so the
				// result can be shorter than the JSON array.
				JSONObject obj = array.optJSONObject(i);
				if (obj == null) {
					continue;
				}
				// The class needs an accessible no-argument constructor; otherwise the exception
				// is printed and the method returns null.
				T item = clazz.newInstance();
				item.parseJson(obj);
				list.add(item);
			}
			// Array.newInstance builds a real array of clazz, so the unchecked cast holds at run
			// time.
			return list.toArray((T[]) Array.newInstance(clazz, list.size()));
		} catch (JSONException e) {
			Logger.e(JsonUtil.class, "parseJson2ArrayNoShotName " + clazz.getSimpleName() + ": " + e.getMessage());
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
}
