/*
 * Drives the launched app through AppHost as a user would, one test per feature: menu choices,
 * list picks, dialog answers and GPS fixes. Each test then checks the stores, map overlays, texts,
 * toasts and dialogs that result. The record helper lays fixes 0.001 degrees (about 111 m) apart,
 * northwards from latitude 51.5. The expected key counts and distances below follow from the
 * number of fixes.
 */
package com.my.mymapsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.my.mysettings.SavedList;
import com.my.mysettings.SettingSaveLoader;
import com.my.services.CustomOverLay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** One short test for each feature, run through the app as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesTest extends LaunchedApp {

	/**
	 * Stop_GPS after recording opens the naming dialog, and answering it saves the trail under the
	 * given name.
	 */
	void recordAndSave(String name, int fixes) {
		record(fixes);
		host.menu(R.id.Stop_GPS);
		host.answer(name);
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void launchShowsMapSplashAndFirstProfile() {
		assertTrue(main.createTrailServiceBound);
		// A fresh launch leaves the name list with 1 under key "2" and the working store
		// "DefaultStore" under key "3".
		assertEquals(1, host.app.getSharedPreferences("NameKeyStore", 0).getInt("2", -1));
		assertEquals("DefaultStore", host.app.getSharedPreferences("NameKeyStore", 0).getString("3", null));
		// The eighth child of the map layout is the ad banner.
		View banner = ((android.view.ViewGroup) main.findViewById(R.id.MapRelativeLay)).getChildAt(7);
		assertTrue(banner instanceof AdView);
		MagnitisSplash splash = host.open(MagnitisSplash.class);
		host.open(MyProfile.class);
		// Two seconds of main-looper time let the splash's delayed finish run.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void profileSavesOrCancelsAndReturnsToTheMap() {
		MyProfile profile = host.open(MyProfile.class);
		((TextView) profile.findViewById(R.id.txtAge)).setText("40");
		((TextView) profile.findViewById(R.id.txtWeight)).setText("180");
		profile.findViewById(R.id.radioFemale).performClick();
		// Age 40, weight 180 and Female pass the checks, so Save stores them and starts the map
		// screen.
		profile.findViewById(R.id.btnSave).performClick();
		SettingSaveLoader settings = new SettingSaveLoader(host.app);
		assertEquals(40, settings.getProfileage());
		assertEquals(180, settings.getProfileweight());
		assertEquals("Female", settings.getProfilegender());
		assertEquals(MymapsActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		// After Cancel the stored profile reads age 30 and weight 260, and another activity is
		// started.
		profile.findViewById(R.id.btnCancel).performClick();
		assertEquals(30, settings.getProfileage());
		assertEquals(260, settings.getProfileweight());
		assertNotNull(shadowOf(profile).getNextStartedActivity());
	}

	@Test
	public void settingsStoreAtOnceAndRemindToReload() {
		host.menu(R.id.Settings);
		MySettings settings = host.open(MySettings.class);
		// Each button stores its choice at once, with no Save press.
		settings.findViewById(R.id.rbtn1_Geo).performClick();
		settings.findViewById(R.id.rbtn2_MPH).performClick();
		settings.findViewById(R.id.halfMarker_btn).performClick();
		SettingSaveLoader stored = new SettingSaveLoader(host.app);
		assertEquals("Geo", stored.getLocProvider());
		assertEquals("MPH", stored.getunit());
		assertEquals("Half", stored.getMkrInterval());
		settings.findViewById(R.id.btn_Profile).performClick();
		assertEquals(MyProfile.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// Leaving the settings shows a toast that mentions reloading.
		settings.onBackPressed();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("reload"));
	}

	@Test
	public void deleteRemovesThePickedTrail() {
		save("Morning");
		save("Evening");
		host.menu(R.id.Settings);
		MySettings settings = host.open(MySettings.class);
		settings.findViewById(R.id.deletePath_btn).performClick();
		// Row 0 of the delete dialog is the first saved trail, Morning, so confirming leaves only
		// Evening.
		shadowOf(host.dialog()).clickOnItem(0);
		host.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Evening"), Arrays.asList(new SavedList(host.app).getSavedList(false)));
	}

	@Test
	public void aboutOpensTheLicence() {
		host.menu(R.id.Settings);
		MySettings settings = host.open(MySettings.class);
		settings.findViewById(R.id.about_btn).performClick();
		host.press(DialogInterface.BUTTON_POSITIVE);
		LicenseInfo licence = host.open(LicenseInfo.class);
		String text = ((TextView) licence.findViewById(R.id.LicenseInfo_txt)).getText().toString();
		assertTrue(text.contains("Apache License"));
	}

	@Test
	public void recordingStoresFixesDrawsTheTrailAndTicks() {
		record(4);
		SharedPreferences working = host.app.getSharedPreferences("DefaultStore", 0);
		// Four fixes fill keys "3" to "10" with latitude and longitude in turn. Key "2" therefore
		// holds 10, and key "9" holds the fourth latitude, 51.503.
		assertEquals("run.png", working.getString("TrailType", null));
		assertEquals(10, working.getInt("2", 0));
		assertEquals("51.503", working.getString("9", null));
		// There is one overLayItem per fix, plus a single CustomOverLay for the start flag.
		assertEquals(4, count(overLayItem.class));
		assertEquals(1, count(CustomOverLay.class));
		// The service's reloaded points are the same four fixes.
		assertEquals(4, main.createTrailService.ReloadPoints().size());
		// A fifth fix updates the live distance; the pattern accepts 0.30 to 0.49 km.
		host.fix(51.504, -0.12, 3f);
		assertTrue(text(R.id.liveDist_tbox), text(R.id.liveDist_tbox).matches("Distance: 0\\.[34]\\d km"));
	}

	@Test
	public void stopComputesStatsAddsTheFinishFlagAndAsksForAName() {
		record(3);
		host.menu(R.id.Stop_GPS);
		// Stop ends the recording thread and generates stats, whose key "2" reads 14, as in the
		// stats rule test.
		assertFalse(main.createTrailService.isThreadStarted);
		assertEquals(14, host.app.getSharedPreferences("DefaultStoreStats", 0).getInt("2", 0));
		List<Overlay> overlays = main.mapViewCopy.getOverlays();
		CustomOverLay finish = (CustomOverLay) overlays.get(overlays.size() - 1);
		// The finish flag is the last overlay and sits at the last fix: 51.502 degrees is 51502000
		// in E6.
		assertEquals(51502000, finish.p.get(0).getLatitudeE6());
		assertEquals("Please enter the name of the new trail", shadowOf(host.dialog()).getMessage().toString());
	}

	@Test
	public void stopOnAnEmptyTrailSaysItIsTooShort() {
		record(0);
		host.menu(R.id.Stop_GPS);
		// With no fixes the trail cannot be saved, and a toast says so.
		assertEquals("This trail is too short.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveCopiesTheTrailAndEmptiesTheWorkingStores() {
		recordAndSave("Morning", 3);
		// Key "3" holds DefaultStore, so the first saved name lands under "4".
		assertEquals("Morning", host.app.getSharedPreferences("NameKeyStore", 0).getString("4", null));
		SharedPreferences saved = host.app.getSharedPreferences("Morning", 0);
		// Three fixes give key "2" the value 2 + 2 × 3 = 8 and key "7" the third latitude, 51.502;
		// the category is copied along with them.
		assertEquals(8, saved.getInt("2", 0));
		assertEquals("51.502", saved.getString("7", null));
		assertEquals("run.png", saved.getString("TrailType", null));
		assertTrue(host.app.getSharedPreferences("MorningAltStats", 0).contains("0"));
		assertTrue(host.app.getSharedPreferences("MorningAltStats", 0).contains("5"));
		assertTrue(host.app.getSharedPreferences("MorningTimed", 0).getInt("2", 0) >= 3);
		assertTrue(host.app.getSharedPreferences("MorningStats", 0).getFloat("0", 0) > 200);
		// Saving moves the data: the working store and its raw altitude stats end up empty.
		assertTrue(host.app.getSharedPreferences("DefaultStore", 0).getAll().isEmpty());
		assertTrue(host.app.getSharedPreferences("DefaultFullAltitudeRawStats", 0).getAll().isEmpty());
	}

	@Test
	public void loadListsSavedTrailsAndDrawsThePickedOne() {
		recordAndSave("Morning", 4);
		// Clearing first means that the overlays counted after the pick come from the loaded trail
		// alone.
		host.menu(R.id.Clear_Path);
		host.menu(R.id.Load_Path);
		LoadListViewActivity list = host.open(LoadListViewActivity.class);
		String shown = ShadowView.innerText(list.getWindow().getDecorView());
		// Four fixes make three gaps of about 111 m, shown as 0.33 KM.
		assertTrue(shown, shown.matches("Pick a saved trail Morning Burned Calories: 0.00 Time: 00:00:0\\d Distance: 0.33 KM"));
		host.pick(list, 0);
		assertEquals(4, count(overLayItem.class));
		// A loaded trail has both a start flag and a finish flag.
		assertEquals(2, count(CustomOverLay.class));
		assertEquals("Distance: 0.33 KM", text(R.id.liveDist_tbox));
		CustomOverLay start = (CustomOverLay) main.mapViewCopy.getOverlays().get(0);
		// Overlay 0 is the start flag; tapping it opens a dialog titled with the trail's name.
		start.onTap(start.p.get(0), main.mapViewCopy);
		assertEquals("Trail: Morning", shadowOf(host.dialog()).getTitle().toString());
		assertEquals("Start", shadowOf(host.dialog()).getMessage().toString());
	}

	@Test
	public void clearEmptiesTheMapAndTheWorkingStores() {
		record(3);
		host.menu(R.id.Stop_GPS);
		// Declining to name the trail leaves it in the working store for Clear to empty.
		host.press(DialogInterface.BUTTON_NEGATIVE);
		host.menu(R.id.Clear_Path);
		assertTrue(main.mapViewCopy.getOverlays().isEmpty());
		assertTrue(host.app.getSharedPreferences("DefaultStore", 0).getAll().isEmpty());
		// Clear also resets the live distance and calorie fields.
		assertEquals("Distance: 0.0", text(R.id.liveDist_tbox));
		assertEquals("Cal: 0.00", text(R.id.txt_Livecalories));
	}

	@Test
	public void statsShowTheLoadedTrailOrAskForOne() {
		host.menu(R.id.Stats);
		// With no trail loaded, Stats asks for one with a toast and opens the load list; Back on
		// that list returns nothing.
		assertEquals("Pick a saved trail to see its stats.", ShadowToast.getTextOfLatestToast());
		host.back(host.open(LoadListViewActivity.class));
		recordAndSave("Morning", 3);
		host.menu(R.id.Load_Path);
		host.pick(host.open(LoadListViewActivity.class), 0);
		host.menu(R.id.Stats);
		MyStatsActivity stats = host.open(MyStatsActivity.class);
		host.idle();
		String shown = ShadowView.innerText(stats.getWindow().getDecorView());
		// Three fixes give 0.22 km, and fixes at 3 m/s give 3 × 3.6 = 10.8 km/h.
		assertTrue(shown, shown.startsWith("Morning 0.22 Kilometers 00:00:0"));
		assertTrue(shown, shown.endsWith(" 10.8 KM/H 0.00 Speed Graph"));
		// The speed graph button offers the full version instead of a graph.
		stats.findViewById(R.id.speeddist_btn).performClick();
		host.idle();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Full Version", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void ghostRaceEndsWithTheOfferAndStopGhostOffersToSave() {
		recordAndSave("Morning", 5);
		host.menu(R.id.Start_Ghost);
		// Start_Ghost asks first for the saved trail, then for the category.
		host.pick(host.open(LoadListViewActivity.class), 0);
		host.pick(host.open(ListViewActivity.class), 0);
		assertEquals("Start_Ghost", main.createTrailService.getServiceState());
		// Up to a hundred settles give the ghost time to replay the trail.
		for (int i = 0; i < 100 && main.isGhostStarted; i++) {
			host.settle();
		}
		assertFalse(main.isGhostStarted);
		host.settle();
		assertEquals(4, count(overLayItem.class)); // the ghost went along the whole trail
		NotificationManager notices = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 2000 marks the end of the race, and the newest dialog offers Google Play.
		assertNotNull(shadowOf(notices).getNotification(2000));
		assertEquals("Google Play", host.dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Two fixes after the race give Stop_Ghost a trail to name.
		host.fix(51.6, -0.12, 3f);
		host.fix(51.601, -0.12, 3f);
		host.menu(R.id.Stop_Ghost);
		assertEquals("Please enter the name of the new trail", shadowOf(host.dialog()).getMessage().toString());
	}

	@Test
	public void menuShowsTheItemsOfEachState() {
		int[] idle = {R.id.Start_GPS, R.id.Exit_App, R.id.Save_Path, R.id.Load_Path, R.id.Clear_Path,
				R.id.Settings, R.id.Start_Ghost, R.id.Stats, R.id.Play_Store};
		// The idle menu shows, in menu order, each item that MenuController's idle mask marks with
		// 1.
		assertEquals(Arrays.stream(idle).boxed().toList(), host.openMenu());
		// Dismissing the menu lets the next openMenu read the dialog it opens itself.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		record(1);
		// While recording, only Stop_GPS and Exit_App are shown.
		assertEquals(Arrays.asList(R.id.Stop_GPS, R.id.Exit_App), host.openMenu());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Before the service is bound there is no state yet, and both menus show every item.
		shadowOf(host.app).declareComponentUnbindable(new ComponentName(host.app, CreateTrail.class));
		host.launch().getWindow().openPanel(Window.FEATURE_OPTIONS_PANEL, null);
		assertEquals(11, host.openMenu().size());
	}

	/**
	 * Native graphics make the map draw real pixels, so the satellite toggle shows up in a sampled
	 * pixel.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void lockButtonAndMapSatelliteToggle() {
		ImageButton lock = (ImageButton) main.findViewById(R.id.lockbtn);
		View menuButton = main.findViewById(R.id.menu_btn);
		// Each press flips the lock. After the second press the menu button and the map toggle are
		// off, and after the third the menu button is on again.
		lock.performClick();
		assertTrue(menuButton.isEnabled());
		lock.performClick();
		assertFalse(menuButton.isEnabled());
		assertFalse(main.findViewById(R.id.toggleButton1).isEnabled());
		lock.performClick();
		assertTrue(menuButton.isEnabled());
		int street = mapPixel();
		main.findViewById(R.id.toggleButton1).performClick();
		assertNotEquals(street, mapPixel());
	}

	private int mapPixel() {
		MapView map = main.mapViewCopy;
		Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(bitmap));
		// The bottom-centre pixel of the drawn map is sampled; switching to satellite must change
		// it.
		return bitmap.getPixel(map.getWidth() / 2, map.getHeight() - 1);
	}

	@Test
	public void backKeepsRecordingExitStopsAllAndPlayStoreOpensTheLink() {
		host.menu(R.id.Play_Store);
		// The Play Store item opens a VIEW intent whose link names the app's package.
		Intent store = host.lastStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().contains("com.my.mymaps"));
		record(1);
		// Back while recording keeps the map screen open and the recording thread running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		assertTrue(main.createTrailService.isThreadStarted);
		// The service is kept in a local variable so that its flag can still be read after Exit
		// unbinds it.
		CreateTrail service = main.createTrailService;
		host.menu(R.id.Exit_App);
		assertTrue(main.isFinishing());
		assertFalse(service.isThreadStarted);
		assertFalse(main.createTrailServiceBound);
		// Exit finishes the map screen, stops the thread, unbinds and stops CreateTrail.
		assertEquals(CreateTrail.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void reopenWhileRecordingRedrawsTheRunningTrail() {
		record(3);
		// The service is reported as running, as when the app is reopened mid-recording, and a new
		// map screen is launched.
		host.serviceRunning();
		MymapsActivity reopened = host.launch();
		// Redrawing can take several settles, so the loop waits for at least three overlays.
		for (int i = 0; i < 20 && reopened.mapViewCopy.getOverlays().size() < 3; i++) {
			host.settle();
		}
		List<Overlay> overlays = reopened.mapViewCopy.getOverlays();
		assertTrue(reopened.createTrailServiceBound);
		assertTrue(overlays.toString(), overlays.get(0) instanceof CustomOverLay);
		// The reopened map holds an overlay equal to the service's first reloaded point.
		assertTrue(overlays.toString(), overlays.contains(main.createTrailService.ReloadPoints().get(0)));
	}
}
