/*
 * Holds the report dialog's layout ID and the layout ID for its type rows.
 */
package com.selveno.bdreport;

public final class R$layout {
  public static final int report_type_item = 2131558925;

  public static final int view_report = 2131559058;

  private R$layout() {}
}
