/*
 * Holds constant integer ids for layout resources, one field per layout file name, for use when
 * setting content views or inflating items.
 */
package com.selveno.bdshop;

public final class R$layout {
  public static final int activity_live_goods_select=0x7f0d0056;

  public static final int activity_select_goods=0x7f0d0078;

  public static final int activity_shop_apply=0x7f0d0079;

  public static final int edit_view_text=0x7f0d00e8;

  public static final int edit_view_text2=0x7f0d00e9;

  public static final int fragment_no_shop=0x7f0d0146;

  public static final int goods_list_item=0x7f0d015f;

  public static final int goods_tab_with_order=0x7f0d0160;

  public static final int item_goods_multi_select=0x7f0d017d;

  public static final int item_goods_set=0x7f0d017e;

  public static final int live_shop_select_list_item=0x7f0d0196;

  public static final int shop_apply_success_toast=0x7f0d0218;

  public static final int shop_applying_toast=0x7f0d0219;

  /**
   * No instances are needed because every member is static.
   */
  private R$layout() {
  }
}
