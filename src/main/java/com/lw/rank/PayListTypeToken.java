package com.lw.rank;

import java.util.List;

/**
 * A concrete subclass keeps List<PayEntity> readable at runtime.
 */
class PayListTypeToken extends com.b.a.c.a_2<List<PayEntity>>{
  final PayQueryCallback callback;

  PayListTypeToken(PayQueryCallback callback) {
    this.callback = callback;
  }
}
