/*
 * Constant integer ids for color resources; the private constructor prevents instances.
 */
package com.selveno.bdshop;

public final class R$color {
  public static final int goods_tab_text=0x7f060083;

  public static final int live_ground=0x7f0600a7;

  private R$color() {
  }
}
