/*
 * Reads app settings published as online parameters through MobclickAgent, under fixed keys or a
 * caller's key, and converts them to strings, ints, booleans and lists. Every getter passes the
 * static context, so setContext has to run before any lookup. Each converter has its own fallback
 * for a missing or bad value: -1 for getIntParam, 10 for getYoumiLimit, false for the booleans, an
 * empty list for the string lists, and the native Config value for getBaseUrl.
 */
package com.lw.parameter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ConfigParams {

  /**
   * Shared by every getter. It stays null until setContext stores one.
   */
  private static Context context;

  public static void setContext(Context context) {
    ConfigParams.context = context;
  }

  /**
   * Any exception from the lookup is swallowed and null is returned. The pay, order and deal
   * getters below follow the same pattern.
   */
  public static String getLoginUrl() {
    String result = null;
    try {
      result = MobclickAgent.getConfigParams(context, "loginUrl");
    } catch (Exception e) {
    }
    return result;
  }

  public static String getPayUrl() {
    String result = null;
    try {
      result = MobclickAgent.getConfigParams(context, "payUrl");
    } catch (Exception e) {

    }
    return result;
  }

  public static String getOrderUrl() {
    String result = null;
    try {
      result = MobclickAgent.getConfigParams(context, "orderUrl");
    } catch (Exception e) {

    }
    return result;
  }

  public static String getDealUrl() {
    String result = null;
    try {
      result = MobclickAgent.getConfigParams(context, "dealUrl");
    } catch (Exception e) {

    }
    return result;
  }

  /**
   * Parses the JSON array stored in pointConfig, for example "[100,500]" gives [100, 500]. A parse
   * error returns the empty list. A null result from Gson is returned as it is, so callers can
   * receive null.
   */
  public static List<Integer> getPointConfig() {
    List<Integer> exchangePoints = new ArrayList<Integer>();
    try {
      String points = MobclickAgent.getConfigParams(context, "pointConfig");
      Gson gson = new Gson();
      List<Integer> integers = gson.fromJson(points, new IntegerListToken().getType());
      return integers;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return exchangePoints;
  }

  public static String getPointName() {
    return MobclickAgent.getConfigParams(context, "pointName");
  }

  public static String getParam(String key) {
    return MobclickAgent.getConfigParams(context, key);
  }

  /**
   * Returns the parameter as an int, or -1 when the lookup throws or the text is not a number:
   * "12" gives 12, while "abc" or a missing value gives -1.
   */
  public static int getIntParam(String key) {
    int intParam = -1;
    try {
      intParam =
          Integer.parseInt(MobclickAgent.getConfigParams(context, key));
    } catch (Exception e) {
    }
    return intParam;
  }

  public static String getFirstTip() {
    return MobclickAgent.getConfigParams(context, "firstTip");
  }

  public static String getSecondTip() {
    return MobclickAgent.getConfigParams(context, "secondTip");
  }

  public static String getEditHint() {
    return MobclickAgent.getConfigParams(context, "editHint");
  }


  public static String getEmailHost() {
    return MobclickAgent.getConfigParams(context, "emailHost");
  }

  public static String getEmailFrom() {
    return MobclickAgent.getConfigParams(context, "emailFrom");
  }

  public static String getEmailPassword() {
    return MobclickAgent.getConfigParams(context, "emailPassWord");
  }

  /**
   * Never returns null, because a parse error and a null parse result both become an empty list.
   * On a parse error the raw text is printed first.
   */
  public static List<String> getStringListParam(String key) {
    List<String> emails = null;
    String json = "";
    try {
      json = MobclickAgent.getConfigParams(context, key);
      Gson gson = new Gson();
      emails = gson.fromJson(json, new StringListToken().getType());
    } catch (Exception e) {
      System.out.println("message = " + json);
      e.printStackTrace();
    }

    if (emails == null) {
      emails = new ArrayList<String>();
    }
    return emails;
  }

  /**
   * Behaves like getStringListParam, using the fixed key emailTo.
   */
  public static List<String> getEmailTo() {
    List<String> emails = null;
    try {
      String emailsStr = MobclickAgent.getConfigParams(context, "emailTo");
      Gson gson = new Gson();
      emails = gson.fromJson(emailsStr, new EmailListToken().getType());
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (emails == null) {
      emails = new ArrayList<String>();
    }
    return emails;
  }

  /**
   * Boolean.parseBoolean is true only for "true" in any letter case, so a missing or different
   * value reads as false. The other boolean getters and getBooleanParam share this rule.
   */
  public static boolean isUpdate() {
    return Boolean.parseBoolean(MobclickAgent.getConfigParams(context,
        "update"));
  }

  public static String getShareUrl() {
    return MobclickAgent.getConfigParams(context, "shareUrl");
  }

  public static String getEmptyTip() {
    return MobclickAgent.getConfigParams(context, "emptyTip");
  }

  public static boolean isShowFly() {
    String result = MobclickAgent.getConfigParams(context, "showfly");
    return Boolean.parseBoolean(result);
  }

  public static boolean isHide() {
    String result = MobclickAgent.getConfigParams(context, "hide");
    return Boolean.parseBoolean(result);
  }
  
  public static boolean isShowTip() {
    String result = MobclickAgent.getConfigParams(context, "showTip");
    return Boolean.parseBoolean(result);
  }

  public static boolean getBooleanParam(String key) {
    String result = MobclickAgent.getConfigParams(context, key);
    return Boolean.parseBoolean(result);
  }

  public static boolean isShowAd() {
    return Boolean.parseBoolean(MobclickAgent.getConfigParams(context,
        "showAd"));
  }

  /**
   * The online value wins. When it is null or empty, the URL from the native Config library is
   * used instead.
   */
  public static String getBaseUrl() {
    String result = MobclickAgent.getConfigParams(context,
        "baseUrl");
    if (TextUtils.isEmpty(result)) {
      result = Config.getBaseUrl();
    }
    return result;
  }
  
  public static boolean isHidePinjia() {
    return Boolean.parseBoolean(MobclickAgent.getConfigParams(context,
        "hidepinjia"));
  }
  
  public static boolean isShowPinjia() {
    return Boolean.parseBoolean(MobclickAgent.getConfigParams(context,
        "showpinjia"));
  }
  
  /**
   * Defaults to 10, which is kept when the value is empty or not a number: "25" gives 25, and "x"
   * stays 10.
   */
  public static int getYoumiLimit() {
    int limit = 10;
    try {
        String result = MobclickAgent.getConfigParams(context, "youmiLimit");
        if (!TextUtils.isEmpty(result)) {
            limit = Integer.parseInt(result);
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    return limit;
  }

}
