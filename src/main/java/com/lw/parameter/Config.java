package com.lw.parameter;

/**
 * Values come from the native library "config".
 */
public class Config {
  public native static String getPay();
  public native static String getBaseUrl();
  public native static String getLogin();
  public native static String getOrder();
  public native static String getDeal();
  
  static {
      // Runs once, before any native getter. If the library cannot load, using Config throws.
      System.loadLibrary("config");
  }

}
