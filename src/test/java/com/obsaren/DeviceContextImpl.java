/*
 * A Robolectric shadow of ContextImpl that runs the implicit service Intent check only when the
 * app targets API 21 or higher, as a device does. For lower targets the check is skipped, and such
 * Intents go on to start their service.
 */
package com.obsaren;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * ContextImpl as a device runs this app (targetSdkVersion 19): Robolectric refuses every implicit service Intent,
 * Android only from target 21. The app starts LoginService by its action.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class DeviceContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		// LOLLIPOP is API 21, the first target at which a device refuses implicit service Intents.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
