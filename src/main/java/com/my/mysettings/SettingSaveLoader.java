/*
 * Reads and writes app settings and the user profile in one private SharedPreferences file,
 * "settingsStore". Each getter returns the stored value, or its default constant when the key is
 * absent. Each setter puts one value through a shared editor and commits at once, so the change is
 * written before the setter returns.
 */
package com.my.mysettings;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingSaveLoader 
{
    /**
     * These are the key names inside the settings file; renaming one leaves values saved under the
     * old name out of the getters' reach.
     */
    static final String SETTINGS_STORE = "settingsStore"; 
    static final String POWER_SAVER = "powersaver";
    static final String LOCATION_PROVIDER = "locationProvider";
    static final String PATH_TYPE = "pathType";
    static final String MAX_POINTS = "maxPoints";
    static final String ELAPSED_TIME = "elapsedTime";
    static final String METER_SETTINGS = "metersSetting";
    
    
    
    /**
     * The defaults returned when a key has never been set.
     */
    static final boolean DEFAULT_POWER_SAVER = false;
    static final String DEFAULT_LOCATION_PROVIDER = "GPS";
    static final String DEFAULT_PATH_TYPE = "Bread";
    static final int DEFAULT_MAX_POINTS = 50;
    static final int DEFAULT_ELAPSED_TIME = 0;
    static final int DEFAULT_METER_SETTINGS = 10;
    
    
    static final String UNIT = "unit";
    static final String MARKER_INTERVAL = "markerinterval";
    
    
    /**
     * UIRefresh treats only "KM", ignoring case, as kilometres, and shows miles for any other
     * stored unit.
     */
    static final String DEFAULT_UNIT = "KM";
    static final String DEFAULT_MARKER_INTERVAL = "Full";
    
    
    
    
    //Profile variables
    public static final String positProfile = "DefaultProfile";
    /**
     * Profile values are kept in the same settings file as the other settings, under these keys.
     */
    public static final String PROFILEAGE = "Age";
    public static final String PROFILEWEIGHT = "Weight";
    public static final String PROFILEGENDER = "Gender";
    
    
    //Profile default variables
    public static final int DEFAULT_PROFILEAGE = 0;
    public static final String DEFAULT_PROFILEGENDER = "Male";
    public static final int DEFAULT_PROFILEWEIGHT = 0;

	SharedPreferences settingsList; 
	SharedPreferences.Editor editSettingsList; 
	Context con;
    /**
     * Opens the file and creates one editor that every setter reuses; a value put without a commit
     * stays pending in that editor.
     */
    public SettingSaveLoader(Context con)
    {
    	this.con=con; 
    	settingsList = this.con.getSharedPreferences(SETTINGS_STORE, Context.MODE_PRIVATE);
    	editSettingsList = settingsList.edit();
    }

    
    
    
    public boolean getPowerSaver()
    {
    	return settingsList.getBoolean(POWER_SAVER, DEFAULT_POWER_SAVER);
    }

    public int getMeterSettings()
    {
    	return settingsList.getInt(METER_SETTINGS, DEFAULT_METER_SETTINGS);
    }

    public String getLocProvider()
    {
    	return settingsList.getString(LOCATION_PROVIDER, DEFAULT_LOCATION_PROVIDER);
    }
    
    public String getPathType()
    {
    	return settingsList.getString(PATH_TYPE, DEFAULT_PATH_TYPE);
    }

    public int getMaxPoints()
    {
    	return settingsList.getInt(MAX_POINTS, DEFAULT_MAX_POINTS);
    }
    
    public int getElapsedTime()
    {
    	return settingsList.getInt(ELAPSED_TIME, DEFAULT_ELAPSED_TIME);
    }

    public String getunit()
    {
    	return settingsList.getString(UNIT, DEFAULT_UNIT);
    }

    public String getMkrInterval()
    {
    	return settingsList.getString(MARKER_INTERVAL, DEFAULT_MARKER_INTERVAL);
    }
    
    
    
    public String getProfilegender()
    {
    	return settingsList.getString(PROFILEGENDER, DEFAULT_PROFILEGENDER);
    }

    public int getProfileweight()
    {
    	return settingsList.getInt(PROFILEWEIGHT, DEFAULT_PROFILEWEIGHT);
    }
    
    /**
     * Treats the stored weight as pounds and truncates to whole kilograms: 150 / 2.2046 is about
     * 68.04, so it returns 68; an unset weight gives 0.
     */
    public int getProfileWeightinKg()
    {
    	double weightLBS = settingsList.getInt(PROFILEWEIGHT, DEFAULT_PROFILEWEIGHT);
    	return (int)(weightLBS/2.2046);
    }

    public int getProfileage()
    {
    	return settingsList.getInt(PROFILEAGE, DEFAULT_PROFILEAGE); 
    }
    
    
    
    public void setMeterSettings(int meters)
    {
    	editSettingsList.putInt(METER_SETTINGS, meters);
    	commitChanges();
    }
    
    public void setPowerSaver(boolean isPowerSaver)
    {
    	editSettingsList.putBoolean(POWER_SAVER, isPowerSaver);
    	commitChanges();
    }

    public void setLocProvider(String provider)
    {
    	editSettingsList.putString(LOCATION_PROVIDER, provider);
    	commitChanges();
    }
    
    public void setPathType(String pathType)
    {
    	editSettingsList.putString(PATH_TYPE, pathType);
    	commitChanges();
    }

    public void setMaxPoints(int maxPoints)
    {
    	editSettingsList.putInt(MAX_POINTS, maxPoints);
    	commitChanges();
    }
    
    public void setElapsedTime(int ElapsedTime)
    {
    	editSettingsList.putInt(ELAPSED_TIME, ElapsedTime);
    	commitChanges();
    }

    public void setUnit(String unit)
    {
    	editSettingsList.putString(UNIT, unit);
    	commitChanges();
    }

    public void setMkrInterval(String Interval)
    {
    	editSettingsList.putString(MARKER_INTERVAL, Interval);
    	commitChanges();
    }
    
    
    
    public void setProfilegender(String gender)
    {
    	editSettingsList.putString(PROFILEGENDER, gender);
    	commitChanges();
    }

    public void setProfileweight(int weight)
    {
    	editSettingsList.putInt(PROFILEWEIGHT, weight);
    	commitChanges();
    }

    public void setProfileage(int age)
    {
    	editSettingsList.putInt(PROFILEAGE, age);
    	commitChanges();
    }

    

   
    
    /**
     * Writes the pending edits synchronously; every setter calls it, so no edit waits for a later
     * commit.
     */
    public void commitChanges()
    {
    	editSettingsList.commit();
    }

}
