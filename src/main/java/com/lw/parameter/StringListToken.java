package com.lw.parameter;

import java.util.List;

/**
 * A concrete subclass, so List<String> survives erasure for getType().
 */
final class StringListToken extends com.b.a.c.a_2<List<String>>{}
