// Stand-in for the Qidian offer wall SDK: reads a score result (a JSON array of scores).
package com.qidian.intwal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Utils {

	public static ArrayList<ScoreAdMsg> getScoreMsgList(String result) {
		return new Gson().fromJson(result, new TypeToken<ArrayList<ScoreAdMsg>>() {
		}.getType());
	}
}
