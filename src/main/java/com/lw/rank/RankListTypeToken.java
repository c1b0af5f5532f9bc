/*
 * Gson type token for decoding the ranking reply into a List<RankEntity>. It also holds the
 * callback that created it.
 */
package com.lw.rank;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class RankListTypeToken extends TypeToken<List<RankEntity>>{
  final RankQueryCallback callback;

  RankListTypeToken(RankQueryCallback callback) {
    this.callback = callback;
  }

}
