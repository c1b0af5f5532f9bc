package com.lw.rank;

import java.util.List;

class PayListTypeToken2 extends com.b.a.c.a_2<List<PayEntity>> {
    final PayResponseHandler handler;

    PayListTypeToken2(PayResponseHandler handler1) {
        handler = handler1;
    }
}
