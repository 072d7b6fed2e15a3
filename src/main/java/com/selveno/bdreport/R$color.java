/*
 * Holds the report module's resource ID for the type-text color.
 */
package com.selveno.bdreport;

public final class R$color {
  public static final int report_type_text = 2131100322;

  private R$color() {}
}
