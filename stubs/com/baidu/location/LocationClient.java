/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location.LocationClient), which no
 * registry serves. The device stand-in has no GPS: start() delivers one fix to the registered listeners on
 * the main thread (unless stop() comes first). The fix is the device stand-in's position, set by the system
 * property stub.location = "lat,lng" (bd09ll, e.g. -Dstub.location=31.2304,121.4737); unset, the default
 * position is 39.915,116.404 (Beijing, Tiananmen).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String DEFAULT_LOCATION = "39.915,116.404";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		// A stub.location value with no comma, or with parts that are not numbers, throws here on
		// the caller's thread; parts after a second comma are ignored.
		String[] latLng = System.getProperty("stub.location", DEFAULT_LOCATION).split(",");
		final BDLocation location = new BDLocation(Double.parseDouble(latLng[0].trim()),
				Double.parseDouble(latLng[1].trim()));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
