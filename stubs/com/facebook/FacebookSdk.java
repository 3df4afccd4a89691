// Stand-in for the Facebook SDK (a sign-in and share service that cannot be had here): only what the game calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	public static void sdkInitialize(Context context) {
		// The stand-in needs no set-up.
	}
}
