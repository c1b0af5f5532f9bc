package com.lw.parameter;

import java.util.List;

/**
 * Same shape as StringListToken; getEmailTo parses with this one.
 */
final class EmailListToken extends com.b.a.c.a_2<List<String>>{}
