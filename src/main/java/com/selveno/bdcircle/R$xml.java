/*
 * Holds int ids for five XML resources. All are compile-time constants, so callers keep the
 * inlined values until they are recompiled.
 */
package com.selveno.bdcircle;

public final class R$xml {

  public static final int standalone_badge = 2132017154;
  public static final int standalone_badge_gravity_bottom_end = 2132017155;
  public static final int standalone_badge_gravity_bottom_start = 2132017156;
  public static final int standalone_badge_gravity_top_start = 2132017157;
  public static final int standalone_badge_offset = 2132017158;

  private R$xml() {
  }
}
