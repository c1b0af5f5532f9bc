package com.lw.rank;

import java.util.List;

/**
 * A concrete subclass keeps List<RankEntity> readable at runtime.
 */
class RankListTypeToken extends com.b.a.c.a_2<List<RankEntity>>{
  final RankQueryCallback callback;

  RankListTypeToken(RankQueryCallback callback) {
    this.callback = callback;
  }

}
