// Stand-in for the obfuscated Gson facade: hands on to the real com.google.gson.Gson.
package com.b.a;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class k {
	private final Gson gson = new Gson();

	/** fromJson into a generic type; bad JSON throws {@link F}. */
	public <T> T a(String json, Type type) {
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			throw new F(e);
		}
	}

	/** fromJson into a class; bad JSON throws {@link F}. */
	public <T> T a(String json, Class<T> type) {
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			throw new F(e);
		}
	}

	/** toJson. */
	public String b(Object src) {
		return gson.toJson(src);
	}
}
