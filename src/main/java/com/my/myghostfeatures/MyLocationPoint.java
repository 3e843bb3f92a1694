/*
 * Draws the device position on a MapView as a bitmap rotated by an angle read from shared
 * preferences, in place of the default location marker, and keeps the map centred on each new fix.
 * drawMyLocation hands every location draw to resetDirection, which projects the current location
 * to pixels, rotates the bitmap, draws it centred there and then asks the view to redraw. The
 * angle comes from the same store and key that ArrowOverLay reads, so both overlays show the same
 * heading. Most other overrides only delegate to MyLocationOverlay.
 */
package com.my.myghostfeatures;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Projection;

public class MyLocationPoint extends MyLocationOverlay 
{

	private Bitmap bitmap;
	private MapView mView;
	private Matrix matrix = new Matrix();
	private Context con;
	/**
	 * Preferences file name, identical to ArrowOverLay.posit, so both classes read the same stored
	 * angle.
	 */
	private static final String posit = "DefaultStore";
	public MyLocationPoint(Context context, MapView mapView, Bitmap b) 
	{
		super(context, mapView);
		mView = mapView;
		bitmap = b;
		con = context;
	}
	@Override
	protected void drawMyLocation(Canvas canvas, MapView mapView,
			Location lastFix, GeoPoint myLocation, long when) 
	{		
		// Replaces the base class's marker drawing with the rotated bitmap.
		resetDirection(canvas);
	}
	
	public void resetDirection(Canvas c) 
	{
		 	
	SharedPreferences prefs = con.getSharedPreferences(MyLocationPoint.posit, 0);
	// The angle is stored under the key "-1" and defaults to 0 degrees when nothing has been saved
	// yet.
	float angle = prefs.getFloat(Integer.toString(-1), 0);


	final Projection pj = mView.getProjection();
	GeoPoint gPo = getMyLocation();
	Point screenPts = pj.toPixels(gPo, null);


	Bitmap finalImage;
	// On API levels below Ice Cream Sandwich only the top-left 11 by 14 pixel region of the bitmap
	// is used; newer levels use the whole bitmap.
	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	{
	     finalImage = Bitmap.createBitmap(bitmap, 0,0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	else
	{
		finalImage = Bitmap.createBitmap(bitmap, 0,0, 11, 14, matrix, true);
	}
	matrix.setRotate(angle, c.getHeight()/2, c.getWidth()/2);
	// Subtracting half the width and height centres the image on the projected location point.
	c.drawBitmap(finalImage, screenPts.x - finalImage.getWidth() / 2, screenPts.y - finalImage.getHeight() / 2, null);
	// Requests another redraw so a changed stored angle shows up without waiting for a new fix.
	mView.postInvalidate();
	}
	
	public void onProviderDisabled(String provider) {
	super.onProviderDisabled(provider);
	}
	public void onProviderEnabled(String provider) {
	super.onProviderEnabled(provider);
	}
	public void onStatusChanged(String provider, int status, Bundle extras) {
	super.onStatusChanged(provider, status, extras);
	}
	@Override
	public synchronized void disableCompass() {
	super.disableCompass();
	}
	@Override
	public synchronized void disableMyLocation() {
	super.disableMyLocation();
	}
	@Override
	protected boolean dispatchTap() {
	return super.dispatchTap();
	}
	@Override
	public synchronized boolean draw(Canvas canvas, MapView mapView,
	boolean shadow, long when) {
	return super.draw(canvas, mapView, shadow, when);
	}
	@Override
	protected void drawCompass(Canvas canvas, float bearing) {
	super.drawCompass(canvas, bearing);
	}
	@Override
	public synchronized boolean enableCompass() {
	return super.enableCompass();
	}
	@Override
	public synchronized boolean enableMyLocation() {
	return super.enableMyLocation();
	}
	@Override
	public Location getLastFix() {
	return super.getLastFix();
	}
	@Override
	public GeoPoint getMyLocation() {
	return super.getMyLocation();
	}
	@Override
	public float getOrientation() {
	return super.getOrientation();
	}
	@Override
	public boolean isCompassEnabled() {
	return super.isCompassEnabled();
	}
	@Override
	public boolean isMyLocationEnabled() {
	return super.isMyLocationEnabled();
	}
	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	super.onAccuracyChanged(sensor, accuracy);
	}
	@Override
	public synchronized void onLocationChanged(Location location) {
	super.onLocationChanged(location);
	// After the base class records the fix, the map animates to centre on the new location.
	MapController mController = mView.getController();    
	mController.animateTo(getMyLocation());
	}
	@Override
	public synchronized void onSensorChanged(int sensor, float[] values) {
	super.onSensorChanged(sensor, values);
	
	}
	@Override
	public boolean onSnapToItem(int x, int y, Point snapPoint, MapView mapView) {
	return super.onSnapToItem(x, y, snapPoint, mapView);
	}
	@Override
	public boolean onTap(GeoPoint p, MapView map) {
	return super.onTap(p, map);
	}
	@Override
	public synchronized boolean runOnFirstFix(Runnable runnable) {
	return super.runOnFirstFix(runnable);
	}
}
