/*
 * Holds the report module's mipmap resource ID for its icon.
 */
package com.selveno.bdreport;

public final class R$mipmap {
  public static final int report_icon = 2131624258;

  private R$mipmap() {}
}
