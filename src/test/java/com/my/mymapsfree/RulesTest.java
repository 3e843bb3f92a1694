/*
 * Checks the rules under the features, one per test: the profile and trail-name checks, unit and
 * marker conversions, the calorie rate, the name-list order, stats buckets, ghost timing, menu
 * masks, Back on a list, long-trail drawing and a store with no points. Some tests drive the app
 * through AppHost. Others write stores directly or call GetGPS, StatFactory, TimeKeeper,
 * DisplayTrack and MenuController themselves.
 */
package com.my.mymapsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.my.mysettings.SavedList;
import com.my.mysettings.SettingSaveLoader;
import com.my.stats.StatFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.util.Arrays;
import java.util.List;

/** The rules those features rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends LaunchedApp {

	/** Writes a saved trail as GetGPS lays it out: n points 0.001 degrees (111 m) apart, northwards. */
	void seedTrail(String name, int n) {
		SharedPreferences.Editor trail = host.app.getSharedPreferences(name, 0).edit();
		for (int i = 0; i < n; i++) {
			// Point i's latitude and longitude go under keys 3 + 2i and 4 + 2i. For n = 2, keys 3
			// and 4 hold 51.5 and -0.12, and keys 5 and 6 hold 51.501 and -0.12.
			trail.putString(Integer.toString(3 + 2 * i), Double.toString(51.5 + i * 0.001));
			trail.putString(Integer.toString(4 + 2 * i), "-0.12");
		}
		// Key "2" holds the last key written, 2 + 2n, which is 6 for n = 2.
		trail.putInt("2", 2 + 2 * n);
		trail.commit();
	}

	@Test
	public void profileChecksEmptyFieldsAndRanges() {
		MyProfile profile = host.open(MyProfile.class);
		SettingSaveLoader stored = new SettingSaveLoader(host.app);
		String both = "Your weight must be between 90, and 400lbs\nYour age must be between 16, and 80";
		String weight = "Your weight must be between 90, and 400lbs";
		String age = "Your age must be between 16, and 80";
		// An empty field gives both messages. Weights 90 and 400 are refused, as are ages 0 and
		// 100. A weight too large for int and an age with the letter O get the range messages.
		Object[][] cases = {{"", "150", both}, {"30", "", both}, {"30", "90", weight}, {"30", "400", weight},
				{"0", "150", age}, {"100", "150", age}, {"30", "99999999999", weight}, {"3O", "150", age}};
		for (Object[] c : cases) {
			((TextView) profile.findViewById(R.id.txtAge)).setText((String) c[0]);
			((TextView) profile.findViewById(R.id.txtWeight)).setText((String) c[1]);
			profile.findViewById(R.id.btnSave).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			// Weight stays 0 after each refusal, so nothing was stored.
			assertEquals(0, stored.getProfileweight());
		}
		((TextView) profile.findViewById(R.id.txtAge)).setText("99");
		((TextView) profile.findViewById(R.id.txtWeight)).setText("91");
		// Age 99 with weight 91 passes and is stored.
		profile.findViewById(R.id.btnSave).performClick();
		assertEquals(99, stored.getProfileage());
		assertEquals(91, stored.getProfileweight());
	}

	@Test
	public void aSlashInATrailNameIsRefusedAndAskedAgain() {
		host.menu(R.id.Save_Path);
		host.answer("a/b");
		// A "/" is refused with a toast and nothing is saved; a second answer is then taken and
		// saved.
		assertEquals("A trail name cannot hold a \"/\". Please enter another name.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new SavedList(host.app).getSavedList(false).length);
		host.answer("ab");
		assertEquals(Arrays.asList("ab"), Arrays.asList(new SavedList(host.app).getSavedList(false)));
	}

	@Test
	public void milesShowInTheLiveFieldsTheListAndTheStatsPage() {
		new SettingSaveLoader(host.app).setUnit("MPH");
		record(3);
		String live = ((TextView) main.findViewById(R.id.liveDist_tbox)).getText().toString();
		// With MPH set, the live distance is shown in miles.
		assertTrue(live, live.matches("Distance: 0\\.\\d+ miles"));
		host.menu(R.id.Stop_GPS);
		host.answer("Morning");
		host.menu(R.id.Load_Path);
		LoadListViewActivity list = host.open(LoadListViewActivity.class);
		// Two gaps of about 111 m make 0.22 km, shown as 0.14 Mi.
		assertTrue(ShadowView.innerText(list.getWindow().getDecorView()).endsWith("Distance: 0.14 Mi"));
		host.pick(list, 0);
		host.menu(R.id.Stats);
		MyStatsActivity stats = host.open(MyStatsActivity.class);
		host.idle();
		String shown = ShadowView.innerText(stats.getWindow().getDecorView());
		assertTrue(shown, shown.startsWith("Morning 0.14Miles"));
		// 3 m/s is 6.71 MPH.
		assertTrue(shown, shown.contains(" 6.71 MPH "));
	}

	@Test
	public void markersFollowTheUnitAndTheInterval() {
		// Twenty-one points make twenty gaps, about 2.22 km or 1.38 miles.
		seedTrail("Long", 21);
		SettingSaveLoader settings = new SettingSaveLoader(host.app);
		// Each case gives the unit, the interval, the marker count and the last marker's label,
		// which is read by tapping that marker.
		String[][] cases = {{"KM", "Full", "2", "2.0 Km Marker"}, {"KM", "Half", "4", "2.0 Km Marker"},
				{"KM", "Quarter", "6", "1.5 Km Marker"}, {"MPH", "Full", "1", "1.0 Mile Marker"},
				{"MPH", "Half", "2", "1.0 Mile Marker"}};
		for (String[] c : cases) {
			settings.setUnit(c[0]);
			settings.setMkrInterval(c[1]);
			// A fresh DisplayTrack for each case picks up the settings just stored.
			DisplayTrack track = new DisplayTrack(main.mapViewCopy, main, "Long", false);
			track.buildTrack();
			assertEquals(c[0] + " " + c[1], Integer.parseInt(c[2]), track.getMarkers().size());
			com.my.services.CustomOverLay last = track.getMarkers().get(track.getMarkers().size() - 1);
			last.onTap(last.p.get(0), main.mapViewCopy);
			assertEquals(c[3], shadowOf(host.dialog()).getMessage().toString());
		}
	}

	@Test
	public void caloriesComeFromTheMetValueWeightAndTime() throws Exception {
		// Weight 154 and the walk category are the inputs to the rate below.
		new SettingSaveLoader(host.app).setProfileweight(154);
		host.app.getSharedPreferences("DefaultStore", 0).edit().putString("TrailType", "walk.png").commit();
		SharedPreferences calories = host.app.getSharedPreferences("DefaultStoreCCalories", 0);
		// GetGPS and GetGhostGPS must follow the same rule, and each starts with an empty calorie
		// store.
		for (LocationListener gps : new LocationListener[] {new GetGPS(host.app), new GetGhostGPS(host.app)}) {
			calories.edit().clear().commit();
			long firstBefore = System.currentTimeMillis();
			gps.onLocationChanged(at(51.5));
			long firstAfter = System.currentTimeMillis();
			// The first fix has no time before it, so it burns nothing.
			assertEquals(0f, calories.getFloat("0", 0f), 0f);
			SystemClock.sleep(1000);
			Thread.sleep(300);
			long secondBefore = System.currentTimeMillis();
			gps.onLocationChanged(at(51.501));
			long secondAfter = System.currentTimeMillis();
			// The rate in kcal per minute is MET × 3.5 × kilograms / 200: 2.9 × 3.5 × 69 / 200 ≈
			// 3.50, or about 0.076 kcal for a 1.3 s gap.
			double perMinute = 2.9 * 3.5 * 69 / 200;
			float burned = calories.getFloat("0", -1);
			// Clock reads taken just outside each call bound the gap from both sides. The calories
			// burned must therefore lie between the shortest and the longest gap times the rate.
			assertTrue(burned + "", burned >= perMinute * (secondBefore - firstAfter) / 60000 - 1e-4);
			assertTrue(burned + "", burned <= perMinute * (secondAfter - firstBefore) / 60000 + 1e-4);
			assertTrue(burned > 0);
			// Each fix's calories stand in the calorie store, under the index its key "2" names.
			assertEquals(burned, calories.getFloat(Integer.toString(calories.getInt("2", 0)), -1), 0f);
		}
	}

	private static Location at(double latitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(-0.12);
		return location;
	}

	@Test
	public void theNameListAfterSaveAndDelete() {
		save("A");
		save("B");
		save("C");
		host.menu(R.id.Settings);
		MySettings settings = host.open(MySettings.class);
		settings.findViewById(R.id.deletePath_btn).performClick();
		// Deleting row 1 removes B, and D then joins the end, giving A, C, D.
		shadowOf(host.dialog()).clickOnItem(1);
		host.press(DialogInterface.BUTTON_POSITIVE);
		settings.finish();
		save("D");
		assertEquals(Arrays.asList("A", "C", "D"), Arrays.asList(new SavedList(host.app).getSavedList(false)));
		// When the working store is included, DefaultStore comes first.
		assertEquals("DefaultStore", new SavedList(host.app).getSavedList(true)[0]);
	}

	@Test
	public void statsAveragesGrowOverElevenBuckets() {
		SharedPreferences.Editor speeds = host.app.getSharedPreferences("DefaultFullSpeedRawStats", 0).edit();
		SharedPreferences.Editor heights = host.app.getSharedPreferences("DefaultFullAltitudeRawStats", 0).edit();
		for (int i = 0; i < 100; i++) {
			// Speeds i + 0.5 and heights 2i go under keys 3 to 102, for i from 0 to 99.
			speeds.putFloat(Integer.toString(i + 3), i + 0.5f);
			heights.putFloat(Integer.toString(i + 3), 2 * i);
		}
		// Key "2" = 13 exposes only keys 3 to 13, which is eleven samples. Key "0" is a total that
		// is copied as it stands.
		speeds.putInt("2", 13).putFloat("0", 1234f).commit();
		heights.commit();
		new StatFactory(host.app).generateStats(); // eleven samples: too few for an interval
		SharedPreferences stats = host.app.getSharedPreferences("DefaultStoreStats", 0);
		assertEquals(1234f, stats.getFloat("0", 0), 0f);
		assertEquals(0f, stats.getFloat("3", -1), 0f);
		assertEquals(0f, stats.getFloat("13", -1), 0f);
		// Now all hundred samples count, and the stats hold eleven buckets under keys 3 to 13, so
		// key "2" reads 14.
		speeds.putInt("2", 102).commit();
		new StatFactory(host.app).generateStats();
		assertEquals(14, stats.getInt("2", 0));
		assertEquals(1234f, stats.getFloat("0", 0), 0f);
		// Each bucket averages a growing run of samples, in km/h. 4.5 is the mean of 0.5 to 8.5, 9
		// is the mean of 0.5 to 17.5, and 50 is the mean of all hundred. Heights 0 to 198 average
		// 99.
		assertEquals(4.5f * 3.6f, stats.getFloat("3", 0), 1e-3);
		assertEquals(9f * 3.6f, stats.getFloat("4", 0), 1e-3);
		assertEquals(50f * 3.6f, stats.getFloat("13", 0), 1e-3);
		assertEquals(99f, host.app.getSharedPreferences("DefaultStoreAltStats", 0).getFloat("13", 0), 1e-3);
	}

	@Test
	public void theGhostWaitsTheRecordedGapsBetweenPoints() {
		TimeKeeper recorder = new TimeKeeper("GhostTimed", host.app);
		for (long stamp : new long[] {1000, 1500, 4000}) {
			// Three stamps go under keys 3 to 5, so key "2" reads 5 and key "1" reads 6.
			recorder.savePointTime(stamp);
		}
		SharedPreferences stored = host.app.getSharedPreferences("GhostTimed", 0);
		assertEquals(5, stored.getInt("2", 0));
		assertEquals(6, stored.getInt("1", 0));
		TimeKeeper replay = new TimeKeeper("GhostTimed", host.app);
		assertEquals(0, replay.calculateElapsedTime(0));
		// Each point's elapsed time is its gap from the point before: 1500 − 1000 = 500, and 4000
		// − 1500 = 2500.
		assertEquals(500, replay.calculateElapsedTime(1));
		assertEquals(2500, replay.calculateElapsedTime(2));
		// The total time is the last stamp minus the first, 3000 ms, shown as 00:00:03.
		assertEquals("00:00:03", new UIRefresh("Ghost", host.app).GetLoadTotalTime());
	}

	@Test
	public void reachingTheGhostsFinishEndsTheRace() throws Exception {
		record(5);
		host.menu(R.id.Stop_GPS);
		host.answer("Morning");
		SharedPreferences.Editor slow = host.app.getSharedPreferences("MorningTimed", 0).edit();
		for (int key = 3; key < 20; key++) {
			// The ghost takes 100 s per point, so only the runner can reach the finish first.
			slow.putLong(Integer.toString(key), (key - 3) * 100000L); // the ghost takes 100 s a point
		}
		slow.commit();
		host.menu(R.id.Start_Ghost);
		host.pick(host.open(LoadListViewActivity.class), 0);
		host.pick(host.open(ListViewActivity.class), 0);
		Thread.sleep(61000); // the finish check starts after a minute
		// Fixes at the last two saved points, 51.503 and 51.504, reach the trail's finish.
		host.fix(51.503, -0.12, 3f);
		host.fix(51.504, -0.12, 3f);
		for (int i = 0; i < 20 && main.isGhostStarted; i++) {
			host.settle();
		}
		// Reaching the finish ends the race and posts notification 2000.
		assertFalse(main.isGhostStarted);
		NotificationManager notices = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notices).getNotification(2000));
	}

	@Test
	public void theMenuStates() {
		MenuController menu = new MenuController();
		// No state exists before the first call.
		assertNull(menu.getCurrentState());
		List<Integer> idle = Arrays.asList(1, 0, 1, 1, 1, 1, 1, 1, 0, 1, 1);
		// Every state other than Start_GPS and Start_Ghost, including "null", gives the idle mask.
		for (String state : new String[] {"null", "Stop_GPS", "Save_Path", "Load_Path", "Clear_Path",
				"Settings", "Stop_Ghost", "Stats"}) {
			menu.createSendMenuState(state);
			assertEquals(state, idle, menu.getCurrentState());
		}
		menu.createSendMenuState("Start_GPS");
		assertEquals(Arrays.asList(0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0), menu.getCurrentState());
		menu.createSendMenuState("Start_Ghost");
		assertEquals(Arrays.asList(0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0), menu.getCurrentState());
	}

	@Test
	public void backOnAListStartsNothing() {
		save("Morning");
		host.menu(R.id.Start_GPS);
		// Back on each list sends no pick, so no trail, recording or ghost starts.
		host.back(host.open(ListViewActivity.class));
		host.menu(R.id.Load_Path);
		host.back(host.open(LoadListViewActivity.class));
		host.menu(R.id.Start_Ghost);
		host.back(host.open(LoadListViewActivity.class));
		assertFalse(main.createTrailService.isThreadStarted);
		assertEquals("null", main.createTrailService.getServiceState());
		assertTrue(main.mapViewCopy.getOverlays().isEmpty());
		// Start_GPS is still shown, as in the idle menu.
		assertTrue(host.openMenu().contains(R.id.Start_GPS));
	}

	@Test
	public void aLongTrailIsDrawnInTwoPasses() {
		// Saving first lists the name; seedTrail then fills that store with 300 points.
		save("Long");
		seedTrail("Long", 300);
		host.menu(R.id.Load_Path);
		host.pick(host.open(LoadListViewActivity.class), 0);
		// Drawing may take several settles, so the loop waits for all 300 items.
		for (int i = 0; i < 20 && count(overLayItem.class) < 300; i++) {
			host.settle();
		}
		assertEquals(300, count(overLayItem.class));
		// The last 51 points, 249 to 299, must be drawn too, at E6 latitude 51500000 + 1000i,
		// within 1 for rounding.
		for (int i = 249; i < 300; i++) {
			assertEquals(51500000 + 1000 * i, main.point[i].getLatitudeE6(), 1);
		}
	}

	@Test
	public void aLivePointThatCannotBeReadFallsBack() {
		// A store with no points still yields an overlay.
		assertNotNull(new DisplayTrack(main.mapViewCopy, main, "Nothing", false).addOverlay());
	}
}
