/*
 * Holds the report module's drawable resource ID for the confirm background.
 */
package com.selveno.bdreport;

public final class R$drawable {
  public static final int report_comfirm_bg = 2131231289;

  private R$drawable() {}
}
