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
		// JUnit runs this even when the test fails, so no service outlives its test.
		host.close();
	}

	/** New trail, pick Run, and a fix every 111 m northwards. */
	void record(int fixes) {
		host.menu(R.id.Start_GPS);
		// Index 0 is the Run entry of the list that Start_GPS opens.
		host.pick(host.open(ListViewActivity.class), 0);
		for (int i = 0; i < fixes; i++) {
			host.fix(51.5 + i * 0.001, -0.12, 3f);
		}
	}

	/** Menu Save on the working trail, under this name. */
	void save(String name) {
		host.menu(R.id.Save_Path);
		host.answer(name);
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
