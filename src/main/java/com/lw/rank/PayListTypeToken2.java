/*
 * Subclasses TypeToken so getType() yields List<PayEntity>, which Gson needs to parse the
 * pay-record JSON array.
 */
package com.lw.rank;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class PayListTypeToken2 extends TypeToken<List<PayEntity>> {
    final PayResponseHandler handler;

    PayListTypeToken2(PayResponseHandler handler) {
        this.handler = handler;
    }
}
