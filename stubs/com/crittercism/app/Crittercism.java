/*
 * Stand-in for a hosted crash-reporting service's client library. The versions that a registry
 * serves start with initialize, not the init that the app calls. It holds only that member and
 * reports nothing anywhere.
 */
package com.crittercism.app;

import android.content.Context;

public final class Crittercism {

	private Crittercism() {
	}

	/**
	 * The real service starts its crash reporter here; the stand-in leaves crashes to the host.
	 */
	public static void init(Context context, String appId) {
	}
}
