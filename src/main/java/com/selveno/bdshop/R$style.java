/*
 * Constant integer ids for style resources such as dialog and checkbox themes; no instances are
 * allowed.
 */
package com.selveno.bdshop;

public final class R$style {
  public static final int CustomCheckboxTheme=0x7f120121;

  public static final int CustomCheckboxThemeRed=0x7f120122;

  public static final int MyDialogStyle=0x7f120161;

  private R$style() {
  }
}
