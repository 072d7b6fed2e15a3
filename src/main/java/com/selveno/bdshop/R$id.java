/*
 * Holds constant integer ids for views declared in layouts, one field per id name, for use with
 * findViewById-style lookups. The names live in their own class, so the same name can appear with
 * a different value among other resource types.
 */
package com.selveno.bdshop;

public final class R$id {
  public static final int add=0x7f0a0060;

  public static final int address=0x7f0a0061;

  public static final int all_goods=0x7f0a0076;

  public static final int back=0x7f0a00b6;

  /**
   * card_back and card_front are view ids here; R$mipmap declares fields with the same names but
   * different values, so the class you choose decides which resource is meant.
   */
  public static final int card_back=0x7f0a0114;

  public static final int card_front=0x7f0a0116;

  public static final int cert_photo=0x7f0a0122;

  public static final int check=0x7f0a0138;

  public static final int cover=0x7f0a0193;

  public static final int current=0x7f0a019d;

  public static final int edit_text_input=0x7f0a0205;

  public static final int edit_text_title=0x7f0a0206;

  public static final int go_before=0x7f0a02a9;

  public static final int goods_select=0x7f0a02b1;

  public static final int list=0x7f0a034c;

  public static final int logo_photo=0x7f0a0375;

  public static final int message=0x7f0a03dd;

  public static final int name=0x7f0a042a;

  public static final int no_shop_retry=0x7f0a045b;

  public static final int num=0x7f0a0464;

  public static final int order=0x7f0a0472;

  public static final int person_card_num=0x7f0a0493;

  public static final int person_name=0x7f0a0494;

  public static final int person_phone_num=0x7f0a0495;

  public static final int photo=0x7f0a049a;

  public static final int price=0x7f0a04ca;

  public static final int price_pre=0x7f0a04cb;

  public static final int price_symbol=0x7f0a04cc;

  public static final int refresh=0x7f0a0513;

  public static final int sale_count=0x7f0a0560;

  public static final int sale_down=0x7f0a0561;

  public static final int search=0x7f0a057d;

  public static final int shop_contact=0x7f0a05bd;

  public static final int shop_intro=0x7f0a05bf;

  public static final int shop_name=0x7f0a05c0;

  public static final int shop_type=0x7f0a05c1;

  public static final int sub_btn=0x7f0a0610;

  public static final int tab=0x7f0a0623;

  public static final int text=0x7f0a0643;

  public static final int title=0x7f0a0669;

  public static final int to_top=0x7f0a0681;

  /**
   * Private constructor, because the class is only a namespace of constants.
   */
  private R$id() {
  }
}
