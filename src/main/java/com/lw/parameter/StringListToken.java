/*
 * Gson type token for reading a JSON array into a List<String>.
 */
package com.lw.parameter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class StringListToken extends TypeToken<List<String>>{}
