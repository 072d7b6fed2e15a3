/*
 * Three raw-resource ids, 0x7f100002 to 0x7f100004, for lookups such as Resources.openRawResource.
 */
package com.selveno.bdelements;

public final class R$raw {
  public static final int hot_voice_person = 0x7f100002;

  public static final int refresh_finish = 0x7f100003;

  public static final int zxing_beep = 0x7f100004;

  private R$raw() {}
}
