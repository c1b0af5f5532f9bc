package com.lw.share;

import java.util.List;

class RecommandListTypeToken extends com.b.a.c.a_2<List<RecommandDeviceEntity>> {
    final RecommandResponseHandler handler;

    RecommandListTypeToken(RecommandResponseHandler recommandResponseHandler) {
        handler = recommandResponseHandler;
    }
}
