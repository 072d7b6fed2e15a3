/*
 * Holds constant integer ids for drawable resources, one public static final field per drawable
 * name, to pass wherever an API expects a drawable resource id.
 */
package com.selveno.bdshop;

public final class R$drawable {
  public static final int bottom_preview_bg=0x7f08008a;

  public static final int bucket_num_bg=0x7f0800a7;

  public static final int card_back_r6=0x7f0800ae;

  public static final int foloow_btn_bg=0x7f08013f;

  public static final int go_color_checkbox=0x7f08014c;

  public static final int go_color_checked=0x7f08014d;

  public static final int go_color_normal=0x7f08014e;

  public static final int go_r3_bg=0x7f080150;

  public static final int go_unclickable_r3=0x7f080151;

  public static final int goods_price_arrow=0x7f080152;

  public static final int grayd_r4_bg=0x7f08015d;

  public static final int ic_md_keyboard_arrow_down=0x7f0801b1;

  public static final int ic_md_keyboard_arrow_up=0x7f0801b3;

  public static final int loc_search_bg=0x7f0801cb;

  public static final int nor_r3_bg=0x7f080216;

  public static final int social_create_checkbox=0x7f08025c;

  public static final int social_create_checked=0x7f08025d;

  public static final int social_create_normal=0x7f08025e;

  public static final int sub_bg_r8=0x7f080264;

  public static final int trans_bg_55_r8=0x7f080285;

  /**
   * Private and empty, so the class serves only as a namespace of constants and cannot be
   * instantiated.
   */
  private R$drawable() {
  }
}
