/*
 * Reads ConfigParams after setContext with the Robolectric application. It checks the string, int,
 * list and boolean getters against the online values the test environment supplies. It also checks
 * the fallback each getter returns when a key is missing or its value has the wrong form.
 */
package com.lw.parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigParamsTest {

  @Before
  public void setContext() {
    ConfigParams.setContext(RuntimeEnvironment.getApplication());
  }

  @Test
  public void onlineValuesWithNativeFallbackForBaseUrl() {
    assertEquals("金币", ConfigParams.getPointName());
    assertEquals("127.0.0.1", ConfigParams.getEmailHost());
    assertEquals("http://127.0.0.1:7070/MyServer/", ConfigParams.getBaseUrl());
    // Config builds each endpoint by appending a path to getBaseUrl, e.g. the base url plus
    // "login" or "pay".
    assertEquals(Config.getBaseUrl() + "login", Config.getLogin());
    assertEquals(Config.getBaseUrl() + "pay", Config.getPay());
  }

  @Test
  public void intParamsParseOrFallBack() {
    assertEquals(2525, ConfigParams.getIntParam("emailPort"));
    // pointName holds non-numeric text, so parsing falls back to -1, the same result as for a key
    // that does not exist.
    assertEquals(-1, ConfigParams.getIntParam("pointName"));
    assertEquals(-1, ConfigParams.getIntParam("noSuchKey"));
    assertEquals(10, ConfigParams.getYoumiLimit());
  }

  @Test
  public void listParamsParseOrGiveEmptyLists() {
    assertEquals(Arrays.asList("service@apollo.example"), ConfigParams.getStringListParam("emailTo"));
    assertEquals(Arrays.asList("service@apollo.example"), ConfigParams.getEmailTo());
    // A value that does not parse as a list and a missing key both give an empty list, not null.
    assertEquals(Collections.emptyList(), ConfigParams.getStringListParam("pointName"));
    assertEquals(Collections.emptyList(), ConfigParams.getStringListParam("noSuchKey"));
  }

  @Test
  public void booleansAreTrueOnlyForTrue() {
    assertTrue(ConfigParams.isShowAd());
    assertFalse(ConfigParams.isUpdate());
    // Only a value of true gives true, so pointName's text reads as false.
    assertFalse(ConfigParams.getBooleanParam("pointName"));
    assertFalse(ConfigParams.isHide());
  }
}
