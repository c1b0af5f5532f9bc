/*
 * A TypeToken subclass whose getType() gives List<RecommandDeviceEntity>, so Gson can parse the
 * recommendation array.
 */
package com.lw.share;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class RecommandListTypeToken extends TypeToken<List<RecommandDeviceEntity>> {
    final RecommandResponseHandler handler;

    RecommandListTypeToken(RecommandResponseHandler recommandResponseHandler) {
        handler = recommandResponseHandler;
    }
}
