package com.my.mymapsfree;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app in Robolectric as Android launches it, opens the screens it starts
 * (the splash and, on a first launch, the profile), saves a PNG of each under target/screens and
 * prints the texts on it. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * It asserts nothing and only prints, so it passes whatever the screens show.
	 */
	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		show(host, host.launch(), "map");
		MagnitisSplash splash = host.open(MagnitisSplash.class);
		show(host, splash, "splash");
		// Runs what the main looper has queued for the next 2 s, so a splash timer due within that
		// time fires.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		System.out.println("splash closed after 2 s: " + splash.isFinishing());
		show(host, host.open(MyProfile.class), "profile");
	}

	private static void show(AppHost host, Activity activity, String name) throws Exception {
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): "
				+ host.screenshot(activity, name));
		System.out.println(ShadowView.innerText(activity.getWindow().getDecorView()));
	}
}
