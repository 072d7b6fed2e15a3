/*
 * Holds constant integer ids for mipmap image resources, one field per image name; the private
 * constructor keeps the class from being instantiated.
 */
package com.selveno.bdshop;

public final class R$mipmap {
  public static final int bucket_new=0x7f0e0037;

  /**
   * Has the same names as card_back and card_front in R$id but different values, so the fields of
   * the two classes are not interchangeable.
   */
  public static final int card_back=0x7f0e003e;

  public static final int card_front=0x7f0e003f;

  public static final int ck_goods_checked=0x7f0e0050;

  public static final int ck_goods_uncheked=0x7f0e0051;

  public static final int goods_to_top=0x7f0e0092;

  public static final int goods_to_up=0x7f0e0093;

  public static final int right_icon_white_big=0x7f0e0144;

  public static final int search_gray_small=0x7f0e0158;

  public static final int shop_house_icon=0x7f0e016a;

  public static final int shop_icon=0x7f0e016b;

  public static final int shop_icon_bottom=0x7f0e016c;

  public static final int up_place_1_1=0x7f0e01a5;

  public static final int up_place_3_2=0x7f0e01a6;

  private R$mipmap() {
  }
}
