/*
 * Keeps one process-wide list of pages that register themselves, so they can all be finished
 * together. getInstance builds the shared instance lazily under the class lock. Pages leave the
 * list in one of two ways: removeActivity also finishes the page, while removeDestroyed, called
 * from BaseActvity.onDestroy, only drops the reference.
 */
package com.daltavio;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理器：记录打开的 Activity，退出时一起结束。
 */
public class ActivityManager {
	private static ActivityManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Duplicate registrations are ignored, so each activity appears in the list at most once.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 结束并移除一个 Activity
	 */
	public void removeActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 移除一个已销毁的 Activity，不再结束它
	 */
	public void removeDestroyed(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 结束所有记录的 Activity
	 */
	public void clearActivity() {
		// Finishes every page in a snapshot of the list and then empties the list. Pages that
		// later reach onDestroy call removeDestroyed, which then finds nothing to remove.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	/**
	 * 退出应用
	 */
	public void exit() {
		clearActivity();
	}
}
