// Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves here: follows
// the GPS provider of the context's LocationManager and draws the last fix. It has no compass.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself for GPS updates on the main looper and keeps the newest fix; runnables queued
 * by runOnFirstFix run once, on the next fix, under the object's lock.
 */
public class MyLocationOverlay extends Overlay implements LocationListener, Overlay.Snappable {
	private final Context context;
	private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
	private Location lastFix;
	private boolean myLocationEnabled;
	private boolean compassEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
	}

	public synchronized boolean enableMyLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
		myLocationEnabled = true;
		return true;
	}

	public synchronized void disableMyLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		manager.removeUpdates(this);
		myLocationEnabled = false;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public synchronized boolean runOnFirstFix(Runnable runnable) {
		if (lastFix != null) {
			runnable.run();
			return true;
		}
		firstFixRunnables.add(runnable);
		return false;
	}

	public synchronized void onLocationChanged(Location location) {
		lastFix = location;
		List<Runnable> waiting = new ArrayList<Runnable>(firstFixRunnables);
		firstFixRunnables.clear();
		for (Runnable runnable : waiting) {
			runnable.run();
		}
	}

	public Location getLastFix() {
		return lastFix;
	}

	public GeoPoint getMyLocation() {
		if (lastFix == null) {
			return null;
		}
		return new GeoPoint((int) (lastFix.getLatitude() * 1E6), (int) (lastFix.getLongitude() * 1E6));
	}

	public synchronized boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		if (lastFix != null) {
			drawMyLocation(canvas, mapView, lastFix, getMyLocation(), when);
		}
		return false;
	}

	/**
	 * Empty here, so a fix is never drawn, while the Maps library draws a marker at the user's
	 * location.
	 */
	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
	}

	protected void drawCompass(Canvas canvas, float bearing) {
	}

	public synchronized boolean enableCompass() {
		compassEnabled = true;
		return true;
	}

	public synchronized void disableCompass() {
		compassEnabled = false;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	public float getOrientation() {
		return Float.NaN;
	}

	public synchronized void onSensorChanged(int sensor, float[] values) {
	}

	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	protected boolean dispatchTap() {
		return false;
	}

	public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
		return false;
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
