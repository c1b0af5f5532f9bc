/*
 * Gson type token for decoding the pay query reply into a List<PayEntity>. It also holds the
 * callback that created it.
 */
package com.lw.rank;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class PayListTypeToken extends TypeToken<List<PayEntity>>{
  final PayQueryCallback callback;

  PayListTypeToken(PayQueryCallback callback) {
    this.callback = callback;
  }
}
