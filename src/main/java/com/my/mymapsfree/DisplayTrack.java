/*
 * Rebuilds map overlays for one track from a SharedPreferences store named after it: key "2" holds
 * the last key written, and coordinates sit as string pairs, latitude then longitude, from key 3
 * onward, with bearings kept in a second store named tName+"Direct". buildTrack and then
 * buildSecondTrack fill the activity's point array plus the item and ghost-arrow lists for a whole
 * saved track. addOverlay, addMyLocOverlay and buildTimedTrack instead read only the newest or the
 * next pair, for live or stepped display. Points from buildTrack, buildSecondTrack and addOverlay
 * pass through mileKmMarker, whose running distance in loc, markerDistance and miKMoverlays
 * persists across calls on the same instance.
 */
package com.my.mymapsfree;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.my.mysettings.SettingSaveLoader;
import com.my.services.CustomOverLay;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DisplayTrack {

	Overlay itemizedoverlay;
	overLayItem newPoint;
	MapView mapView;
	private android.R.string distanceID; 
	SharedPreferences savedTrack;
	private  int geoCount=0;
	private String tName;
	MapController mController;
	/**
	 * Next key buildTimedTrack reads; it starts at the first latitude key and grows by two per
	 * call.
	 */
	private int timeTrackCount=3;
	/**
	 * Copy-on-write lists, so callers iterating the getter results see a snapshot while a build
	 * keeps appending.
	 */
	private CopyOnWriteArrayList<overLayItem> mOverlays= new CopyOnWriteArrayList<overLayItem>();
	private CopyOnWriteArrayList<GhostArrowOverLay> mGhostOverlays= new CopyOnWriteArrayList<GhostArrowOverLay>();
	private Drawable markerf;
	private Location loc;
	private Location loc2;
	/**
	 * Metres walked since the last distance marker was placed.
	 */
	private float markerDistance;
	private int newMK=1;
	List<CustomOverLay> miKMoverlays= new ArrayList<CustomOverLay>(); 
	List<overLayItem> savedLiveTrail= new ArrayList<overLayItem>();
	private String finalUnit;
	String markerInterval;
	/**
	 * Marker spacing in metres, fixed by the constructor from unit and interval settings.
	 */
	private float miKMMarker;
	private String unitName;
	private SettingSaveLoader SaveLoader;
	// variables for saved tracks
	MymapsActivity copyClass;
	private int count;
	private static final int newindex=0;
	/**
	 * Key under which each track store keeps the last key written, which is the longitude key of
	 * the newest point.
	 */
	private static final int totalIndex=2;
	Double lat=null;
	Double longg=null;
	private static final String DIRECTION="Direct";
	SharedPreferences directionTrack;
	// variables for storing of recording code
	GeoPoint PrevPoint;
	ArrowOverLay myPoint;
	boolean isLoad;
	
	/**
	 * Marks the activity's thread as started and turns the saved unit and interval into a spacing:
	 * "KM" with "Full", "Half" or anything else gives 1000, 500 or 250 m, and any other unit gives
	 * 1609, 804.5 or 402.25 m.
	 */
	public DisplayTrack(MapView mapView, MymapsActivity copyClass,String name, boolean isLoad){
		
		//copy of mymapsActivtity so we can use the instance to access variables and methods
		this.copyClass=copyClass;
		this.mapView=mapView;
		this.SaveLoader=new SettingSaveLoader(copyClass);
		this.mController=this.mapView.getController();
		this.copyClass.isThreadStarted=true;
		this.tName=name;
		this.markerDistance=0.0f;
		this.markerf=copyClass.getResources().getDrawable(R.drawable.markerf);
		this.loc= new Location("loc");
		this.loc2= new Location("loc2");
		this.finalUnit=this.SaveLoader.getunit();
		this.markerInterval=SaveLoader.getMkrInterval();
		
		if (finalUnit.equalsIgnoreCase("KM")){
			
			if (markerInterval.equals("Full")){
				miKMMarker=1000.0f;
			}
			else if (markerInterval.equals("Half")){
				miKMMarker=500.0f;
			}
			else{
				miKMMarker=250.0f;
			}
			this.unitName=" Km ";
		}
		else{
			
			if (markerInterval.equals("Full")){
				miKMMarker=1609.0f;
			}
			else if (markerInterval.equals("Half")){
				miKMMarker=804.5f;
			}
			else{
				miKMMarker=402.25f;
			}
			this.unitName=" Mile ";
		}
		this.isLoad=isLoad;
	}


	/**
	 * Returns two overlays, a start flag on the first pair and a finish flag on the newest pair,
	 * or null when the store holds no count, so callers must check for null.
	 */
	public List<CustomOverLay> getFirstLastOverlay(){
		
		List<CustomOverLay> startFinish=new ArrayList<CustomOverLay>();
		Drawable finishLine=copyClass.getResources().getDrawable(R.drawable.lunapic_136166477121300_7);
		Drawable StartLineLine=copyClass.getResources().getDrawable(R.drawable.lunapic_136166477121300_17);
		Double lat;
		Double longg;
		
		geoCount=0;
		SharedPreferences savedTrack=copyClass.getSharedPreferences(tName,0);
		count=savedTrack.getInt(Integer.toString(totalIndex), 0);
		if(count>=1){
				// The i++ inside the body moves from the latitude key to the longitude key, so
				// this loop runs once, reading keys 3 and 4.
				for(int i=3; i<5; i++){	
					lat=Double.parseDouble(savedTrack.getString(Integer.toString(i),"none"));
					i++;
					longg=Double.parseDouble(savedTrack.getString(Integer.toString(i),"none"));
					GeoPoint point = new GeoPoint((int)(lat*1E6), (int)(longg*1E6));
					CustomOverLay StartOverLay = new CustomOverLay(StartLineLine, copyClass);
					StartOverLay.addOverlay(new OverlayItem(point,"Trail: "+tName,"Start"));
					startFinish.add(StartOverLay);
				}
				// Starts at count-1, the newest latitude; after the inner i++ reaches count, the
				// loop's own increment ends it after one pass.
				for(int i=count-1; i<=count; i++){	
					
					lat=Double.parseDouble(savedTrack.getString(Integer.toString(i),"none"));
					i++;
					longg=Double.parseDouble(savedTrack.getString(Integer.toString(i),"none"));
					GeoPoint point = new GeoPoint((int)(lat*1E6), (int)(longg*1E6));
					CustomOverLay FinishOverLay = new CustomOverLay(finishLine, copyClass);
					FinishOverLay.addOverlay(new OverlayItem(point,"Trail: "+tName,"Finish"));
					startFinish.add(FinishOverLay);
				}
				return(startFinish);
		}
		return null;
	}
	public void mileKmMarker(double lat, double longg){

		
		loc2.setLatitude(lat);
		loc2.setLongitude(longg);
		// A fresh Location has longitude 0, so the first point only seeds loc and adds no
		// distance.
		if(loc.getLongitude()!=0)
			this.markerDistance+=loc.distanceTo(loc2);
		if(this.markerDistance>=this.miKMMarker){
			lat=loc2.getLatitude();
			longg=loc2.getLongitude();
			GeoPoint p = new GeoPoint((int)(lat*1E6), (int)(longg*1E6));
			
			CustomOverLay Marker;
			Marker = new CustomOverLay(markerf,copyClass);
			if("DefaultStore".equals(tName)){
				Marker.addOverlay(new OverlayItem(p,"Trail: Current Workout",MkrIntervalCalc()+unitName+"Marker"));
			}
			else{
				Marker.addOverlay( new OverlayItem(p,"Trail: "+tName,MkrIntervalCalc()+unitName+"Marker"));
			}
			this.miKMoverlays.add(Marker);
			this.markerDistance=0.0f;
			this.newMK=1;
		}
		loc.setLatitude(lat);
		loc.setLongitude(longg);

	
	}
	/**
	 * Labels the next marker as (existing markers + 1) times the step; with "Half" and two markers
	 * already placed this gives "1.5".
	 */
	public String MkrIntervalCalc(){
		
		String length;

		if (markerInterval.equals("Full")){
			length= Double.toString((this.miKMoverlays.size()+1)*1.0);
		}
		else if (markerInterval.equals("Half")){
			length= Double.toString((this.miKMoverlays.size()+1)*0.5);
		}
		else{
			length= Double.toString((this.miKMoverlays.size()+1)*0.25);
		}
		return length;
		
	}

	public List<CustomOverLay> getMarkers(){
		return this.miKMoverlays;
	}
	
	/**
	 * Reads pair keys 3/4, 5/6 and so on up to count, and returns the index of the last point
	 * stored; with count 8 it reads three points and returns 2. Each point's bearing key is its
	 * index plus 3, matching how bearings are numbered when recorded.
	 */
	public int buildTrack(){
	
		this.geoCount=0;
		this.savedTrack=copyClass.getSharedPreferences(tName,0);
		this.directionTrack=copyClass.getSharedPreferences(tName+DisplayTrack.DIRECTION,0);
		count=savedTrack.getInt(Integer.toString(totalIndex), 0);
		int i=3;
		for( i=3; i<=count; i++){	

				this.lat=Double.parseDouble(savedTrack.getString(Integer.toString(i),"none"));// lat
				i++;
				this.longg=Double.parseDouble(savedTrack.getString(Integer.toString(i),"none"));// lon
				float direction=directionTrack.getFloat(Integer.toString(geoCount+3), 0);
				mileKmMarker(this.lat,this.longg);
				copyClass.point[geoCount] = new GeoPoint((int)(this.lat*1E6), (int)(this.longg*1E6));
				if(geoCount!=0){
					newPoint = new overLayItem(copyClass.point[geoCount],copyClass.point[geoCount-1],"Trail: "+tName,"You are at point: "+geoCount, copyClass);
				}
				else{
					newPoint = new overLayItem(copyClass.point[geoCount],null,"Trail: "+tName, "You are at point: "+geoCount, copyClass);
				}
				GhostArrowOverLay pointDir= new GhostArrowOverLay(copyClass.point[geoCount],direction,copyClass);
				mGhostOverlays.add(pointDir);
				mOverlays.add(newPoint);
				geoCount++;	
				// Stops after index 250, the 251st point, and flags the activity so
				// buildSecondTrack can carry on from index 251.
				if(geoCount>250){
					copyClass.isFirstBuildFull=true;
					break;
				}
		}
		
    	// geoCount already points past the last point, so the pre-decrement returns the last index
    	// filled.
    	return (--geoCount);
	}
	/**
	 * Clears only the point items; ghost arrows, markers and the live trail keep their entries.
	 */
	public void clearMOverlays(){
		
		this.mOverlays.clear();
	
	}
	/**
	 * Continues after buildTrack, starting at point number 251, whose latitude and longitude keys
	 * are 505 and 506.
	 */
	public int buildSecondTrack(){
		

		// Point 251's latitude is at key 505, so the pairs read from there are written from slot
		// 251 onward, each point in its own slot.
		geoCount=251;
		this.directionTrack=copyClass.getSharedPreferences(tName+DisplayTrack.DIRECTION,0);
		this.savedTrack=copyClass.getSharedPreferences(tName,0);
		count=savedTrack.getInt(Integer.toString(totalIndex), 0);
		int i=505;
		for( i=505; i<=count; i++){	

				Double lat=Double.parseDouble(savedTrack.getString(Integer.toString(i),"none"));// lat
				// For point 251 this reads bearing key 254, the same index-plus-3 rule buildTrack
				// uses.
				float direction=directionTrack.getFloat(Integer.toString(geoCount+3), 0);
				i++;
				Double longg=Double.parseDouble(savedTrack.getString(Integer.toString(i),"none"));// lon
				mileKmMarker(lat,longg);
				copyClass.point[geoCount] = new GeoPoint((int)(lat*1E6), (int)(longg*1E6));
				if(geoCount!=0){
					newPoint = new overLayItem(copyClass.point[geoCount],copyClass.point[geoCount-1],"Trail: "+tName,"You are at point: "+geoCount, copyClass);
				}
				else{
					newPoint = new overLayItem(copyClass.point[geoCount],null,"Trail: "+tName, "You are at point: "+geoCount, copyClass);
				}
				GhostArrowOverLay pointDir= new GhostArrowOverLay(copyClass.point[geoCount],direction,copyClass);
				mGhostOverlays.add(pointDir);
				mOverlays.add(newPoint);
				geoCount++;	
		}
		
    	return (--geoCount);
	}
	/**
	 * Appends the newest recorded pair to the live trail, linking it to the previous live point
	 * once at least two pairs exist. If a key is missing, parsing "none" throws and the catch
	 * supplies a fallback position before finally builds the item.
	 */
	public overLayItem addOverlay() {
		
	
		lat=null;
		longg=null;
		
		savedTrack=copyClass.getSharedPreferences(tName,0);
		// Starting one below the stored count lands on the newest latitude key; count then ends on
		// its longitude key.
		count=savedTrack.getInt(Integer.toString(totalIndex), 0) -1;
		try{
			 
		this.lat=Double.parseDouble(savedTrack.getString(Integer.toString(count),"none"));// lat
		count++;
		this.longg=Double.parseDouble(savedTrack.getString(Integer.toString(count),"none"));// lon
		mileKmMarker(this.lat,this.longg);
		}catch  (Exception e) {
			// Falls back to the previous live point, or to 0,0 as addMyLocOverlay does when there is none.
			GeoPoint last=(PrevPoint!=null)? PrevPoint : new GeoPoint(0, 0);
			this.lat=last.getLatitudeE6()/1E6;
			this.longg=last.getLongitudeE6()/1E6;

		}
		finally{
			
			GeoPoint point = new GeoPoint((int)(this.lat*1E6), (int)(this.longg*1E6));
			// The first pair ends at key 4 and the second at key 6, so a link to PrevPoint appears
			// from the second live point on.
			if(count>5){
				newPoint = new overLayItem(point, this.PrevPoint,"Trail: "+tName,"You are at point: "+geoCount,copyClass);
			}
			else{
				newPoint = new overLayItem(point,null,"Trail: "+tName, "You are at point: "+geoCount, copyClass);
			}
			// Remembered for the next call's link and for the catch fallback.
			PrevPoint = new GeoPoint((int)(this.lat*1E6), (int)(this.longg*1E6));
			this.savedLiveTrail.add(newPoint);
		}
		return(newPoint);
			
	}
	/**
	 * Builds the arrow for the newest recorded position, falling back to 0,0 when the newest pair
	 * cannot be read.
	 */
	public ArrowOverLay addMyLocOverlay() {
		
		
		Double lat=null;
		Double longg=null;
		
		SharedPreferences savedTrack=copyClass.getSharedPreferences(tName,0);
		this.count=savedTrack.getInt(Integer.toString(totalIndex), 0) -1;
		
		try{
			lat=Double.parseDouble(savedTrack.getString(Integer.toString(count),"none"));// lat
			count++;
			longg=Double.parseDouble(savedTrack.getString(Integer.toString(count),"none"));// lon
		}catch (Exception e){
		
			lat=0.0;
			longg=0.0;
		}
		finally{
			
			GeoPoint point = new GeoPoint((int)(lat*1E6), (int)(longg*1E6));
			// The second pair ends at key 6, so the labelled variant of the arrow is used only
			// from the third pair on.
			if(count>6){
				lat=Double.parseDouble(savedTrack.getString(Integer.toString(count-3),"none"));// lat
				longg=Double.parseDouble(savedTrack.getString(Integer.toString(count-2),"none"));// lon

				myPoint = new ArrowOverLay(point,"Trail: "+tName, "You are at point: "+geoCount,copyClass.getApplicationContext() );
			}
			else{
				myPoint = new ArrowOverLay(point,null, "Trail: "+tName, copyClass.getApplicationContext());
			}
			
		}
		return(myPoint);
			
	}
	/**
	 * Each call reads the next pair from timeTrackCount, so repeated calls step through the track
	 * one point at a time.
	 */
	public overLayItem buildTimedTrack() {

		geoCount=0;
		GeoPoint PrevPoint=null;
		SharedPreferences savedTrack=copyClass.getSharedPreferences(tName,0);
		count=savedTrack.getInt(Integer.toString(totalIndex), 0);
		//Do points
			Double lat=Double.parseDouble(savedTrack.getString(Integer.toString(timeTrackCount++),"none"));// lat
			Double longg=Double.parseDouble(savedTrack.getString(Integer.toString(timeTrackCount++),"none"));// lon
		   //Do mappoint
			GeoPoint point = new GeoPoint((int)(lat*1E6), (int)(longg*1E6));
			// After the second call timeTrackCount is 7, so keys 3 and 4, the pair before, become
			// the previous point; the first call has no previous point.
			if(timeTrackCount>6){
				lat=Double.parseDouble(savedTrack.getString(Integer.toString(timeTrackCount-4),"none"));// lat
				longg=Double.parseDouble(savedTrack.getString(Integer.toString(timeTrackCount-3),"none"));// lon
				PrevPoint= new GeoPoint((int)(lat*1E6), (int)(longg*1E6));
			}
			newPoint = new overLayItem(point, PrevPoint,"Trail: "+tName,"You are at point: "+geoCount,copyClass.getApplicationContext());
			geoCount++;
	
		return(newPoint);
			
	}
	public CopyOnWriteArrayList<overLayItem> getmOverlays(){
		
		return this.mOverlays;
	}
	public CopyOnWriteArrayList<GhostArrowOverLay> getmGhostOverlays(){
		return this.mGhostOverlays;
	}
	public Overlay getOverlays(){
		return this.itemizedoverlay;
	}
	
	/**
	 * Holds every item addOverlay has produced since the last ClearSavedLiveTrail call.
	 */
	public List<overLayItem> GetLiveTrail(){
		return savedLiveTrail;
	}
	public void ClearSavedLiveTrail(){
		savedLiveTrail.clear();
	}
}
