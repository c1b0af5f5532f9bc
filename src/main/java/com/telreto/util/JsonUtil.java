/*
 * Thin wrappers that make a fresh Gson for each call to convert between JSON text and objects.
 */
package com.telreto.util;

import com.google.gson.Gson;

/**
 * JSON与对象互转
 */
public class JsonUtil {

	public static <T> T jsonToObject(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}

	public static String ObjectToJson(Object object) {
		return new Gson().toJson(object);
	}
}
