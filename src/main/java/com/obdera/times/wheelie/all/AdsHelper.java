/*
 * Adds an ad layout to one of two containers in an activity. Devices whose SDK string equals "3"
 * get no ad, and that check runs once, when the class loads.
 */
package com.obdera.times.wheelie.all;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;

import com.adwhirl.AdWhirlLayout;

public class AdsHelper {

	private static final boolean blackscreen = isBlackScreen();

	private static boolean isBlackScreen() {
		return Build.VERSION.SDK.equalsIgnoreCase("3");
	}

	public static void createAdWhirl(Activity activity) {
		addAdWhirl(activity, (ViewGroup) activity.findViewById(R.id.layout_ad));
	}

	public static void createAdWhirl2(Activity activity) {
		addAdWhirl(activity, (ViewGroup) activity.findViewById(R.id.layout_ad2));
	}

	private static void addAdWhirl(Activity activity, ViewGroup layout) {
		if (!blackscreen) {
			layout.addView(new AdWhirlLayout(activity));
		}
	}

}
