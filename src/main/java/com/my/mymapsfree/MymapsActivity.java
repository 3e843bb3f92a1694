/*
 * Runs the main map screen of a trail-tracking app: a map view, an ad banner, a lock button and a
 * menu that is shown both as a context menu and as an options menu. Menu choices go to a bound
 * CreateTrail service that records tracks and plays ghosts, and most service calls are guarded by
 * createTrailServiceBound. Results from the list screens decide whether to start tracking, start a
 * ghost or load a saved track. A loaded track is drawn by DisplayTrack in one or two AsyncTasks.
 * Tracks live in SharedPreferences files named from a track name plus suffixes, and NameKeyStore
 * indexes the saved names. MenuController remembers the last action so the menus can show only the
 * items that fit the current state.
 */
package com.my.mymapsfree;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.my.myghostfeatures.MyLocationPoint;
import com.my.myghostfeatures.MyTimer;
import com.my.mysettings.SavedList;
import com.my.mysettings.SettingSaveLoader;
import com.my.services.CustomOverLay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MymapsActivity extends MapActivity implements Serializable  {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Title and message pairs for the name-entry dialog; savePath passes the save pair to
	 * saveorloadpopup.
	 */
	public static final String loadtitle = "Load";
	public static final String loadmessage = "Please enter the name of the trail to load";
	public static final String savetitle = "Save";
	public static final String savemessage = "Please enter the name of the new trail";
	/**
	 * SharedPreferences file names of the live, unsaved track and its timed, stats, direction,
	 * profile and calorie stores; ClearActiveTrack points activeTrack and activeTimedTrack back at
	 * the first two.
	 */
	public static final String posit = "DefaultStore";
	public static final String positTime = "DefaultStoreTimed";
	public static final String positStats = "DefaultStoreStats";
	public static final String positDirection = "DefaultStoreDirection";
	public static final String positProfile = "DefaultProfile";
	public static final String positCalories = "DefaultCalories";
	/**
	 * Suffixes appended to a track name to name its companion stores, so a trail saved as "trail1"
	 * keeps its stats in "trail1Stats" and its times in "trail1Timed".
	 */
	public static final String STATS = "Stats";
	public static final String CALORIES = "CCalories";
	public static final String ALTSTATS = "AltStats";
	public static final String TIMED = "Timed";
	private static final String CATEGORY_TYPE = "TrailType";
	private static final String DIRECTION = "Direct";
	/**
	 * File of the saved-name index: key "2" is a running save count, key "1" the next free name
	 * slot and key "3" the live track name. Saved names occupy slots from 4 upward, and
	 * findPathName relies on that.
	 */
	public static final String NameKeyStore = "NameKeyStore";
	/**
	 * Trail type values; copyTrack falls back to CATEGORY_RUN when a track has no stored type.
	 */
	public static final String CATEGORY_BIKE = "bike";
	public static final String CATEGORY_ROLLER_BLADE = "rollerblade";
	public static final String CATEGORY_WALK = "walk";
	public static final String CATEGORY_RUN = "run";
	public static final String CATEGORY_SKIING = "skiing";
	/**
	 * Raw live speed and altitude stores; ClearPath wipes both, and SaveGPSList copies the
	 * altitude one.
	 */
	public static final String positFullSpeedStats = "DefaultFullSpeedRawStats";
	public static final String positFullAltitudeStats = "DefaultFullAltitudeRawStats";
	

	/**
	 * Seed for the save count written on first run.
	 */
	public static final int prefInit = 1;
	/**
	 * Used as preference keys through Integer.toString, so they become "1" and "2" in both the
	 * name index and every track store. In a track store, key "2" holds the last sample index.
	 */
	final static public int NEW_LAT_INDEX = 1;
	final static public int TOTAL_GPS_COUNT = 2;
	/**
	 * Sizes the point and overlay arrays; copyTrack also uses its negative as the default for the
	 * key-"0" value.
	 */
	public static final int MAX_OVERPOINTS = 5000;
	
	//index defines
	public static final int INDEX_ZERO = 0;
	/**
	 * Reused as list positions for the start and finish markers, as copyTrack mode selectors and
	 * as preference keys.
	 */
	public static final int INDEX_ONE = 1;
	public static final int INDEX_TWO = 2;
	public static final int INDEX_THREE = 3;
	public static final int INDEX_FOUR = 4;
	
	private AdView adView;
	/**
	 * Application context kept statically so getAppContext works from code that has no Context; it
	 * stays null until the first onCreate runs.
	 */
	private static Context context;
	public StartGPSEngine GPSControl;
	private ToggleButton streetToggle;
	private ImageButton lock_btn, menu_btn;
	

	Intent CreateTrailintent;
    /**
     * Records what the next lock press will do, not whether the controls are locked now; see
     * onlockbtn.
     */
    private boolean lockall = false;
	public boolean isThreadStarted = false;
	
	private EditText liveCalories;
	private TextView liveDist, liveTime;
	private Menu menuRef;
	private Bitmap arrow;
	public boolean isFirstBuildFull, isSecondBuildFull, newgps = false;
	public MyLocationPoint myLocation;
	private String activeTrack, activeTimedTrack;
	/**
	 * Only previousGeoCount starts at 1, while currGeoCount starts at 0. The map tasks bump
	 * currGeoCount once per drawn batch and reset previousGeoCount from the max-points setting.
	 */
	public int currGeoCount, previousGeoCount = 1;
	/**
	 * isLoadGhost is 0 for a plain load and 1 when the chosen track is to be raced as a ghost.
	 * killGhost is 1 to stop a ghost and 0 to let it run, and it is passed to the service as is.
	 */
	private int isLoadGhost, killGhost;
	TimeKeeper tKeeper;
	MyTimer myTimer;
	TextView myTimeText;
	public String saveLoadStoreName;
	Overlay overlay;
	public MapView mapViewCopy;
	public MyLocationOverlay myLocationOverlay;
	SettingSaveLoader savedSetting;
	SavedList savedList;
	private DisplayTrack display;
	public GetGPS GPSEngine;
	String finalTime;
	/**
	 * Filled by the service's ReloadPoints when the activity reattaches to a running service.
	 */
	public  List<overLayItem> RecoveredPoints = new ArrayList<overLayItem>();
	/**
	 * point is replaced by clearMap, and asyncMapUpdate centres the map on its first entry.
	 */
	GeoPoint[] point = new GeoPoint[MAX_OVERPOINTS];
	OverlayItem[] overlayitem = new OverlayItem[MAX_OVERPOINTS];
	
	GeoPoint[] secondPointHolder = new GeoPoint[MAX_OVERPOINTS];
	OverlayItem[] secondOverlayitemHolder = new OverlayItem[MAX_OVERPOINTS];
	
	GeoPoint[] finalPointHolder = new GeoPoint[MAX_OVERPOINTS];
	OverlayItem[] finalOverlayitemHolder = new OverlayItem[MAX_OVERPOINTS];
	/**
	 * currentState stays null until the first createSendMenuState, which is how both menu builders
	 * tell that no state has been recorded yet.
	 */
	MenuController MenuStateFactory = new MenuController();
	CreateTrail createTrailService;
	/**
	 * volatile because RebuildBindChecker polls it on a worker thread while onServiceConnected
	 * sets it on the main thread; without it the loop might never see the change.
	 */
	volatile boolean createTrailServiceBound = false;
	public boolean isGhostStarted = false;
	
	/**
	 * Runs on a worker thread when the service was already running. isMyServiceRunning has already
	 * issued the bind, so this waits until onServiceConnected sets the flag. It then runs a
	 * Looper on this thread for service callbacks, and loop() does not return until that Looper
	 * quits.
	 */
	private Runnable RebuildBindChecker = new Runnable() {
		public void run() {
			
			// Sleeps between checks rather than spinning at full CPU until onServiceConnected.
			while(createTrailServiceBound ==false){
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {e.printStackTrace();}
			};
					
			if(createTrailServiceBound){
			// A Looper must be prepared on this worker thread before loop() can run here.
			Looper.prepare();
			// Hands the activity to the service before the points are reloaded.
			createTrailService.getmain(MymapsActivity.this);
            RecoverOverlays();
            Looper.loop();
            // Reached only after loop() returns.
            Looper.myLooper().quit();
			}
		}
	};
	
	/** Called when the activity is first created. */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before anything else so getAppContext is usable from here on.
		context = getApplicationContext();
        setContentView(R.layout.main); 
        // Must run before the views are used, because it sets activeTrack and activeTimedTrack,
        // which the menu handlers read. It also opens the splash screen and, on first run, the
        // profile screen.
        initStorage();
        liveDist = (EditText) findViewById(R.id.liveDist_tbox);
	   	liveTime = (EditText) findViewById(R.id.liveTime_tbox);
	   	liveCalories = (EditText) findViewById(R.id.txt_Livecalories);
	   	isGhostStarted = false;
	    mapViewCopy = (MapView) findViewById(R.id.mapview);
	 	streetToggle = (ToggleButton) findViewById(R.id.toggleButton1);
	   	myTimeText = (TextView) findViewById(R.id.LicenseInfo_txt);
		// Created before any resetTime call, since resetTime reads the timer.
		myTimer = new MyTimer();
		//create admob
		createDisplayAdmob();
        myLocationOverlay = new MyLocationOverlay(MymapsActivity.this, mapViewCopy);
        arrow = BitmapFactory.decodeResource(getResources(), R.drawable.lunapic_135616900867588_6);
        myLocation = new MyLocationPoint(MymapsActivity.this, mapViewCopy, arrow);
       
        // The same intent is used to start, bind and stop the service, so all three target one
        // component.
        CreateTrailintent = new Intent(MymapsActivity.this, CreateTrail.class);	
        mapViewCopy.setBuiltInZoomControls(false);
        mapViewCopy.setSatellite(false);
        menu_btn = (ImageButton) findViewById(R.id.menu_btn);
        lock_btn = (ImageButton) findViewById(R.id.lockbtn);
        lock_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onlockbtn();
				}
        });
        
        // Lets openContextMenu(menu_btn) show the menu built in onCreateContextMenu.
        registerForContextMenu(menu_btn);
       
        //either binds to exsiting vesion if service is running already or creates a new version
        
        if(isMyServiceRunning()==false){
      	   // startService keeps the service alive after the activity unbinds, and BindTrailing
      	   // then binds with auto-create. In this path RecoverOverlays is not called.
      	   startService(CreateTrailintent);
      	   BindTrailing();
        } else { 
      	   // isMyServiceRunning has already bound in this branch, so the worker only waits for the
      	   // connection and then restores the track overlays.
      	   new Thread(RebuildBindChecker).start(); }
               
	}
	
	/**
	 * Builds the ad banner in code, bottom-aligned and centred in MapRelativeLay. onPause,
	 * onResume and onDestroy all call adView, so this must run in onCreate.
	 */
	@SuppressWarnings("deprecation")
	private void createDisplayAdmob() {
			
	    // Create the adView
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.BANNER);
	    RelativeLayout.LayoutParams params;
	    RelativeLayout layout = (RelativeLayout)findViewById(R.id.MapRelativeLay);
	    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        
	    // Add the adView to it
	    adView.setLayoutParams(params);
	     layout.addView(adView);
	 
	    // Initiate a generic request to load it with an ad
	    AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
	}
	
	
	/**
	 * Returns null if no MymapsActivity has been created in this process yet.
	 */
	public static Context getAppContext(){
        return MymapsActivity.context;
    }
    
    /**
     * The flag is flipped after it is acted on. Starting from false, the first press enables the
     * controls and shows the unlock icon, and the second press disables them and shows the lock
     * icon.
     */
    public void onlockbtn(){
        if(lockall==true){
        	menu_btn.setEnabled(false); 
            streetToggle.setEnabled(false);
           	lock_btn.setImageResource(R.drawable.lock1);
            } else {
            	menu_btn.setEnabled(true); 
                streetToggle.setEnabled(true); 
                lock_btn.setImageResource(R.drawable.unlock1);
            }
        lockall = !lockall;
       }
    
	/**
	 * Opens the same context menu that the hardware menu key opens in onKeyDown.
	 */
	public void onOpenMenu(View v){
		openContextMenu(menu_btn);
	}
	
				
		/**
		 * Rebuilt every time the menu opens, so item visibility always follows the latest
		 * MenuController state.
		 */
		@Override
		public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
				menu.clear();
				menuRef = menu;
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.contextmenu, menu);
				List<Integer> buttons = null;
				int count = 0;
				 //use saved state to control button views at creation
				  if (MenuStateFactory.currentState == null){
				      // With no recorded action, the state is seeded from the service, for example
				      // after the activity is recreated while tracking runs.
				      if (createTrailServiceBound){
				          MenuStateFactory.createSendMenuState(createTrailService.getServiceState());
				          buttons = MenuStateFactory.getCurrentState();
				      }
				  } else {
				      buttons = MenuStateFactory.getCurrentState();
				  }
				  // When there is no saved menu state and the service is unbound, buttons stays
				  // null and the menu shows every item. Entry i sets item i, so the list length
				  // must not exceed the menu's item count, and 1 means shown.
				  if (buttons != null)
				  for (int i : buttons) {
					  if(i ==1){
						  menu.getItem(count).setVisible(true);
						  menu.getItem(count).setEnabled(true);
						  count++;
					  } else {
						  menu.getItem(count).setVisible(false); 
						  menu.getItem(count).setEnabled(false);
						  count++;
					  }
				  }
			}

		/**
		 * Each case does its work and then records the action in MenuStateFactory, so the next
		 * menu shows the items that fit.
		 */
		public boolean onContextItemSelected(MenuItem item) { 
				switch (item.getItemId()) {
				// Clears the live track and timer and opens the activity list with request 1.
				// Tracking starts only when that list returns the start value to onActivityResult.
				case R.id.Start_GPS:
					ClearPath();
					resetTime();
					final Intent intent = new Intent();
					intent.setClassName("com.my.mymapsfree","com.my.mymapsfree.ListViewActivity");
					final int Code = 1;
					startActivityForResult(intent, Code);
					break;
					
				// false asks the service for a plain stop, unlike the true passed on exit.
				case R.id.Stop_GPS:
					if(createTrailServiceBound){createTrailService.StopTracking(false);}
					myTimer.stopTimer();
					MenuStateFactory.createSendMenuState("Stop_GPS");
					break;
					
				// Order matters here: stop tracking and location, mark the ghost as killed, then
				// unbind before stopService. A service with an auto-create binding is not
				// destroyed while that binding exists.
				case (R.id.Exit_App): 
					killGhost = 1;
					if(createTrailServiceBound){
						createTrailService.StopTracking(true);
						createTrailService.stopMyLocation();
						createTrailService.setKillGhost(killGhost);
					UnBindTrailing();	
					stopService(CreateTrailintent); }
					finish();
					break;
					
				case (R.id.Save_Path): 
					savePath();
					MenuStateFactory.createSendMenuState("Save_Path");
					break;
					
				// isLoadGhost 0 makes onActivityResult draw the chosen track instead of starting a
				// ghost.
				case (R.id.Load_Path):
					isLoadGhost = 0;
					final Intent loadIntent = new Intent();
					loadIntent.setClassName("com.my.mymapsfree","com.my.mymapsfree.LoadListViewActivity");
					final int requestCode = 1;
					startActivityForResult(loadIntent, requestCode);		
					break;
					
				case (R.id.Clear_Path):
					ClearPath();
					ClearActiveTrack();
					resetTime();
					MenuStateFactory.createSendMenuState("Clear_Path");
					break;
					
				case (R.id.Settings):
					Intent intentsettings = new Intent();
					intentsettings.setClassName("com.my.mymapsfree","com.my.mymapsfree.MySettings");
					startActivity(intentsettings);
					MenuStateFactory.createSendMenuState("Settings");
					break;
					
				// The ghost flow has two steps. Request 1 returns a track name and, because
				// isLoadGhost is 1, onActivityResult then opens the activity list as request 2,
				// whose start value begins the ghost. isLoadGhost is set even when the service is
				// unbound, but no list opens in that case.
				case (R.id.Start_Ghost):
					isLoadGhost = 1;
					if(createTrailServiceBound){createTrailService.getmain(MymapsActivity.this);
					resetTime();
					killGhost = 0;
					final Intent ghostIntent = new Intent();
					ghostIntent.setClassName("com.my.mymapsfree","com.my.mymapsfree.LoadListViewActivity");
					final int rCode = 1;
					startActivityForResult(ghostIntent, rCode);		
					}
					break;
				
				// Stops the ghost and then offers to save the live track if it has enough samples;
				// see stopGhostSave.
				case (R.id.Stop_Ghost):
					killGhost = 1;
					if (createTrailServiceBound){
					createTrailService.stopGhost(killGhost);
					stopGhostSave();}
					MenuStateFactory.createSendMenuState("Stop_Ghost");
					break;
					
				// Opens stats only when a track other than the live one is active. Otherwise it
				// asks the user to load one first through the same request-1 list used by Load.
				case (R.id.Stats):
					if(activeTrack!=posit){
					Intent statsIntent = new Intent();
					statsIntent.setClassName("com.my.mymapsfree","com.my.mymapsfree.MyStatsActivity");
					statsIntent.putExtra("activePath", activeTrack+STATS);
					startActivity(statsIntent);}
					else{
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.StartsLoadFirst1), Toast.LENGTH_LONG).show();
					final Intent statsLoadIntent = new Intent();
					statsLoadIntent.setClassName("com.my.mymapsfree","com.my.mymapsfree.LoadListViewActivity");
					final int rCode = 1;
					startActivityForResult(statsLoadIntent, rCode);
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.StartsLoadFirst2), Toast.LENGTH_LONG).show();}
					MenuStateFactory.createSendMenuState("Stats");
					break;
				// Opens the store page through ACTION_VIEW, so any installed handler for the link
				// can take it.
				case (R.id.Play_Store):
					Intent googleintent = new Intent(Intent.ACTION_VIEW);
					googleintent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.my.mymaps"));
					startActivity(googleintent);
					break;
					
				// Ids not handled here fall through to the options-item handler.
				default:
					return super.onOptionsItemSelected(item);
				
				}
				return true;
			}
		
		/**
		 * Shows a cancellable alert with two messages joined by a line break; the positive button
		 * opens the app's store page.
		 */
		public void ghostResultMessage(String msgOne, String msgTwo){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(getResources().getString(R.string.AppAlertTitle));
			alertDialogBuilder
				.setMessage(msgOne+"\n"+msgTwo)
				.setCancelable(true)
				.setNegativeButton("Close",new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1) {
						
					arg0.cancel();
					}
				})
				.setPositiveButton("Google Play",new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface arg0, int arg1) {
						
					Intent googleintent = new Intent(Intent.ACTION_VIEW);
					googleintent.setData(Uri.parse("market://details?id=com.my.mymaps"));
					startActivity(googleintent);
					
					
				}			
					
				});
			AlertDialog alertDialog = alertDialogBuilder.create();
			 
			// show alert
			alertDialog.show();
			}
			
		/**
		 * Besides answering, it binds to the service with flags 0 when it finds it. Flags 0 never
		 * create the service, and onServiceConnected later sets the bound flag.
		 */
		private boolean isMyServiceRunning() {
			    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			        if (CreateTrail.class.getName().equals(service.service.getClassName())) { 
			            bindService(CreateTrailintent, mConnection, 0);
			        	return true;
			        }
			    }
			    return false;
			}
		
		/**
		 * The cast assumes the service returns a CreateTrail.LocalBinder from onBind, which only
		 * works within the same process.
		 */
		private ServiceConnection mConnection = new ServiceConnection() {
			
			public void onServiceConnected(ComponentName className, IBinder service) {
			    // Bound to CreateTrail, cast the IBinder and get the service instance
			    CreateTrail.LocalBinder binder = (CreateTrail.LocalBinder) service;
			    createTrailService = binder.getService();
			    createTrailServiceBound = true;
			}
			
			@Override
			public void onServiceDisconnected(ComponentName arg0) {
				// Only the flag is cleared; createTrailService keeps pointing at the old instance,
				// so every use must check the flag first.
				createTrailServiceBound = false;
			}
		};
		
		/**
		 * Returns true, consuming the event, for the menu and back keys.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        boolean res = true;
	        if (keyCode == KeyEvent.KEYCODE_MENU) {
	                openContextMenu(menu_btn);
	        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
	                // Sends the task to the background instead of finishing, so the activity and
	                // its binding survive a back press.
	                moveTaskToBack(true);
	        } else if (keyCode != KeyEvent.KEYCODE_MENU) {
	                res = super.onKeyDown(keyCode, event);
	        }
	        return res;
	}
	
	/** Runnables for background threads**/
	private Runnable resetTimeDist= new Runnable() {
		
		// Runs on a new thread but touches no views itself; it posts the reset to the main looper
		// because views may only be changed on the UI thread.
		public void run() {
			Handler resetTime = new Handler(Looper.getMainLooper());
        	resetTime.post(new Runnable() {
             	@Override
             	public void run() {
             		liveDist.setText(getApplicationContext().getResources().getString(R.string.DefaultDistance));
            		liveTime.setText(getApplicationContext().getResources().getString(R.string.DefaultTime));
            		liveCalories.setText(getApplicationContext().getResources().getString(R.string.CaloriesDefault));
             	}
             });
        }
	};
	
	private Runnable setLoadTimeDist= new Runnable() {
		
		public void run() {
			Handler setTime = new Handler(Looper.getMainLooper());
        	setTime.post(new Runnable() {
             	@Override
             	public void run() {
             		// activeTrack is read when the post runs on the main thread, so it shows
             		// whichever track is active then, not when the thread started.
             		UIRefresh refresh = new UIRefresh(activeTrack, getApplicationContext());
             		liveDist.setText("Distance: "+ refresh.GetLoadTotalDistance());
            		liveTime.setText("Time: "+ refresh.GetLoadTotalTime());
            		liveCalories.setText(getApplicationContext().getResources().getString(R.string.calShort)+ ": "+ refresh.GetLoadTotalCalories());
             	}
             });
        }
	};
	
	private Runnable RecoverPoints = new Runnable() {

		public void run() {
			// recover the active track
			activeTrack = createTrailService.getActiveTrack();
			// Rebuilds the start and finish markers for the recovered track; positions 0 and 1 of
			// firstLast are those two overlays.
			DisplayTrack timedTrack = new DisplayTrack(mapViewCopy, MymapsActivity.this, activeTrack, false);
			List<CustomOverLay> firstLast = timedTrack.getFirstLastOverlay();
			mapViewCopy.getOverlays().add(firstLast.get(INDEX_ZERO));
			mapViewCopy.getOverlays().add(firstLast.get(INDEX_ONE));
			mapViewCopy.invalidate();

			// Recovered points go on after the markers. This Runnable is run through runOnUiThread
			// because it changes the map's overlay list.
			mapViewCopy.getOverlays().addAll(RecoveredPoints);
			mapViewCopy.postInvalidate();
		}
	};
	
	
    /**
     * Reattaches a running track's points to the map after the activity is recreated. Overlays are
     * added on the main thread only when points exist. Unlike the block above, the check below
     * assumes the service is bound.
     */
    public void RecoverOverlays(){
    	if(createTrailServiceBound){
    	RecoveredPoints = createTrailService.ReloadPoints();
		if(!RecoveredPoints.isEmpty()){
			runOnUiThread(RecoverPoints);
			}
    	}
    	// restart my location if it was running
    	if(createTrailService.ismylocationstarted){
 		createTrailService.PrepMyLocation();
 		createTrailService.startMyLocation();} 
    }
    
    /**
     * BIND_AUTO_CREATE creates the service if needed, unlike the flags-0 bind in
     * isMyServiceRunning.
     */
    public void BindTrailing() {
    	bindService(CreateTrailintent, mConnection, Context.BIND_AUTO_CREATE);
    }
    
    public void UnBindTrailing(){
    	if(createTrailServiceBound){
    	// Guarded because unbindService on a connection that is not bound throws
    	// IllegalArgumentException.
    	unbindService(mConnection);
    	createTrailServiceBound = false;} 
    }
    
    /**
     * Ends a ghost run: records Stop_Ghost, then, if bound, stops the ghost and tracking. Unlike
     * the Stop_Ghost menu item it offers no save dialog.
     */
    public void CompleteKillGhost(){
    	killGhost = 1;
    	MenuStateFactory.createSendMenuState("Stop_Ghost");
		if(createTrailServiceBound){
		createTrailService.stopGhost(killGhost);
		stopTrackingAndSave();
		}
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	}

	/**
	 * MapActivity requires this override; no route is shown.
	 */
	protected boolean isRouteDisplayed() {
		//required to override    
		return false;
	}
	
	/**
	 * Inflates the options menu; onPrepareOptionsMenu rebuilds it before each display anyway.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuRef = menu;
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.appmenu, menu);
		return true;
	}
	
	/**
	 * Unbinds without stopping the service, so tracking carries on and the next onCreate finds the
	 * service running and rebinds through RebuildBindChecker.
	 */
	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
		UnBindTrailing();
		
	}
	
	@Override
	public void onNewIntent(Intent arg0) {
    	super.onNewIntent(arg0);
    }

	@Override
	protected void onPause() {
	    adView.pause();
	    super.onPause();
	}
	
	/** Called when you resume activity. */
	@Override
	protected void onResume() {
	    adView.resume();
	    super.onResume();
	 }
	
	
	 @Override
	    public boolean onKeyUp(int keyCode, KeyEvent event) {
	        
	         return super.onKeyUp(keyCode, event);
	    }
	         
	    
	    
	    @Override
	    public boolean onMenuOpened(int featureId, Menu menu) {
	            
	            return super.onMenuOpened(featureId, menu);
	    }
	    
		
	/**
	 * Mirrors onCreateContextMenu for the options menu, clearing and re-inflating it each time so
	 * item visibility follows the current state.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		menuRef = menu;
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.appmenu, menu);
		List<Integer> buttons = null;
		int count = 0;
		//use saved state to control button viewsat creation
		if (MenuStateFactory.currentState == null){
		  if (createTrailServiceBound){
		    MenuStateFactory.createSendMenuState(createTrailService.getServiceState());
		    buttons = MenuStateFactory.getCurrentState();
		  }
		} else {
		  buttons = MenuStateFactory.getCurrentState();
		}
		  // Same mapping as the context menu: entry i controls item i, and 1 means shown and
		  // enabled. With no state yet (service unbound), every item shows.
		  if (buttons != null)
		  for (int i : buttons) {
			  if(i ==1){
				  menu.getItem(count).setVisible(true);
				  menu.getItem(count).setEnabled(true);
				  count++;
			  } else {
				  menu.getItem(count).setVisible(false); 
				  menu.getItem(count).setEnabled(false);
				  count++;
			  }
		 }
		
		// On Honeycomb and later it also asks the platform to rebuild the action-bar menu.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			invalidateOptionsMenu();
		}
			return true;
		}
	
	/**
	 * Opens the splash screen on every start. A missing key "2" in NameKeyStore (default -1) marks
	 * the first run.
	 */
	public void initStorage(){
		Intent passActions = new Intent();
		Intent profile = new Intent();
		profile.setClassName("com.my.mymapsfree","com.my.mymapsfree.MagnitisSplash");
		startActivity(profile);
		SharedPreferences Default_Store = getSharedPreferences(NameKeyStore, 0);
   	 	// On first run this stays -1 and triggers the seeding below; afterwards it holds the save
   	 	// count.
   	 	int firstTimeSetUp = Default_Store.getInt(Integer.toString(TOTAL_GPS_COUNT), -1);
	
		savedSetting = new SettingSaveLoader(MymapsActivity.this);
		tKeeper = new TimeKeeper(positTime, MymapsActivity.this);
		isFirstBuildFull = false; 
		isSecondBuildFull = false;
		activeTrack = posit;
		activeTimedTrack = positTime;
		
		// First run opens the profile screen and seeds the index. After commit NameKeyStore holds
		// "2"=1, "1"=4 and "3"="DefaultStore".
		if(firstTimeSetUp == -1){
			//initial store
			
			passActions.setClassName("com.my.mymapsfree","com.my.mymapsfree.MyProfile");
			startActivity(passActions);
			SharedPreferences.Editor Default_Store_Edit = Default_Store.edit();
			Default_Store_Edit.putInt(Integer.toString(TOTAL_GPS_COUNT), prefInit);
			Default_Store_Edit.putInt(Integer.toString(NEW_LAT_INDEX), NEW_LAT_INDEX+INDEX_THREE);
			Default_Store_Edit.putString(Integer.toString(INDEX_THREE), posit); //default initial name
			Default_Store_Edit.commit();
			currGeoCount = 0;
		}
		
	}

	
/**
 * Turns the live track into a saved one named saveLoadStoreName. Each live store is copied into a
 * new store with the matching suffix, the name is added to NameKeyStore, and then the live stores
 * are cleared. All copies are committed before the clears, so the data exists in the new stores
 * before the live ones are emptied.
 */
public void SaveGPSList()
   {	 
		int totalNameCount = 2;
		
		String NewPath = saveLoadStoreName;
		
		SharedPreferences Pos_count = getSharedPreferences(NameKeyStore, 0);
   	 	// The live track name comes from key "3" of the name index, which initStorage sets to
   	 	// posit.
   	 	String original = Pos_count.getString(Integer.toString(INDEX_THREE), "Empty");
		SharedPreferences Original_Store = getSharedPreferences(original, 0);
		SharedPreferences.Editor Edit_Original_Store = Original_Store.edit();
		
		//new store full stats
		SharedPreferences Full_Stats_Store = getSharedPreferences(positStats, 0);
    	SharedPreferences.Editor Edit_Full_Stats_Store = Full_Stats_Store.edit();
    	
    	SharedPreferences Full_Direction_Store = getSharedPreferences(positDirection, 0);
    	SharedPreferences.Editor Edit_Direction_Store = Full_Direction_Store.edit();
    	
    	SharedPreferences Full_Alt_Stats_Store = getSharedPreferences(positFullAltitudeStats, 0);
    	SharedPreferences.Editor Edit_Full_Alt_Stats_Store = Full_Alt_Stats_Store.edit();
    	
    	// The calorie and timed source stores are named from the live track name, while stats,
    	// altitude and direction use fixed live-store names.
    	SharedPreferences Full_List_Calories = getSharedPreferences(original+CALORIES, 0);
    	SharedPreferences.Editor Edit_Full_Stats_Cal_Edit = Full_List_Calories.edit();
    	
    	SharedPreferences Original_Timed_Store = getSharedPreferences(original+TIMED, 0);
		SharedPreferences.Editor Edit_Original_Timed_Store = Original_Timed_Store.edit();
		
		// Target stores are created by name, so saving over an existing name writes into that
		// name's existing stores.
		SharedPreferences New_Store = getSharedPreferences(NewPath, 0);
   		SharedPreferences.Editor New_Store_Edit = New_Store.edit();
   		
   		SharedPreferences New_Timed_Store = getSharedPreferences(NewPath+TIMED, 0);
		SharedPreferences.Editor New_Timed_Store_Edit = New_Timed_Store.edit();
		
		SharedPreferences New_Direct_Store = getSharedPreferences(NewPath+DIRECTION, 0);
		SharedPreferences.Editor New_Timed_Store_Direct_Edit = New_Timed_Store.edit();
		
		//new store full stats
		SharedPreferences New_Stats_Store = getSharedPreferences(NewPath+STATS, 0);
    	SharedPreferences.Editor New_Stats_Store_Edit = New_Stats_Store.edit();
    	
    	//elev store full stats
    	SharedPreferences New_Alt_Stats_Store = getSharedPreferences(NewPath+ALTSTATS, 0);
    	SharedPreferences.Editor New_Alt_Stats_Store_Edit = New_Alt_Stats_Store.edit();
    	
    	SharedPreferences New_Cal_Stats_Store = getSharedPreferences(NewPath+CALORIES, 0);
    	SharedPreferences.Editor New_Cal_Stats_Store_Edit = New_Cal_Stats_Store.edit();
		
   		// Mode 0 copies lat/lon strings and the trail type, mode 1 the timestamps, mode 2 the
   		// stats floats, and mode 3 the altitude, calorie and direction floats.
   		New_Store_Edit = copyTrack(New_Store, Original_Store, INDEX_ZERO);
   		New_Store_Edit.commit();
   		
		New_Timed_Store_Edit = copyTrack(New_Timed_Store, Original_Timed_Store, INDEX_ONE);
		New_Timed_Store_Edit.commit();
		
		//new store full stats
		New_Stats_Store_Edit = copyTrack(New_Stats_Store, Full_Stats_Store, INDEX_TWO);
		New_Stats_Store_Edit.commit();
	
		//new elev full stats
		New_Alt_Stats_Store_Edit = copyTrack(New_Alt_Stats_Store, Full_Alt_Stats_Store, INDEX_THREE);
		New_Alt_Stats_Store_Edit.commit();
		
		// Calories and direction use mode 3 like altitude: float samples from key 3 up to and
		// including the last index, plus key "0".
		New_Cal_Stats_Store_Edit = copyTrack(New_Cal_Stats_Store, Full_List_Calories, INDEX_THREE);
		New_Cal_Stats_Store_Edit.commit();
		
		New_Timed_Store_Direct_Edit = copyTrack(New_Direct_Store, Full_Direction_Store, INDEX_THREE);
		New_Timed_Store_Direct_Edit.commit();
        
   		
   		SharedPreferences Default_Store = getSharedPreferences(NameKeyStore, 0);
   	   	SharedPreferences.Editor Default_Store_Edit = Default_Store.edit();
   	   	// Read before the new slot is written; the example below starts from the first-run values.
   	   	int savedCount = Default_Store.getInt(Integer.toString(totalNameCount), 0);
	   		/*---  Saves the data under a incrementing name. --*/
	   		// Each save writes a new name slot even if the same name was saved before, so
	   		// duplicate names take separate slots.
			
	   		int newNameIndex = Default_Store.getInt(Integer.toString(NEW_LAT_INDEX),0);
	   		// With slot "1" = 4 and count "2" = 1, the name goes into key "4", the next slot
	   		// becomes 5 and the count becomes 2.
	   		Default_Store_Edit.putString(Integer.toString(newNameIndex), NewPath);
	   		newNameIndex++;
	   		Default_Store_Edit.putInt(Integer.toString(totalNameCount), ++savedCount);
	   		Default_Store_Edit.putInt(Integer.toString(NEW_LAT_INDEX), newNameIndex);
	   		
	   		// The clears are only staged here and take effect with the commits below.
	   		Edit_Full_Stats_Store.clear(); 
	   		Edit_Full_Alt_Stats_Store.clear();
	   		Edit_Full_Stats_Cal_Edit.clear();
	   		Edit_Original_Store.clear();
	   		Edit_Original_Timed_Store.clear();
	   		Edit_Direction_Store.clear();
	   		
	   		// The name index is committed first, then each cleared live store.
	   		Default_Store_Edit.commit();
	   	   	Edit_Original_Store.commit();
	   	   	Edit_Full_Alt_Stats_Store.commit();
	   	    Edit_Original_Timed_Store.commit();
	   	 	Edit_Full_Stats_Store.commit();
	   	 	Edit_Direction_Store.commit();
	   	 	Edit_Full_Stats_Cal_Edit.commit();
	   	 
   } 

/**
 * Returns an uncommitted editor for New_Store, hence the lint suppression; the caller must commit.
 * The source's key "2" gives the last sample index, default 1, so a source without that key copies
 * no samples.
 */
@SuppressLint("CommitPrefEdits")
private SharedPreferences.Editor copyTrack(SharedPreferences New_Store, SharedPreferences Original_Store, int whatState){
	int count;
	float lat, lon;
	long time;
	int index = 0;
	SharedPreferences.Editor New_Store_Edit = New_Store.edit();
	count = Original_Store.getInt(Integer.toString(TOTAL_GPS_COUNT),1);
	
	//lat, lon saving process
	if(whatState == INDEX_ONE){
		//save the time
		for(index= 3; index<=count; index++){
		// Timestamps are longs stored under keys 3 through count inclusive; a missing key copies
		// as 0.
		time = Original_Store.getLong(Integer.toString(index),0);
		New_Store_Edit.putLong(Integer.toString(index), time);
		}
	} else if (whatState ==  INDEX_ZERO){
		
		//save the lat and lon
		for(index=NEW_LAT_INDEX+TOTAL_GPS_COUNT; index<=count; index++){
		// The extra increment makes each pass copy a pair of keys (index-1, index). With count 6
		// the passes copy keys 3 and 4, then 5 and 6, and the loop ends at 7. With count 5 the
		// second pass also copies key 6, which then gets the default "-1".
		index++;
		New_Store_Edit.putString(Integer.toString(index-1), Original_Store.getString(Integer.toString(index-1), "-1"));
   		New_Store_Edit.putString(Integer.toString(index), Original_Store.getString(Integer.toString(index), "-1")  );
  }
		// The trail type travels only with mode 0, the positional store.
		New_Store_Edit.putString(CATEGORY_TYPE, Original_Store.getString(CATEGORY_TYPE, CATEGORY_RUN) );
		
	} else if(whatState == INDEX_TWO){
		
		// Mode 2 stops before key count, unlike the inclusive loops of modes 1 and 3.
		for(index=3; index<count; index++){
		lat = Original_Store.getFloat(Integer.toString(index), 0);
		New_Store_Edit.putFloat(Integer.toString(index), lat);
		}
		// Key "0" holds a separate float copied as is, with -MAX_OVERPOINTS as its default.
		lon =  Original_Store.getFloat(Integer.toString(INDEX_ZERO), -MAX_OVERPOINTS);
		New_Store_Edit.putFloat(Integer.toString(INDEX_ZERO), lon);
		
	} else if(whatState == INDEX_THREE){
		
		// These stores keep their last index under "2", so key "count" holds the last sample.
		for(index=3; index<=count; index++){
		lat = Original_Store.getFloat(Integer.toString(index), 0);
		New_Store_Edit.putFloat(Integer.toString(index), lat);
		}
		lon =  Original_Store.getFloat(Integer.toString(INDEX_ZERO), -MAX_OVERPOINTS);
		New_Store_Edit.putFloat(Integer.toString(INDEX_ZERO), lon);//min elev
		
	}

	//index
	New_Store_Edit.putInt(Integer.toString(NEW_LAT_INDEX), index);
	//total GPS count
	New_Store_Edit.putInt(Integer.toString(TOTAL_GPS_COUNT), Original_Store.getInt(Integer.toString(TOTAL_GPS_COUNT),-1));
	
	
	// Before returning, key "1" is set to the loop's exit index (count+1 for the inclusive loops,
	// count for mode 2, 3 when count is below 3), and key "2" is copied from the source with
	// default -1.
	return New_Store_Edit;
}

//Gets the name of the file the user is requesting to load
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Kept so the map tasks created below can update this activity's counters.
		 final MymapsActivity mainClass = this;
		 // Result codes: request 1 comes from the list screens, and request 2 comes from the
		 // second list opened when loading a ghost. The value "qmwnebrvt" from request 2 starts
		 // the ghost, and from request 1 (the activity list of a new trail) normal tracking. Any
		 // other value is a track name to load. A cancelled list (result 0) starts nothing.
		 String value = (data != null) ? data.getStringExtra("someValue") : null;
         if (resultCode != 0 && value != null) {
        	// Starts the ghost using the activeTrack and activeTimedTrack set by the earlier
        	// request-1 result.
        	if(value.equals("qmwnebrvt") && requestCode == 2){
        		myTimer.startTimer();
                if(createTrailServiceBound){
                	MenuStateFactory.createSendMenuState("Start_Ghost");
				createTrailService.startGhost(activeTimedTrack, activeTrack, killGhost);}
        		} 
        		else if(value.equals("qmwnebrvt") != true){
        		ClearPath();
				ClearActiveTrack();
				activeTrack = value;
				activeTimedTrack = activeTrack+TIMED;
			    mapViewCopy.getOverlays().clear();
				// Plain load: draw the track here. With isLoadGhost 1 the name is kept and the
				// second list is opened instead.
				if(isLoadGhost==0 ){
					
					resetTime();
					new Thread(setLoadTimeDist).start();
					
					MenuStateFactory.createSendMenuState("Load_Path");
					SharedPreferences savedTrack = getSharedPreferences(activeTrack, 0);
					// Key "2" holds the track's last sample index; default 2 treats a missing
					// store as empty.
					int count = savedTrack.getInt(Integer.toString(TOTAL_GPS_COUNT), 2);
					DisplayTrack timedTrack = new DisplayTrack(mapViewCopy, MymapsActivity.this, activeTrack, false);
					final List<CustomOverLay> firstLast = timedTrack.getFirstLastOverlay();
		        	 // Posting defers the marker overlays until this callback returns, after
		        	 // mapViewCopy.getOverlays().clear() above.
		        	 android.os.Handler startFinHandler = new Handler(Looper.getMainLooper());
		        	 startFinHandler.post(new Runnable() {
						public void run() {

							mapViewCopy.getOverlays().add(firstLast.get(INDEX_ZERO));
							mapViewCopy.getOverlays().add(firstLast.get(INDEX_ONE));
							mapViewCopy.invalidate();
						}
		        	 });
					// Tracks with more than 500 samples are drawn in two passes. For count 800,
					// both tasks run, and the second one builds the rest of the track.
					if(count<=500){
				 		new asyncMapUpdate(mainClass, activeTrack).execute();
					} else {
						new asyncMapUpdate(mainClass, activeTrack).execute();
						new asyncSecondMapUpdate(mainClass, activeTrack).execute();
					}
				} else {
					// Request 2 reuses the activity list; its start value comes back here and
					// begins the ghost.
					final Intent intent = new Intent();
					intent.setClassName("com.my.mymapsfree","com.my.mymapsfree.ListViewActivity");
					final int Code = 2;
					startActivityForResult(intent, Code);		
				} 	
		     }else {
		    	// Reached for the start value with any request code other than 2, such as the
		    	// Start_GPS list. It starts the timer and tracking without waiting for the bind
		    	// check, so the timer runs even when unbound.
		    	myTimer.startTimer();
		    	 
		 		if(createTrailServiceBound){
		 			createTrailService.getmain(this);
		 			createTrailService.StartTracking(false);
		 		}
		 		
					MenuStateFactory.createSendMenuState("Start_GPS");
					
		       }
		  }
    	}
	
	
	/**---- Loads a List View of the save Trail names  ----**/
	public void loadListPopup(final MymapsActivity mainClass, final int isLoadGhost)
	{	SavedList savedList = new SavedList(MymapsActivity.this);
		// In-dialog alternative to the list activities: a tapped row is mapped to a track name
		// through findPathName. The isLoadGhost parameter, not the field, picks between loading
		// and ghosting.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.PickSavedTrail));
		builder.setSingleChoiceItems(savedList.getSavedList(false), -1, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	ClearPath();
		    	ClearActiveTrack();
		    	// The position in the dialog list becomes a name slot, where position 0 is slot 4.
		    	mainClass.activeTrack = findPathName(item);
		    	mainClass.activeTimedTrack = mainClass.activeTrack+TIMED;
		        mapViewCopy.getOverlays().clear();
				
		    		if(isLoadGhost==0){
		    			resetTime();
		    			new Thread(setLoadTimeDist).start();
		    			MenuStateFactory.createSendMenuState("Load_Path");
		    			SharedPreferences savedTrack = getSharedPreferences(activeTrack, 0);
						// Same sample-count key and 500 threshold as onActivityResult.
						int count = savedTrack.getInt(Integer.toString(INDEX_TWO), INDEX_TWO);
						DisplayTrack timedTrack = new DisplayTrack(mapViewCopy, MymapsActivity.this, activeTrack, false);
						final List<CustomOverLay> firstLast = timedTrack.getFirstLastOverlay();
						android.os.Handler startFinHandler = new Handler(Looper.getMainLooper());
						startFinHandler.post(new Runnable() {
							public void run() {
								mapViewCopy.getOverlays().add(firstLast.get(INDEX_ZERO));
								mapViewCopy.getOverlays().add(firstLast.get(INDEX_ONE));
								mapViewCopy.invalidate();
							}
							});
						if(count<=500){
							
					 		new asyncMapUpdate(MymapsActivity.this, activeTrack).execute();
					 		
						} else {
							
							new asyncMapUpdate(MymapsActivity.this, activeTrack).execute();
							new asyncSecondMapUpdate(MymapsActivity.this, activeTrack).execute();
						}	
		    		} else{
		    			// Unlike the request-2 flow, a ghost starts straight from the chosen
		    			// track, with no second list.
		    			myTimer.startTimer();
		    			 
		    			if(createTrailServiceBound){
		    			MenuStateFactory.createSendMenuState("Start_Ghost");	
						createTrailService.startGhost(activeTimedTrack, activeTrack, mainClass.killGhost);}
	        		} 
		        dialog.dismiss();
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**--- Displays the save names list**/
	public String findPathName(int n) {
		// Saved names start at slot 4 of NameKeyStore, so position 0 reads key "4". An unset slot
		// returns "Empty".
		n=n+4;
		String trackName;
		SharedPreferences Name_Store = getSharedPreferences(NameKeyStore, 0);
		trackName = Name_Store.getString(Integer.toString(n), "Empty");
		return trackName;
	}
	
	/**
	 * Points the active names back at the live stores; the map and data are left as they are.
	 */
	public void ClearActiveTrack(){
		activeTrack = posit;
    	activeTimedTrack = positTime;
	}
	
	/**
	 * Wipes the map and every live store. The positional store is committed first, the timed store
	 * goes through TimeKeeper, and the others are cleared and then committed together.
	 */
	public void ClearPath(){
		clearMap();
		resetTimes();
		SharedPreferences  Pos_List = getSharedPreferences(posit, 0);
		SharedPreferences.Editor Pos_Edit = Pos_List.edit();
	    Pos_Edit.clear();
	    Pos_Edit.commit();
	    
	    SharedPreferences  fullStatList = getSharedPreferences(positFullSpeedStats, 0);
		SharedPreferences.Editor fullStatListEditor = fullStatList.edit();
	    
	    SharedPreferences  Pos_List_Stats = getSharedPreferences(positStats, 0);
		SharedPreferences.Editor Pos_List_Stats_Editor = Pos_List_Stats.edit();
		
		SharedPreferences  Full_Alt_Stats_Store = getSharedPreferences(positFullAltitudeStats, 0);
    	SharedPreferences.Editor Edit_Full_Alt_Stats_Store = Full_Alt_Stats_Store.edit();
    	
    	SharedPreferences  Pos_List_Calories = getSharedPreferences(posit+CALORIES, 0);
		SharedPreferences.Editor Pos_Stats_Cal_Edit = Pos_List_Calories.edit();
		
		//timed storage
		tKeeper.clearStore();
		
		Edit_Full_Alt_Stats_Store.clear();
	    fullStatListEditor.clear();
	    Pos_List_Stats_Editor.clear();
	    Pos_Stats_Cal_Edit.clear();
	    
	    Pos_Stats_Cal_Edit.commit();
	    fullStatListEditor.commit();
	    Pos_List_Stats_Editor.commit();
	    Edit_Full_Alt_Stats_Store.commit();
	
	}
	
	
	private void resetTimes() {
	}

	/**
	 * postInvalidate lets this redraw request come from any thread.
	 */
	public void clearMap(){
	  	point = new GeoPoint[MAX_OVERPOINTS];
	  	mapViewCopy.getOverlays().clear();
	  	mapViewCopy.postInvalidate();

	   }
	
	/**
	 * Only saveorload 1 saves; other values just show the toast. A name containing "/" is refused
	 * and the dialog reopens through savePath, because a SharedPreferences file name cannot
	 * contain a path separator.
	 */
	public void saveorloadpopup(String title, String message, final int saveorload){

	  	 AlertDialog.Builder alert = new AlertDialog.Builder(this);
	  	 alert.setTitle(title);
		 alert.setMessage(message);
		 // Set an EditText view to get user input 
		 final EditText input = new EditText(this);
		 alert.setView(input);
		 
	 	 alert.setPositiveButton(getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {
	 	 public void onClick(DialogInterface dialog, int whichButton) {
	 		//stops a crash from stuff like "///" in path names
	 		 if(input.getText().toString().contains("/")!=true){
	        	saveLoadStoreName = input.getText().toString();
	        	// saveLoadStoreName must be set before SaveGPSList, which reads it as the new
	        	// track name.
	        	if(saveorload==1){SaveGPSList();}
	        	Toast.makeText(MymapsActivity.this,getResources().getString(R.string.Trail)+": "+saveLoadStoreName +" "+getResources().getString(R.string.HasBeenSaved), Toast.LENGTH_LONG).show();
	        	}else {savePath(); Toast.makeText(MymapsActivity.this, getResources().getString(R.string.FailedPathName), Toast.LENGTH_LONG).show();}
	 		} 
	 	 });
	 	 alert.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
	 	 public void onClick(DialogInterface dialog, int whichButton) {
	 	 // Canceled.
	 	 }
	 	 });
	 	 alert.show();
	}
	
	
	 /**
	  * Builds the first part of a track off the UI thread. The constructor replaces the activity's
	  * shared display field, so asyncSecondMapUpdate must be constructed after it, as both callers
	  * do.
	  */
	 public class asyncMapUpdate extends AsyncTask<Void, Void, Void> {
		 /**
		  * Initialised when each task instance is created, from the activity's map view.
		  */
		 MapController mController = mapViewCopy.getController();
		 Overlay itemizedoverlay;
		 int geoCount;
		 MymapsActivity copyClass;
		
		 public asyncMapUpdate(MymapsActivity mainClass, String tname){
			 display = new DisplayTrack(mapViewCopy, mainClass, tname, false);
			 geoCount = 0;
			 copyClass = mainClass;
		 }

		 /**
		  * Runs on a background thread; buildTrack returns the number of points drawn.
		  */
		 @Override
		 protected Void doInBackground(Void... params) {
			 	geoCount = display.buildTrack();
				return null;
		 }

		 /**
		  * Runs on the UI thread, so adding overlays and moving the map are allowed here.
		  */
		 @Override
		 protected void onPostExecute(Void v) {	
			 		
				mapViewCopy.getOverlays().addAll(display.getmOverlays());
				mapViewCopy.getOverlays().addAll(display.getMarkers());
				mapViewCopy.postInvalidate();
				mController.setZoom(mapViewCopy.getZoomLevel());
				// Centres on the first entry of the activity's point array.
				mController.animateTo(point[0]);
				copyClass.previousGeoCount = copyClass.savedSetting.getMaxPoints();
				copyClass.currGeoCount++;
		 }
	 }
	 
	 /**
	  * Builds the rest of a long track on the shared display field that asyncMapUpdate created,
	  * which is why the tname argument is not used.
	  */
	 public class asyncSecondMapUpdate extends AsyncTask<Void, Void, Void> {
		 MapController mController = mapViewCopy.getController();
		 Overlay seconditemizedoverlay;
		 int geoCount = 0; 
		 MymapsActivity copyClass;
		 
		 public asyncSecondMapUpdate(MymapsActivity mainClass, String tname){
			 copyClass = mainClass;
		 }

		 @Override
		 protected Void doInBackground(Void... params) {
			 // Waits one second before using the shared DisplayTrack that the first task also
			 // builds into.
			 try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {e.printStackTrace();}
			 	// The overlay list is cleared before the second build, so onPostExecute adds only
			 	// what buildSecondTrack produced.
			 	display.clearMOverlays();
			 	geoCount = display.buildSecondTrack();
				return null;
		 }

		 @Override
		 protected void onPostExecute(Void v) {
			 mapViewCopy.getOverlays().addAll(display.getmOverlays());
			 mapViewCopy.getOverlays().addAll(display.getMarkers());
			 mapViewCopy.postInvalidate();
			 mController.setZoom(mapViewCopy.getZoomLevel());
			 copyClass.previousGeoCount = copyClass.savedSetting.getMaxPoints();
			 copyClass.currGeoCount++;
		 }
	 }
	 
	 /**
	  * Adds one overlay from the given DisplayTrack; its own display field hides the activity's
	  * shared one.
	  */
	 public class GetCurrentPosition extends AsyncTask<Void, Void, Void> {
		 MapController mController = mapViewCopy.getController();
		 MymapsActivity mainClass, copyClass;
		 DisplayTrack display;
		 overLayItem newOverLay;
		 
		 public GetCurrentPosition(MymapsActivity mainClass, DisplayTrack timedTrack){
			 this.mainClass = mainClass;
			 this.copyClass = mainClass;
			 this.display = timedTrack;
		 }
		 @Override
		 protected void onPreExecute(){}

		 @Override
		 protected Void doInBackground(Void... params) {
			 newOverLay = display.addOverlay();
			 return null;
		 }

		 @Override
		 protected void onPostExecute(Void v) {	
			 		mapViewCopy.getOverlays().add(newOverLay);
					mapViewCopy.postInvalidate();
					mController.setZoom(mapViewCopy.getZoomLevel());
					
					copyClass.previousGeoCount = copyClass.savedSetting.getMaxPoints();
					copyClass.currGeoCount++;
		 }
	 }
	 
	 
	 /**
	  * Satellite imagery when the toggle is checked, the plain map otherwise.
	  */
	 public void onStreetViewToggled(View view) {
			if(streetToggle.isChecked()){
				mapViewCopy.setSatellite(true); 
			} else{ mapViewCopy.setSatellite(false); }
			mapViewCopy.postInvalidate();
			}
	 
	    /**
	     * Keeps the time MyTimer returns on reset, then restores the default readouts through a
	     * posted UI update.
	     */
	    public void resetTime(){
			finalTime = myTimer.resetTime();
			new Thread(resetTimeDist).start();
		}
		
	/**
	 * Reads the active track's key "2". A value of 2 or less, including a missing store, counts as
	 * empty.
	 */
	public boolean isPositEmpty(){
		boolean Empty = false;
		SharedPreferences savedTrack = getSharedPreferences(activeTrack, 0);
		int count = savedTrack.getInt(Integer.toString(TOTAL_GPS_COUNT), 2);
		if(count<=2){
				Empty = true; }
			return Empty;
		}
	
	/**
	 * Safe to call from any thread: the worker only hands the dialog to the UI thread.
	 */
	public void savePath(){

		Thread t = new Thread() {
	        public void run() {
	            runOnUiThread(new Runnable() {
	                public void run() {
	               
	    			int Save = 1;
	            	saveorloadpopup(savetitle, savemessage, Save);
	                }
	            });
	        }
		};
	   t.start(); 
	}
	
	/**
	 * Only stops tracking, with the same false flag as Stop_GPS; no saving happens here.
	 */
	public void stopTrackingAndSave(){
		//stop GPS tracking
		if(createTrailServiceBound){
		createTrailService.StopTracking(false);
		}
	}
	
	/**
	 * Checks the live store, not activeTrack. Key "2" above 2 opens the save dialog, while 2 or
	 * less (for example 2, or a missing key read as 0) shows the short-trail toast.
	 */
	private void stopGhostSave(){
		SharedPreferences savedTrack;
		savedTrack = getSharedPreferences(posit, 0);
		int count = savedTrack.getInt(Integer.toString(TOTAL_GPS_COUNT), 0);
		if(count>2){savePath();}
		else{Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.ShortTrail), Toast.LENGTH_LONG).show();}
	}
}
