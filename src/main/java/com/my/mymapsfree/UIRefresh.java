/*
 * Builds display strings for a saved track from several SharedPreferences files whose names come
 * from the track name: the name plus "Stats", "Timed" or "CCalories", or the bare name. Each
 * getter opens its file when called, so it shows whatever was last committed. The distance unit is
 * read through SettingSaveLoader.
 */
package com.my.mymapsfree;

import android.content.Context;
import android.content.SharedPreferences;

import com.my.myghostfeatures.MyTimer;
import com.my.mysettings.SettingSaveLoader;

public class UIRefresh 
{

	
	public static final String posit = "DefaultStore";
	public static final String STATS = "Stats";
	public static final String CALORIES = "CCalories";
	private static final String UNIT_KM = " KM/H";
	private static final String UNIT_MPH = " MPH";
	private static final String UNIT_KILOM = " KM";
	private static final String UNIT_MILES = " Mi";
	private static final String TIMED = "Timed";
	private static final String CATEGORY_TYPE = "TrailType";
	private String finalTime;
	private Context con;
	private MyTimer TotalTimeGetter = new MyTimer();
	private String activeTrack;
	private SettingSaveLoader SaveLoader;
	private String finalUnit;
	private SharedPreferences timesTrack;
	
	public UIRefresh(String activeTrack, Context con)
	{
		this.con = con;
		// activeTrack keeps the "Stats" suffix, and the other getters strip it to get back the
		// bare name.
		this.activeTrack = activeTrack + STATS;
		SaveLoader = new SettingSaveLoader(con.getApplicationContext());
	}

	public String GetLoadTotalTime()
	{
		timesTrack = con.getSharedPreferences(activeTrack.substring(0, activeTrack.length() - STATS.length()) + TIMED, Context.MODE_PRIVATE);
		// Passes MyTimer.GetTime the stamp in slot "3" and the stamp in the slot named by key "2",
		// the same key layout TimeKeeper writes.
		finalTime = TotalTimeGetter.GetTime(timesTrack.getLong(Integer.toString(TimeKeeper.INDEX_THREE),0), timesTrack.getLong(Integer.toString(timesTrack.getInt(Integer.toString(TimeKeeper.INDEX_TWO),0)), 0));
		
		return finalTime;
	}
	
	public String GetLoadTotalDistance()
	{
		double dist;
		String UNIT; 
		String totalDistInUnit;
		SharedPreferences statsTrack = con.getSharedPreferences(activeTrack, Context.MODE_PRIVATE);
		finalUnit = SaveLoader.getunit();
		if(finalUnit.equalsIgnoreCase("KM"))
	    {
			// Divides the value under key "0" by 1000 and rounds to two decimals, so 2500 gives
			// 2.5; an absent value falls back to -10000 and shows -10.0.
			dist = Math.round((statsTrack.getFloat(Integer.toString(0), -10000)/1000)* 100.0) / 100.0;
			UNIT = UNIT_KILOM;
		}
	    else
	    {
		    // Any unit other than KM gives miles at 0.00062137 per stored unit, so 10000 gives
		    // 6.21.
		    dist = Math.round((statsTrack.getFloat(Integer.toString(0), -10000)*0.00062137) * 100.0) / 100.0;
		    UNIT = UNIT_MILES;
	    }
		
		totalDistInUnit = Double.toString(dist) + UNIT;
	    return totalDistInUnit;
	}
	
	public String GetLoadTotalCalories()
	{
		SharedPreferences calories = con.getSharedPreferences(activeTrack.substring(0, activeTrack.length() - STATS.length()) + "CCalories", Context.MODE_PRIVATE);
		String Calories = String.format("%.02f", calories.getFloat(Integer.toString(0), 0f));

		return Calories;
	}
	
	public String GetCategoryImageName()
	{
		SharedPreferences cateIcon = con.getSharedPreferences(activeTrack.substring(0, activeTrack.length() - STATS.length()), Context.MODE_PRIVATE);
		// Returns "error" when no category has been stored.
		String iconName = cateIcon.getString(CATEGORY_TYPE, "error");
		return iconName;
	}
	
	
}
