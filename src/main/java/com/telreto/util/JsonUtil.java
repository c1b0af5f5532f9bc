package com.telreto.util;

import com.b.a.k;

/**
 * JSON与对象互转
 */
public class JsonUtil {

	public static <T> T jsonToObject(String json, Class<T> clazz) {
		return new k().a(json, clazz);
	}

	public static String ObjectToJson(Object object) {
		return new k().b(object);
	}
}
