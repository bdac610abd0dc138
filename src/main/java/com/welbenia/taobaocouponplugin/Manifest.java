/*
 * Keeps permission name strings as constants so that code can refer to them by field instead of
 * repeating the literals.
 */
package com.welbenia.taobaocouponplugin;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.selnedor.taocoupon.permission.C2D_MESSAGE";

    public static final String MESSAGE="com.selnedor.taocoupon.push.permission.MESSAGE";

    public static final String MIPUSH_RECEIVE="com.selnedor.taocoupon.permission.MIPUSH_RECEIVE";

  }
}
