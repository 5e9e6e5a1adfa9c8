/*
 * Stand-in for a hosted crash-reporting service's client library, which no package registry
 * serves. It holds only the member that the app calls and reports nothing anywhere.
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
