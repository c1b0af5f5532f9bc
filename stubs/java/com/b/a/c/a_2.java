// Stand-in for Gson's obfuscated TypeToken: a subclass gives the type argument it names.
package com.b.a.c;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a_2<T> {
	private final Type type;

	protected a_2() {
		type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public Type getType() {
		return type;
	}
}
