package com.lw.parameter;

import java.util.List;

/**
 * A concrete subclass, so List<Integer> stays readable from the class signature at runtime.
 */
final class IntegerListToken extends com.b.a.c.a_2<List<Integer>> {
}
