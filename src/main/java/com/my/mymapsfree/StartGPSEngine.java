/*
 * Starts and stops location updates to one listener, using the GPS or network provider chosen in
 * saved settings.
 */
package com.my.mymapsfree;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import com.my.mysettings.SettingSaveLoader;

public class StartGPSEngine {

	
	public LocationManager locationManager;
	public LocationListener LocationEngine;
	SettingSaveLoader Loader;
	
	Context con;
	
	public StartGPSEngine(LocationManager loc, LocationListener engine, Context c)
	{
		locationManager = loc;
		LocationEngine = engine;
		Loader = new SettingSaveLoader(c);
		con = c;
	}
	
	public void StartSearching()
	{
		
		// matches() needs the whole string to equal "GPS"; any other saved value falls through to
		// the network provider.
		if (Loader.getLocProvider().matches("GPS")){
		// Zero minimum time and a one-metre minimum distance.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 1, LocationEngine);
		
		}
		else { //Network
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0, 0, LocationEngine);
		}
		
	}
	
	
	
	public void StopSearching()
	{
		// Removes this listener's updates from whichever provider StartSearching chose.
		locationManager.removeUpdates(LocationEngine);
	}
	
	
}
