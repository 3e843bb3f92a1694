package com.my.mymapsfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.my.mysettings.SettingSaveLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores each GPS fix in the recording preference files and keeps running totals for distance, top
 * speed and calories.
 */
public class GetGPS implements LocationListener{
	
	public 			int 	listindex;
	public  		int 	statsListIndex;
	public   		int 	statsListAltIndex;
	public   		int 	calListIndex;
	public 			int 	directionListIndex; 
	public 			int		totalGpsCount;
	
	public static final String posit="DefaultStore";
	public static final String positFullSpeedStats="DefaultFullSpeedRawStats";
	public static final String positFullAltitudeStats="DefaultFullAltitudeRawStats";
	public static final String positDirection="DefaultStoreDirection";
	public static final String positCalories="DefaultCalories";
	public static final String positTime="DefaultStoreTimed";
	public static final String CALORIES="CCalories";
	private static final String DIRECTION="Direct";
	//the last gps point was taken from this stored gps last point plus one data set
	public static final int newgps=1;
	// the count variable is the places where the store is kept in the file stored in the app user settings
	public static final int gpscount=1;
	public static final int statscount=1;
	public static final int totalGpsCountPlace=2;
	public static final int totalStatCountPlace=2;
	public static final int totalCalCountPlace=2;
	public static final int start=2;
	public double latit;
	private  int totalStatCount;
	private long currentTime;
	private List<Location> fullStats= new ArrayList<Location>();
	SettingSaveLoader savedSettings;
	private List<String> metsCat=new ArrayList<String>();
	private List<Float> metsWeight=new ArrayList<Float>();
	private int profileWeightKG;
	private static final String CATEGORY_TYPE="TrailType";
	// instance variables
	public float totalDistance=0;
	private double longi;
	public Context act;
	LocationCallback myCallBack;
	public int totalAltitudeCount=0;
	public int totalCalCount=0;
	long rawTime=0;
	private float topSpeed=0;
	
	// build stats
	private Location prevLoc= null;
	
	// calories stats
	private float totalSeconds=0.0f;
	private int displaySecCount=0;
	private long previousTime=0;
	
	

/**
 * The MET list is searched in order, so "run" is found before any later category whose name
 * contains it.
 */
public GetGPS(Context applic){
    this.act=applic;
    this.savedSettings=new SettingSaveLoader(act);
    this.profileWeightKG=savedSettings.getProfileWeightinKg();
    
    // create metabolic catagories
    this.metsCat.add("run");
    this.metsWeight.add(8.0f);
    this.metsCat.add("walk");
    this.metsWeight.add(2.9f);
    this.metsCat.add("bike");
    this.metsWeight.add(8.5f);
    this.metsCat.add("rollerblade");
    this.metsWeight.add(7f);
    this.metsCat.add("skiing");
    this.metsWeight.add(7.9f);
}
	
/**
 * The time is stamped before saving so the calorie calculation measures the gap since the previous
 * fix.
 */
public void onLocationChanged(Location loc){
		

		this.currentTime=System.currentTimeMillis();
    	this.saveGPSPoint( loc);
		
}
public void onProviderDisabled(String provider){
	
}
public void onProviderEnabled(String provider){
	
}
public void onStatusChanged(String provider, int status, Bundle extras){
	
}
 /**
  * In every file, key "1" holds the last index, key "2" the total and key "0" a running aggregate,
  * and entries start after index 2.
  */
 private void saveGPSPoint(Location loc){
			
	// Count code Variables
	listindex=2;
	totalGpsCount=listindex;
	
	
	this.longi=loc.getLongitude();
	this.latit=loc.getLatitude();
	
	
	//Get the stored save files
    SharedPreferences Pos_List=act.getSharedPreferences(posit, 0);
    SharedPreferences Pos_List_Direction=act.getSharedPreferences(positDirection, 0);
    SharedPreferences Pos_List_Stats=act.getSharedPreferences(positFullSpeedStats, 0);
    SharedPreferences Pos_List_Altitude_Stats=act.getSharedPreferences(positFullAltitudeStats, 0);
    SharedPreferences Pos_List_Calories=act.getSharedPreferences(posit+CALORIES, 0);

		     
    // Last index stored from the next record in the gps file
    listindex=Pos_List.getInt(Integer.toString(newgps),start); // For reading the latest gps record;
    statsListIndex=Pos_List_Stats.getInt(Integer.toString(statscount),start);
    statsListAltIndex=Pos_List_Altitude_Stats.getInt(Integer.toString(statscount),start);
    calListIndex=Pos_List_Calories.getInt(Integer.toString(statscount),start);
    
    directionListIndex=Pos_List_Direction.getInt(Integer.toString(statscount),start);
    // total Count of gps records
    totalGpsCount=Pos_List.getInt(Integer.toString(totalGpsCountPlace), start);
	totalStatCount=Pos_List_Stats.getInt(Integer.toString(totalStatCountPlace), start);
	totalAltitudeCount=Pos_List_Altitude_Stats.getInt(Integer.toString(totalStatCountPlace), start);
	totalCalCount=Pos_List_Calories.getInt(Integer.toString(totalCalCountPlace), start);
	totalDistance=Pos_List_Stats.getFloat(Integer.toString(0),0f);
	topSpeed=Pos_List_Altitude_Stats.getFloat(Integer.toString(0),0f);
    		
	SharedPreferences.Editor Pos_Edit= Pos_List.edit();
	SharedPreferences.Editor Pos_Stats_Edit= Pos_List_Stats.edit();
	SharedPreferences.Editor Pos_Stats_Alt_Edit= Pos_List_Altitude_Stats.edit();
	SharedPreferences.Editor Pos_Stats_Cal_Edit= Pos_List_Calories.edit();
	SharedPreferences.Editor Pos_Stats_Dir_Edit= Pos_List_Direction.edit();
	
	
	// Count code increases the Pos_List save data by two for each co-ordinate as there is Longitude and Latitude
	// we also increase the totalGpsCount which keeps track of the end of the gps array of recorded gps co-ordinates
	totalStatCount++;
	totalGpsCount++;
	totalAltitudeCount++;
	totalCalCount++;
	
	// Calculate calaries at the current time
	float calories=this.CalculateCaloriesBurntNow();
	// Don't put default value in if calculate method returns default!
	if(calories!=999){
		// we save the value to the last recorded calories stats for later use
		Pos_Stats_Cal_Edit.putFloat(Integer.toString(++calListIndex),calories);
		// we save the ammount of stats recorded in this calories stats
		Pos_Stats_Cal_Edit.putInt(Integer.toString(totalCalCountPlace), calListIndex);
		
		Pos_Stats_Cal_Edit.putInt(Integer.toString(statscount),calListIndex);
		
		// get the old calories saved and add the result onto that
		float totalCalories = Pos_List_Calories.getFloat(Integer.toString(0), 0f);
		// we save the total not the current addition but the total of calories
		Pos_Stats_Cal_Edit.putFloat(Integer.toString(0),totalCalories+calories);
	}
	
	Pos_Edit.putString(Integer.toString(++listindex), Double.toString(latit)); // the index is increased before saving
	Pos_Edit.putString(Integer.toString(++listindex), Double.toString(longi));
	// The latest bearing is kept under key "-1", outside the indexed coordinate keys.
	Pos_Edit.putFloat(Integer.toString(-1),loc.getBearing());
	 
	Pos_Stats_Edit.putFloat(Integer.toString(++statsListIndex),loc.getSpeed());
	
	Pos_Stats_Dir_Edit.putFloat(Integer.toString(statsListIndex),loc.getBearing());
	
	int altitude=(int)loc.getAltitude();
	Pos_Stats_Alt_Edit.putFloat(Integer.toString(++statsListAltIndex),altitude);
	// update the totals
	Pos_Edit.putInt(Integer.toString(totalGpsCountPlace),listindex);
	Pos_Stats_Edit.putInt(Integer.toString(totalStatCountPlace),statsListIndex);
	Pos_Stats_Dir_Edit.putInt(Integer.toString(totalStatCountPlace),statsListIndex);
	Pos_Stats_Alt_Edit.putInt(Integer.toString(totalStatCountPlace),statsListAltIndex);
	// update the last indexes
	Pos_Edit.putInt(Integer.toString(newgps),listindex);
	Pos_Stats_Edit.putInt(Integer.toString(statscount),statsListIndex);
	Pos_Stats_Dir_Edit.putInt(Integer.toString(statscount),statsListIndex);
	Pos_Stats_Alt_Edit.putInt(Integer.toString(statscount),statsListAltIndex);
	// set the flag on the first record
	Pos_Edit.putInt(Integer.toString(0),1);
	
	// The distance is added before prevLoc changes so this fix is measured from the previous one.
	calculateDistance(loc);
	prevLoc=loc;
	// we save the value to the last distance recorded for later use
	Pos_Stats_Edit.putFloat(Integer.toString(0),totalDistance);
	//we calculate top speed
	Pos_Stats_Alt_Edit.putFloat(Integer.toString(0),topSpeed(loc.getSpeed()));
	
	// Each editor commits separately, so a failure partway through can leave the files with
	// different indexes.
	Pos_Stats_Cal_Edit.commit();
	Pos_Stats_Edit.commit();
	Pos_Edit.commit();
	Pos_Stats_Dir_Edit.commit();
	Pos_Stats_Alt_Edit.commit();
	
	//varibales needed to calculate calaries
	this.previousTime=this.currentTime;
		

 }

/**
 * Calories equal MET times 3.5 times weight in kg divided by 200 per minute, so running at 8 METs
 * for 60 s at 70 kg gives 8*3.5*70/200 = 9.8.
 */
public float CalculateCaloriesBurntNow(){
	// 999 is the default that saveGPSPoint skips: with no earlier fix there is nothing to burn yet.
	float calories=999;
	// sets up the physical oxygen needed to other activties like walking
	double mets=3.5;
	long time= CalculateElapsedTime();
	if(time!=0){
		// Time is given in seconds
		float timeF=(float)(time/1000.0);
		float calBurntPerMinute=(float) (this.getMEts()*mets*this.profileWeightKG/200.0);
		// convert the burn per minute to the elapsed seconds
		calories=timeF/60.0f*calBurntPerMinute;
		
	}
	return (calories);
	
	
	
}
/**
 * This returns 8.0, the run value, when the stored category matches no known name.
 */
public float getMEts(){
	// get category user currently is training in
	SharedPreferences Pos_List=act.getSharedPreferences(posit, 0);
	String category=Pos_List.getString(CATEGORY_TYPE, "run");
	for(int i=0;i<metsCat.size();i++){
		if(category.contains(metsCat.get(i))){
			// Get the ammount of oxygen needed by the category
			return(metsWeight.get(i));
		}
	}
	return (8.0f);
}
/**
 * This returns 0 when no earlier fix has been timed.
 */
public long CalculateElapsedTime(){
	long elapsedTime=0;
	//Check we have a valuable start time
	if(this.previousTime>0){
		
		elapsedTime=this.currentTime-this.previousTime;
	}
	// returns the valuable elapsed time other wise return 0 we will have to catch the 0 return it means there is no previous time yet as the start time has been reset
	return (elapsedTime);
}
public void calculateDistance(Location curr){
	
	if(this.prevLoc!= null){
		this.totalDistance+=curr.distanceTo(prevLoc);
	}
	
}
/**
 * The session maximum is seeded from the stored key "0" at each fix, so it carries across
 * restarts.
 */
private float topSpeed(float check){
	if(check>this.topSpeed){
		this.topSpeed=check;
	}
	return topSpeed;
}
public List<Location> getStats(){
	
	return (this.fullStats);
}

public int isLastPoint(){
		
	return (1);
}


public int Getcount(){
	
	return listindex;

}



}
