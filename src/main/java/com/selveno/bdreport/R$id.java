/*
 * Holds the view resource IDs that ReportView and its rows look up in the report layouts.
 */
package com.selveno.bdreport;

public final class R$id {
  public static final int report_close = 2131363129;

  public static final int report_confirm = 2131363130;

  public static final int report_types = 2131363132;

  public static final int type_text = 2131363519;

  private R$id() {}
}
