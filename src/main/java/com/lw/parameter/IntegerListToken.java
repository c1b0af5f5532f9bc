/*
 * Gson type token for reading a JSON array into a List<Integer>.
 */
package com.lw.parameter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class IntegerListToken extends TypeToken<List<Integer>> {
}
