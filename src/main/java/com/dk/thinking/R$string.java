/*
 * Holds the integer resource id for the app_name string; it cannot be instantiated.
 */
package com.dk.thinking;

public final class R$string {
  public static final int app_name = 2131820597;
  
  private R$string() {}
}
