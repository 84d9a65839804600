package com.calrolin.android.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * Checks the SDK's activities against their entries in the app's manifest: each declared activity
 * whose class gives a checker through a static getCheck() must pass it.
 */
public class ManifestUtil {

	public static void check(Activity a) {
		PackageInfo pi;
		try {
			pi = a.getPackageManager().getPackageInfo(a.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		if (pi.activities == null) {
			return;
		}
		for (ActivityInfo info : pi.activities) {
			ActivityChecker checker = getChecker(info.name);
			if (checker != null && !checker.check(info)) {
				Cutil.exitWithError("The manifest entry of " + checker.className + " does not fit the SDK: see its getCheck()");
			}
		}
	}

	private static ActivityChecker getChecker(String className) {
		try {
			Method m = Class.forName(className).getMethod("getCheck");
			return (ActivityChecker) m.invoke(null);
		} catch (Exception e) {
			return null;
		}
	}

	/** The rule one activity's manifest entry must pass. */
	public static abstract class ActivityChecker {
		private final String className;

		public ActivityChecker(String className) {
			this.className = className;
		}

		public abstract boolean check(ActivityInfo info);
	}
}
