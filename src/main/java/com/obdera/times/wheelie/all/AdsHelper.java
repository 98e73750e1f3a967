package com.obdera.times.wheelie.all;

import android.app.Activity;
import android.os.Build;

public class AdsHelper {

	private static final boolean blackscreen = isBlackScreen();

	/**
	 * Evaluated once at class load; matches only when the legacy SDK string equals "3", ignoring
	 * case.
	 */
	private static boolean isBlackScreen() {
		return Build.VERSION.SDK.equalsIgnoreCase("3");
	}

	public static void createAdWhirl(Activity activity) {
		throw new Error("Unresolved compilation problem: \n\tR cannot be resolved to a variable\n");
	}

	public static void createAdWhirl2(Activity activity) {
		throw new Error("Unresolved compilation problem: \n\tR cannot be resolved to a variable\n");
	}

}
