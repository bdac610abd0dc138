/*
 * Callback pair told when the app as a whole moves to the foreground or to the background.
 */
package com.welbenia.taobaocouponplugin;

public interface ApplicationSwitchMonitor{
	void applicationEnterForeground();
	void applicationEnterBackground();
}
