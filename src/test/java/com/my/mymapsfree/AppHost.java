package com.my.mymapsfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the system's part for the start and the tests, and nothing more: grants the manifest's
 * permissions, enables the location providers, creates CreateTrail and hands its binder to
 * bindService, opens the activities the app starts and hands their results back, delivers GPS
 * fixes through LocationManager and runs the main looper.
 */
public class AppHost {
	public final Application app = RuntimeEnvironment.getApplication();
	public final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	public final CreateTrail service;
	private final ServiceController<CreateTrail> serviceController;
	public MymapsActivity main;
	private final List<Intent> started = new ArrayList<Intent>();
	private final Map<Activity, Intent> startedBy = new IdentityHashMap<Activity, Intent>();

	/**
	 * Permissions and providers are set before the service is created, so anything the service
	 * does in onCreate already sees them.
	 */
	public AppHost() throws Exception {
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		serviceController = Robolectric.buildService(CreateTrail.class).create();
		service = serviceController.get();
		// Every bind to CreateTrail gets this binder, so the activity and the tests share one
		// service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CreateTrail.class),
				service.onBind(null));
	}

	/** Launches the app as the launcher does. */
	public MymapsActivity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MymapsActivity> controller = Robolectric.buildActivity(MymapsActivity.class, launcher);
		// setup runs create, start, postCreate, resume and makes the activity visible.
		main = controller.setup().get();
		idle();
		return main;
	}

	/** Destroys the service, as the system does when the app's process ends. */
	public void close() {
		serviceController.destroy();
	}

	/** Tells ActivityManager that CreateTrail is running, as it is when the app is reopened. */
	public void serviceRunning() {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, CreateTrail.class);
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setServices(Collections.singletonList(info));
	}

	/** Moves the activity intents the app started since the last call onto started, oldest first. */
	private void drainStarted() {
		// Each new intent is inserted at the same index, before the one inserted just before it.
		// This turns newest first into oldest first: C, B, A from Robolectric become A, B, C after
		// the earlier entries.
		int end = started.size();
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			started.add(end, next); // Robolectric hands the newest first
		}
	}

	/** The activity intent that the app started last. */
	public Intent lastStarted() {
		drainStarted();
		// Throws IndexOutOfBoundsException if the app has started nothing yet.
		return started.get(started.size() - 1);
	}

	/** Opens the next activity of this class that the app started. */
	public <T extends Activity> T open(Class<T> type) {
		drainStarted();
		for (Intent intent : started) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
				// The method returns right after this removal, so the loop's iterator is never
				// advanced again.
				started.remove(intent);
				T activity = Robolectric.buildActivity(type, intent).setup().get();
				// Kept so that handBack can pass this intent as the request the result answers.
				startedBy.put(activity, intent);
				idle();
				return activity;
			}
		}
		throw new AssertionError("the app did not start " + type.getSimpleName() + ", only " + started);
	}

	/** Hands the result of a finished activity back to the map screen. */
	public void handBack(Activity child) {
		idle();
		// Robolectric matches this intent to the startActivityForResult call to recover the
		// request code. A child not opened through open gives null here.
		shadowOf(main).receiveResult(startedBy.get(child), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		settle();
	}

	/** Taps a row of a list screen, and hands the result back. */
	public void pick(Activity list, int position) {
		shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(position);
		handBack(list);
	}

	/** Presses Back on a list screen, and hands the result back. */
	public void back(Activity list) {
		list.onBackPressed();
		handBack(list);
	}

	/** Opens the menu with the menu button and returns the ids of the items it shows. */
	public List<Integer> openMenu() {
		main.findViewById(R.id.menu_btn).performClick();
		idle();
		List<Integer> shown = new ArrayList<Integer>();
		// The menu dialog's adapter must hold MenuItem objects, or the cast fails.
		ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			shown.add(((MenuItem) items.getItem(i)).getItemId());
		}
		return shown;
	}

	/** Chooses a menu item as a user does: menu button, then the item. */
	public void menu(int itemId) {
		// The shown ids are in adapter order, so their index is also the row to click.
		int position = openMenu().indexOf(itemId);
		if (position < 0) {
			throw new AssertionError("the menu does not show " + app.getResources().getResourceEntryName(itemId));
		}
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu.getListView()).performItemClick(position);
		settle();
	}

	/** The newest dialog, once the main looper has run. */
	public AlertDialog dialog() {
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the newest dialog. */
	public void press(int which) {
		dialog().getButton(which).performClick();
		settle();
	}

	/** Types into the newest dialog's text field and presses OK. */
	public void answer(String text) {
		((EditText) shadowOf(dialog()).getView()).setText(text);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** Delivers a GPS fix through LocationManager, a second after the last one. */
	public void fix(double latitude, double longitude, float speed) {
		// Under Robolectric this advances the clock by one second, so successive fixes carry
		// different times.
		SystemClock.sleep(1000);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setSpeed(speed);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager).simulateLocation(location);
		settle();
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the app's worker threads and tasks have had their turn. */
	public void settle() {
		// 20 rounds with a real 25 ms sleep give worker threads about 500 ms to post their work
		// back to the main looper.
		for (int i = 0; i < 20; i++) {
			idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// A last idle runs whatever was posted during the final sleep.
		idle();
	}

	/** Saves a PNG of an activity's screen under target/screens. */
	public File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		// At least 1 by 1, since createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
