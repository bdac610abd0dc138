/*
 * Meizu push receiver that adds nothing to the Umeng class it extends.
 */
package com.selnedor.taocoupon;

import com.umeng.message.meizu.UmengMeizuPushReceiver;

public class MeizuTestReceiver extends UmengMeizuPushReceiver {
}
