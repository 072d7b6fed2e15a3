/*
 * Holds constant int ids for two raw resource files.
 */
package com.selveno.bdcircle;

public final class R$raw {

  public static final int refresh_finish = 2131755011;
  public static final int zxing_beep = 2131755012;

  private R$raw() {
  }
}
