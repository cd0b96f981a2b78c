/*
 * Makes SdkSandboxActivityAuthority report every intent as a non-sandbox one, so ActivityGroup can
 * start its child activities under Robolectric on SDK 35.
 */
package com.welvatra.sytu;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shadow: on SDK 35 ActivityGroup's child activities fail in the SDK sandbox check, which
 * has no part in this app; no intent of the app is a sandbox activity intent.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
