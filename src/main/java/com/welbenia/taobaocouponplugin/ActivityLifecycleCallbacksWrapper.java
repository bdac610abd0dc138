/*
 * Tracks whether any of the app's activities is visible by counting start and stop callbacks. Each
 * registered ApplicationSwitchMonitor is told when the count rises from zero (foreground) or falls
 * back to zero (background). One list of monitors is shared by both notifying callbacks.
 * Separately, each resume replaces a weak reference to the latest resumed activity.
 */
package com.welbenia.taobaocouponplugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleCallbacksWrapper implements Application.ActivityLifecycleCallbacks{
	private List<ApplicationSwitchMonitor> mApplicationSwitchMonitors = new ArrayList<>();

	public void addApplicationSwitchMonitor(ApplicationSwitchMonitor monitor){
		if(monitor != null){
			mApplicationSwitchMonitors.add(monitor);
		}
	}

	public void removeApplicationSwitchMonitor(ApplicationSwitchMonitor monitor){
		if(monitor != null){
			mApplicationSwitchMonitors.remove(monitor);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	/**
	 * Started but not yet stopped activities, e.g. A starts (0 to 1, foreground sent), B starts
	 * (2), A stops (1), B stops (0, background sent).
	 */
	private short switchCount = 0;

	@Override
	public void onActivityStarted(Activity activity) {
		if(switchCount <= 0){
			switchCount = 0;
			for(ApplicationSwitchMonitor callback: mApplicationSwitchMonitors){
				callback.applicationEnterForeground();
			}
		}
		++switchCount;
	}

	public WeakReference<Activity> currentActivity = null;
	@Override
	public void onActivityResumed(Activity activity) {
		// Clearing empties the old reference object for anyone still holding it; the activity
		// itself is untouched.
		if(null != currentActivity){
			currentActivity.clear();
		}
		currentActivity = new WeakReference<>(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		--switchCount;
		if(switchCount <= 0){
			switchCount = 0;
			for(ApplicationSwitchMonitor callback: mApplicationSwitchMonitors){
				callback.applicationEnterBackground();
			}
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}
}
