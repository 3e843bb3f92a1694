/*
 * Records each location fix into four SharedPreferences stores: latitude and longitude go to the
 * position store, and speed, altitude and calories each go to their own store. Every store uses
 * ascending integer string keys, with its last written index kept under key "1". All indexes are
 * reloaded from the stores on each fix, so numbering carries on across instances. Running totals
 * (distance, top speed, calories) live under key "0". prevLoc and previousTime are kept in memory
 * only and link consecutive fixes of one instance for distance and elapsed time. Calories use a
 * METs value chosen by the stored trail category, the profile weight and the time since the
 * previous fix.
 */
package com.my.mymapsfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.my.mysettings.SettingSaveLoader;

import java.util.ArrayList;
import java.util.List;

public class GetGhostGPS implements LocationListener
{

	public Context act;
	SettingSaveLoader savedSettings;
	/**
	 * Last key used in the position store; reloaded from key "1" on each fix and advanced by two
	 * per fix.
	 */
	public int listindex;
	public int calListIndex;
	public int statsListIndex;
	public int statsListAltIndex;
	public int totalGpsCount;

	public static final String posit = "DefaultStore";
	public static final String positTime = "DefaultStoreTimed";

	public static final String positFullSpeedStats = "DefaultFullSpeedRawStats";
	public static final String positFullAltitudeStats = "DefaultFullAltitudeRawStats";
	public static final String CALORIES = "CCalories";
	private int totalCalCount;
	private int totalStatCount;
	public int totalAltitudeCount = 0;
	public double latit;
	private double longi;

	private float calories;

	/**
	 * Written under key "0" of the position store on every fix.
	 */
	public static final int gpscount = 1; // Id of position
	public static final int newgps = 1;
	/**
	 * Default for every index and counter when its store is empty, so the first values land at key
	 * "3".
	 */
	public static final int start = 2; // Start of where List of Gps was saved
										// in Sharedprefs
	public static final int totalGpsCountPlace = 2; // Where Id of totalGpsCount is

	private List<Location> fullStats = new ArrayList<Location>();

	private List<String> metsCat = new ArrayList<String>();
	private List<Float> metsWeight = new ArrayList<Float>();
	public static final int statscount = 1; // Id of stats
	public static final int totalStatCountPlace = 2; // Where Id of totalStatCount
													// is
	public static final int totalCalCountPlace = 2; // Where Id of totalCalCount is
	public float totalDistance = 0;
	long rawTime = 0;
	private int profileWeightKG;

	private long time;
	private long currentTime;
	TimeKeeper tKeeper;

	private static final String CATEGORY_TYPE = "TrailType";

	/**
	 * Profile weight is read only here, so a weight saved later affects only new instances.
	 * metsCat and metsWeight are parallel lists: entry i of one pairs with entry i of the other.
	 */
	public GetGhostGPS(Context con)
	{

		act = con;
		savedSettings = new SettingSaveLoader(act);
		tKeeper = new TimeKeeper(positTime, act);
		this.profileWeightKG = savedSettings.getProfileWeightinKg();

		// metsCat is a list of METS categories
		metsCat.add("run");
		// metsWeight is a list of corresponding METS weights
		metsWeight.add(8.0f);
		metsCat.add("walk");
		metsWeight.add(2.9f);
		metsCat.add("bike");
		metsWeight.add(8.5f);
		metsCat.add("rollerblade");
		metsWeight.add(7.0f);
		metsCat.add("skiing");
		metsWeight.add(7.9f);
	}

	public void onLocationChanged(Location loc)
	{
		// Taken before saving so the calorie step measures the interval since the previous fix.
		currentTime = System.currentTimeMillis();
		saveGPSPoint(loc);

	}

	private void saveGPSPoint(Location loc)
	{
		// Save Point

		listindex = start;
		totalGpsCount = start;
		longi = loc.getLongitude();
		latit = loc.getLatitude();

		SharedPreferences Pos_List = act.getSharedPreferences(posit,
				Context.MODE_PRIVATE);

		SharedPreferences Pos_List_Stats = act.getSharedPreferences(
				positFullSpeedStats, Context.MODE_PRIVATE);

		SharedPreferences Pos_List_Altitude_Stats = act.getSharedPreferences(
				positFullAltitudeStats, Context.MODE_PRIVATE);

		SharedPreferences Pos_List_Calories = act.getSharedPreferences(posit
				+ CALORIES, Context.MODE_PRIVATE);

		// Indexes come from the stores rather than from memory, so restarts and other instances
		// continue the same numbering.
		listindex = Pos_List.getInt(Integer.toString(newgps), start);


		statsListIndex = Pos_List_Stats.getInt(Integer.toString(statscount),
				start);

		statsListAltIndex = Pos_List_Altitude_Stats.getInt(
				Integer.toString(statscount), start);

		calListIndex = Pos_List_Calories.getInt(Integer.toString(statscount),
				start);
	

		totalGpsCount = Pos_List.getInt(Integer.toString(totalGpsCountPlace),
				start);

		totalStatCount = Pos_List_Stats.getInt(
				Integer.toString(totalStatCountPlace), start);

		totalAltitudeCount = Pos_List_Altitude_Stats.getInt(
				Integer.toString(totalStatCountPlace), start);

		totalCalCount = Pos_List_Calories.getInt(
				Integer.toString(totalCalCountPlace), start);


		// Key "0" of the speed store holds total distance, and key "0" of the altitude store holds
		// top speed, so both running values resume from what is stored.
		totalDistance = Pos_List_Stats.getFloat(Integer.toString(0), 0.0f);
		topSpeed = Pos_List_Altitude_Stats.getFloat(Integer.toString(0), 0.0f);

		SharedPreferences.Editor Pos_Edit = Pos_List.edit();
		SharedPreferences.Editor Pos_Stats_Edit = Pos_List_Stats.edit();
		SharedPreferences.Editor Pos_Stats_Alt_Edit = Pos_List_Altitude_Stats
				.edit();
		SharedPreferences.Editor Pos_Stats_Cal_Edit = Pos_List_Calories.edit();

		totalStatCount++;
		totalGpsCount++;
		totalAltitudeCount++;
		totalCalCount++;

		// Must run before previousTime is updated below, because elapsed time is currentTime minus
		// the previous fix's time.
		calories = CalculateCaloriesBurntNow();

		if (calories != 999)
		{
			// The calorie value goes to the calorie store at the calorie index, with its counters
			// and the key "0" total.
			Pos_Stats_Cal_Edit.putFloat(Integer.toString(++calListIndex),
					calories);
			Pos_Stats_Cal_Edit.putInt(Integer.toString(totalCalCountPlace),
					calListIndex);
			Pos_Stats_Cal_Edit.putInt(Integer.toString(statscount),
					calListIndex);

			// This reads and adds to the total under key "0".
			float totalCalories = Pos_List_Calories.getFloat(
					Integer.toString(0), 0);
			Pos_Stats_Cal_Edit.putFloat(
					Integer.toString(0), calories
							+ totalCalories);
		}
		// Each fix takes two consecutive keys, latitude first. With an empty store the first fix
		// writes keys "3" and "4", and keys "1" and "2" then both hold 4.
		Pos_Edit.putString(Integer.toString(++listindex),
				Double.toString(latit));
		Pos_Edit.putString(Integer.toString(++listindex),
				Double.toString(longi));
		// Bearing sits under key "-1" and is overwritten on each fix, so only the latest one
		// survives.
		Pos_Edit.putFloat(Integer.toString(-1), loc.getBearing());
		Pos_Stats_Edit.putFloat(Integer.toString(++statsListIndex),
				loc.getSpeed());

		// Altitude is truncated to whole metres before it is stored as a float.
		int altitude = (int) loc.getAltitude();

		Pos_Stats_Alt_Edit
				.putFloat(Integer.toString(++statsListAltIndex), altitude);
		
		Pos_Edit.putInt(Integer.toString(totalGpsCountPlace), listindex);
		Pos_Stats_Edit.putInt(Integer.toString(totalStatCountPlace),
				statsListIndex);
		Pos_Stats_Alt_Edit.putInt(Integer.toString(totalStatCountPlace),
				statsListAltIndex);
		Pos_Edit.putInt(Integer.toString(newgps), listindex);
		Pos_Stats_Edit.putInt(Integer.toString(statscount), statsListIndex);
		Pos_Stats_Alt_Edit.putInt(Integer.toString(statscount),
				statsListAltIndex);

		Pos_Edit.putInt(Integer.toString(0), gpscount);
		// Distance is added before prevLoc moves to this fix; swapping the two lines would measure
		// the fix against itself.
		calculateDistance(loc);
		prevLoc = loc;

		Pos_Stats_Edit.putFloat(Integer.toString(0),
				totalDistance);
		// Stores the larger of the stored maximum and this fix's speed.
		Pos_Stats_Alt_Edit.putFloat(
				Integer.toString(0),
				topSpeed(loc.getSpeed()));

		Pos_Stats_Cal_Edit.commit();
		Pos_Stats_Edit.commit();
		Pos_Edit.commit();
		Pos_Stats_Alt_Edit.commit();

		this.previousTime = this.currentTime;

		if (System.nanoTime() / 1000000 >= 1)
		{
			// The stamp comes from the monotonic nanoTime clock in milliseconds, not wall-clock
			// time, so it only compares with other such stamps.
			time = System.nanoTime() / 1000000;
			tKeeper.savePointTime(time);
		}

	}

	private Location prevLoc = null;

	/**
	 * Adds the straight-line metres from the previous fix via Location.distanceTo. The first fix
	 * of an instance adds nothing because prevLoc starts null.
	 */
	public void calculateDistance(Location currLocation)
	{
		if (prevLoc != null)
		{
			this.totalDistance += currLocation.distanceTo(prevLoc);
		}
	}

	private float topSpeed(float v)
	{
		if (v > topSpeed)
			topSpeed = v;

		return topSpeed;
	}

	private float topSpeed = 0.0f;

	private long previousTime = 0;

	public float CalculateCaloriesBurntNow()
	{

		long elaspedTime = CalculateElapsedTime();
		// 999 is the default that the caller skips: with no earlier fix there is nothing to burn yet.
		float calories = 999;

		if (elaspedTime != 0)
		{

			float timeDiff = (float) (elaspedTime / 1000.0);
			// METs × 3.5 × kg / 200 gives kcal per minute, scaled by minutes elapsed. Example: run
			// (8.0), 70 kg, 60000 ms gives 8 × 3.5 × 70 / 200 = 9.8 per minute × 1 minute = 9.8.
			calories = (float) (((getMEts() * 3.5) * profileWeightKG) / 200)
					* (timeDiff / 60);
		}

		return calories;
	}

	/**
	 * Looks up the category under "TrailType" (default "run") and returns the weight of the first
	 * list entry contained in it. The match is a case-sensitive substring test, and 8.0 is
	 * returned when nothing matches.
	 */
	public float getMEts()
	{
		String category = act.getSharedPreferences(posit, Context.MODE_PRIVATE)
				.getString(CATEGORY_TYPE, "run");

		int i;
		for (i = 0; i < metsCat.size(); i++)
			if (category.contains(metsCat.get(i)))
				return metsWeight.get(i);
		return 8.0f;// default weight when run
	}

	/**
	 * Returns 0 until a fix has set previousTime, which makes the first fix skip calories.
	 */
	public long CalculateElapsedTime()
	{
		long dateTimeSpan = 0;
		if (this.previousTime > 0)
			dateTimeSpan = this.currentTime - this.previousTime;
		return dateTimeSpan;
	}

	public List<Location> getStats()
	{

		return fullStats;
	}


	public void onProviderDisabled(String provider)
	{

	}

	public void onProviderEnabled(String provider)
	{

	}

	/**
	 * Returns the key of the last longitude written, or 0 before any fix on this instance.
	 */
	public int Getcount()
	{
		return listindex;

	}

	public void onStatusChanged(String provider, int status, Bundle extras)
	{

	}

	public int isLastPoint()
	{
		return 1;

	}

}
