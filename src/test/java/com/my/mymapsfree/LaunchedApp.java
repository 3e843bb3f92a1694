package com.my.mymapsfree;

import com.google.android.maps.Overlay;

import org.junit.After;
import org.junit.Before;

/** Test base: the app launched through AppHost, its service destroyed after each test. */
public abstract class LaunchedApp {
	AppHost host;
	MymapsActivity main;

	@Before
	public void launch() throws Exception {
		host = new AppHost();
		main = host.launch();
	}

	@After
	public void close() {
		host.close();
	}

	/** How many overlays of this type the map holds. */
	int count(Class<?> type) {
		int n = 0;
		for (Overlay overlay : main.mapViewCopy.getOverlays()) {
			n += type.isInstance(overlay) ? 1 : 0;
		}
		return n;
	}
}
