/*
 * A bound foreground Android service that records a live GPS trail onto a shared MapView and can
 * replay a saved, timed trail as a ghost arrow to race against. An activity binds through
 * LocalBinder and must call getmain to hand over itself and its map before StartTracking or
 * startGhost is used. On a plain run, the builder thread polls the posit preference store for a
 * new-point flag and posts an AsyncTask that appends the newest overlay; timers refresh the live
 * stats text every second and rebuild the map every ten seconds. On a ghost run, timedBuilder
 * replays stored points with stored delays while myProxAlert watches the live position for the
 * ghost track's finish. Map overlays are changed only through main-thread Handler posts;
 * isThreadStarted, mainact.isGhostStarted and killGhost are the flags that end the worker loops.
 */
package com.my.mymapsfree;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.my.myghostfeatures.FinishLineProximityIntentReceiver;
import com.my.myghostfeatures.MyLocationPoint;
import com.my.myghostfeatures.MyTimer;
import com.my.mysettings.SettingSaveLoader;
import com.my.services.CustomOverLay;
import com.my.stats.StatFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements LocationCallback so the GPS engine can call callbackCall, which shows the localized
 * Go toast.
 */
public class CreateTrail extends Service implements LocationCallback{

	/**
	 * These indexes double as preference keys through Integer.toString: key "0" holds live
	 * distance and calories, key "2" holds a track store's last index. As list positions, 0 and 1
	 * pick the start and finish overlays out of firstLast.
	 */
	private final static int INDEX_ZERO = 0;
	private final static int INDEX_ONE = 1;
	private final static int INDEX_TWO = 2;
	/**
	 * In metres; used both for the polled finish check and as the proximity alert radius.
	 */
	private final static float POINT_RADIUS = 6f;
	/**
	 * Key "0" in posit, and the value written back once a new point has been consumed.
	 */
	private static final int newindex = 0;
	private static final int totalIndex = 2;
	
	/**
	 * Name of the preference store for the live track; it is also the base of the calories store
	 * name and of the TimeKeeper store name.
	 */
	public static final String posit = "DefaultStore";
	/**
	 * Key "0" in this store holds the live distance in metres, which startTimer turns into km or
	 * miles.
	 */
	public static final String positFullSpeedStats = "DefaultFullSpeedRawStats";
	public static final String positCalories = "DefaultCalories";
	public final static String CALORIES = "CCalories";
	/**
	 * Position of the current ghost arrow in the map's overlay list; written and read only on the
	 * main thread.
	 */
	private int ghostIndex;
	public CopyOnWriteArrayList<overLayItem> queueOverlays = new CopyOnWriteArrayList<overLayItem>(); 
	private DisplayTrack display;
	private StatFactory statFactory;
	/**
	 * The last my-location arrow, removed before the next one is added so only one arrow shows.
	 */
	ArrowOverLay myPrevOverLay; 
	public MapView mapViewCopy;
	public LocationManager locationManager;
	public LocationListener LocationEngine;
	/**
	 * One-shot request: the next ghost map update pans to the new arrow, then clears this flag.
	 */
	public boolean findMe;
	private String activeTimedTrack;
	private String activeTrack;
	/**
	 * A value of 1 makes the replay loop in timedBuilder break at its next step.
	 */
	private int killGhost = 0;
	MapController mController;
	/**
	 * mapRefresh rebuilds the overlays every 10 s; T refreshes the live stats text every second.
	 */
	Timer mapRefresh;
	Timer T;
	/**
	 * False until the first ghost arrow has been added; after that each step swaps the arrow in
	 * place.
	 */
	private boolean isPrevGhostPoint;
	private EditText liveDist;
	private EditText liveTime;
	private EditText liveCalories;
	private GhostArrowOverLay ghostPoint;
	TimeKeeper tKeeper;
	private FinishLineProximityIntentReceiver finishLine;
	private SettingSaveLoader SaveLoader;
	private StartGPSEngine GPSControl;
	private Bitmap arrow;
	/**
	 * Posts work to the UI thread, where MapView overlays and Toasts must be touched.
	 */
	Handler mainHandler = new Handler(Looper.getMainLooper());
	
	private IBinder binder = new LocalBinder(); 
	/**
	 * Keeps the builder loop running; startProximityAlertEndPoint also checks it after its delay.
	 */
	public boolean isThreadStarted = false;
	/**
	 * Set by PrepMyLocation; until then startMyLocation and stopMyLocation leave myLocation alone.
	 */
	public boolean isPreped = false;
	/**
	 * Start and finish overlays at indexes 0 and 1, taken from a DisplayTrack.
	 */
	private List<CustomOverLay> firstLast = new ArrayList<CustomOverLay>();
	private MyTimer myTimer = new MyTimer();
	private MymapsActivity mainact;
	/**
	 * Overlays added during the current session, in order.
	 */
	public List<overLayItem> totalPoints = new ArrayList<overLayItem>(); 
	public boolean ismylocationstarted = false;
	public List<Location> stats = new ArrayList<Location>();
	private MyLocationPoint myLocation;
	
	private PendingIntent proximityIntent;
	private final static String PROX_ALERT_INTENT = "com.my.myghostfeatures";
	/**
	 * A negative expiration makes LocationManager keep the proximity alert until it is removed.
	 */
	private static final long PROX_ALERT_EXPIRATION = -1;
	
	public long realFinalTime = 0;
	/**
	 * Holds "null", "Start_GPS" or "Start_Ghost", so clients can read what the service is doing.
	 */
	private String serviceState = "null";
	
	/**
	 * Lets a client in the same process reach this service instance directly after binding.
	 */
	public class LocalBinder extends Binder{
		public CreateTrail getService(){
			return CreateTrail.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}
	
	/**
	 * Generate stats for saved track.
	 */
	public void getAndComputeStats(){
		// A new StatFactory is built for each call; it generates stats from stored data and then
		// clears what it collected.
		statFactory = new StatFactory(getApplicationContext());
		statFactory.generateStats();
		statFactory.clearStats();
	}
	
	@Override
	public void callbackCall() {
		// The post to the main looper lets this run from any thread, since a Toast needs a Looper
		// thread.
		Handler goMessage = new Handler(Looper.getMainLooper());
		goMessage.post(new Runnable() {
			
			@Override
			public void run() {
				String myloc = getApplicationContext().getResources().getString(R.string.Go);
				Toast toast2 = Toast.makeText(getApplicationContext(), myloc, Toast.LENGTH_LONG);
				toast2.show();
			}
		});
		
	}
	
	/**
	 * Called on the first fix, so start is the time of that fix. Each tick posts an update,
	 * delayed one more second, that rewrites the three text boxes. For 1234.5 m in KM mode the
	 * distance is 1234.5/1000 = 1.2345, times 100 rounds to 123, then divided by 100 gives 1.23.
	 * In miles mode, 1234.5 × 0.00062137 ≈ 0.767, so the box shows 0.77. Calories always show two
	 * decimals, from key "0" of the DefaultStoreCCalories store.
	 */
	private void startTimer(){
		liveDist =(EditText) mainact.findViewById(R.id.liveDist_tbox);
		liveTime =(EditText) mainact.findViewById(R.id.liveTime_tbox);
		liveCalories = (EditText) mainact.findViewById(R.id.txt_Livecalories);
		MyTimer Time = new MyTimer();
		long start = System.currentTimeMillis();
		final SharedPreferences Pos_Loc = getSharedPreferences(positFullSpeedStats, Context.MODE_PRIVATE);
		final SharedPreferences Pos_List_Calories= getSharedPreferences(posit + CALORIES, Context.MODE_PRIVATE);
		T=new Timer();
		T.scheduleAtFixedRate(new TimerTask()
		{
			public void run()
			{
					Handler updateLiveStat = new Handler(Looper.getMainLooper());
					updateLiveStat.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						double dist;
						if (SaveLoader.getunit().equalsIgnoreCase("KM")){
							dist = Math.round((Pos_Loc.getFloat(Integer.toString(INDEX_ZERO), 0f)/1000f) * 100.0)/100d;
							liveDist.setText(getApplicationContext().getResources().getString(R.string.Distance) +": " + Double.toString(dist) + " " +getApplicationContext().getResources().getString(R.string.KM));
						}else{
							dist = Math.round((Pos_Loc.getFloat(Integer.toString(INDEX_ZERO), 0f)*0.00062137) * 100)/100d;
							liveDist.setText(getApplicationContext().getResources().getString(R.string.Distance) +": " + Double.toString(dist) + " " +getApplicationContext().getResources().getString(R.string.Miles));
						}
						liveTime.setText(getApplicationContext().getResources().getString(R.string.Time) +": " + Time.GetTime(start,System.currentTimeMillis()));
						liveCalories.setText(getApplicationContext().getResources().getString(R.string.calShort) + ": " + String.format("%.02f", Pos_List_Calories.getFloat(Integer.toString(INDEX_ZERO), 0f)));
					}
				},1000);
			}
		}, 1000, 1000);
	}
	
	private void stopTimer(){
		if(T!=null)
			T.cancel();
	}
	
	/**
	 * Nulling the field lets the next point update in asyncSingleMapUpdate start a fresh refresh
	 * timer.
	 */
	private void StopRefreshTimer(){
		if(mapRefresh != null)
			mapRefresh.cancel();
		this.mapRefresh = null;
	}
	
	/**
	 * Stores both track names and the kill flag, starts the replay and finish-watch threads, then
	 * starts tracking with the ghost listener. A startGhost of 1 would stop the replay at its
	 * first step.
	 */
	public void startGhost(String selectedActiveTimed, String selectedActiveTrack, int startGhost)
	{
		setActiveTimedTrack(selectedActiveTimed);
		setActiveTrack(selectedActiveTrack);
		setKillGhost(startGhost);
		Thread ghost = new Thread(timedBuilder);
		ghost.start();
		Thread myProxAlert = new Thread(this.myProxAlert);
		myProxAlert.start();
		StartTracking(true);
		setServiceState("Start_Ghost");
	}
	
	/**
	 * Marks the ghost as running, waits one minute, and then reads the finish point of the ghost
	 * track once. It then keeps rereading the live posit store until isGhostStarted turns false,
	 * either here or through stopGhost or the end of the replay.
	 */
	private Runnable myProxAlert = new Runnable() {
		
		@Override
		public void run() {
			mainact.isGhostStarted = true;
			try {
				Thread.sleep(1000 * 60);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			SharedPreferences Pos_Loc = getSharedPreferences(activeTrack, Context.MODE_PRIVATE);
			// Key "2" holds the index of the last longitude, so the last point's latitude is under
			// key count-1 and its longitude under key count. If the key is missing, the default 1
			// reads keys "0" and "1". A missing value parses "none", which
			// throws NumberFormatException.
			int count =Pos_Loc.getInt(Integer.toString(INDEX_TWO), 1);
			Location finishLoc = new Location("dummyStart");
			finishLoc.setLatitude(Double.parseDouble(Pos_Loc.getString(Integer.toString(count -1), "none")));
			finishLoc.setLongitude(Double.parseDouble(Pos_Loc.getString(Integer.toString(count), "none")));
			
			int posCount;
			Pos_Loc = null;
			while(mainact.isGhostStarted){
				Pos_Loc = getSharedPreferences(CreateTrail.posit, Context.MODE_PRIVATE);
				posCount =Pos_Loc.getInt(Integer.toString(INDEX_TWO), -1);
				// Reads only after key "2" exceeds 3, so the latest latitude and longitude keys
				// are at least "3" and "4". For example, a posCount of 5 reads keys "4" and "5".
				if(posCount > 3){
					Location currLocation = new Location("dummyfinish");
					currLocation.setLatitude(Double.parseDouble(Pos_Loc.getString(Integer.toString(posCount -1), "none")));
					currLocation.setLongitude(Double.parseDouble(Pos_Loc.getString(Integer.toString(posCount), "none")));
					// Reaching within POINT_RADIUS (6 m) of the ghost track's finish triggers the
					// lost notification and ends the ghost. Ending it stops tracking, edits the map
					// and may toast, so it runs on the main thread.
					if(finishLoc.distanceTo(currLocation) < POINT_RADIUS){
						mainact.isGhostStarted = false;
						CreateTrail.this.lostNotification();
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								mainact.CompleteKillGhost();
							}
						});
					}
				}
			}
		}
	};
	
	/**
	 * Computing stats comes first, before the location overlay, the builder loop, the GPS updates
	 * and the ghost flag are shut down. killGhost then makes the replay break once its current
	 * sleep ends, and the live timer and the finish alert are removed last.
	 */
	public void stopGhost(int stopGhost)
	{
		getAndComputeStats();
		stopMyLocation();
		isThreadStarted = false;
		locationManager.removeUpdates(LocationEngine);
		mainact.isGhostStarted = false;
		setKillGhost(stopGhost);
		stopTimer();
		stopProximityAlertEndPoint();
	}
	
	/**
	 * With exit true, as from onDestroy, only the engines, timers and stats are handled.
	 * Otherwise, with an activity attached, the finish overlay is added and the path saved, or a
	 * ShortTrail toast shows when DisplayTrack returns no first/last overlays. After either branch
	 * the saved live trail is cleared.
	 */
	public void StopTracking(boolean exit){
		StopRefreshTimer();
		this.GPSControl.StopSearching();
		locationManager.removeUpdates(LocationEngine);
		isThreadStarted = false;
		getAndComputeStats();
		myTimer.stopTimer();
		stopTimer();
		if(!exit){
			if(mainact != null){
				stopMyLocation();
				List<CustomOverLay> firstLast =display.getFirstLastOverlay();
				if(firstLast!=null){
					if(firstLast.get(INDEX_ONE)!=null){
						mapViewCopy.getOverlays().add(firstLast.get(INDEX_ONE));
						mainact.savePath();
					}
				}else{
					Toast toast2 = Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.ShortTrail), Toast.LENGTH_LONG);
					toast2.show();
				}
				display.ClearSavedLiveTrail();
			}
		}
		// Emptying this list makes the next session's first update see a size of 1 and draw its
		// start marker.
		totalPoints.clear();
	}
	
	/**
	 * The first rebuild runs after 60 s and then every 10 s. Clearing the overlays and re-adding
	 * the start marker, my-location, markers and live trail, in that order, drops any overlay not
	 * in these lists.
	 */
	public void RefreshMap(){
		this.mapRefresh = new Timer();
		this.mapRefresh.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				Handler RefreshMap = new Handler(Looper.getMainLooper());
				RefreshMap.post(new Runnable() {
					
					@Override
					public void run() {
						mapViewCopy.getOverlays().clear();
						List<overLayItem> LiveTrail =display.GetLiveTrail();
						if(firstLast != null)
							mapViewCopy.getOverlays().add(firstLast.get(INDEX_ZERO));
						mapViewCopy.getOverlays().add(myLocation);
						mapViewCopy.getOverlays().addAll(display.getMarkers());
						mapViewCopy.getOverlays().addAll(LiveTrail);
						mapViewCopy.postInvalidate();
					}
				  });
				}
		}, 60000, 10000);
	}
	
	/**
	 * Each call opens a TimeKeeper on DefaultStoreTimed and clears it, so point times start fresh.
	 * isThreadStarted is set before the builder thread starts so its loop runs. Both listener
	 * methods replace GPSControl, so StartSearching uses the engine just chosen.
	 */
	public void StartTracking(boolean isNewGhost){
		tKeeper = new TimeKeeper(posit + "Timed", mainact);
		tKeeper.clearStore();
		isThreadStarted = true;
		// A ghost run uses GetGhostGPS and relies on the separate ghost threads. A plain run records
		// into posit, its active track, with GetGPS plus the builder thread that draws points.
		if(isNewGhost){
			startGPSGhostListiner();
		}else{
			setActiveTrack(posit);
			restartGPSListiner();
			Thread updateMap = new Thread(builder);
			updateMap.start();
		}
		this.GPSControl.StartSearching();
		startMyLocation();
	}
	
	//Create and display lost feedback.
	private void lostNotification(){
		// Runs from worker threads (myProxAlert and timedBuilder). It uses notification id 2000,
		// auto-cancels, vibrates and blinks a white LED 1.5 s on and 1.5 s off. Tapping it reopens
		// the activity's own intent, and the result dialog is posted to the main thread.
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		PendingIntent pendingIntent = PendingIntent.getActivity(CreateTrail.this, 0, mainact.getIntent(), 0);
		Notification notification = new Notification();
		notification.icon = R.drawable.freeappicon;
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;	
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.ledARGB=0xffffffff;
		notification.ledOnMS=1500;
		notification.ledOffMS=1500;
		notification.setLatestEventInfo(this, getApplicationContext().getResources().getString(R.string.AppAlertTitle), getApplicationContext().getResources().getString(R.string.LostGhost3), pendingIntent);
		notificationManager.notify(2000, notification);
		if(mainact != null){
			Handler Finish = new Handler(Looper.getMainLooper());
			Finish.post(new Runnable() {
				
				@Override
				public void run() {
					mainact.ghostResultMessage(getApplicationContext().getResources().getString(R.string.LostGhost1), getApplicationContext().getResources().getString(R.string.LostGhost2));
				}
			});
		}
	}
	
	@SuppressWarnings("unused")
	private void WonNotification(){
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		PendingIntent pendingIntent = PendingIntent.getActivity(CreateTrail.this, 0, mainact.getIntent(), 0);
		Notification notification = new Notification();
		notification.icon = R.drawable.freeappicon;
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;	
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.ledARGB=0xffffffff;
		notification.ledOnMS=1500;
		notification.ledOffMS=1500;
		notification.setLatestEventInfo(getApplicationContext(), getApplicationContext().getResources().getString(R.string.AppAlertTitle), getApplicationContext().getResources().getString(R.string.WinningGhost), pendingIntent);
		notificationManager.notify(1000, notification);
	}
	
	//Replay timed trail.
			private Runnable timedBuilder = new Runnable() {
				
				@Override
				public void run() {
					// Clears state left by an earlier run, so the first step adds a new ghost
					// arrow rather than swapping one.
					totalPoints.clear();
					firstLast.clear();
					isPrevGhostPoint = false;
					TimeKeeper Tkeeper = new TimeKeeper(activeTimedTrack, mainact);
					int count = 0;
					long elapsedTime;
					long totaltime = 0;
					final DisplayTrack timedTrack = new DisplayTrack(mapViewCopy, mainact, activeTrack, false);
					// Replaces the shared field, so RefreshMap's start marker comes from the ghost
					// track afterwards.
					firstLast = timedTrack.getFirstLastOverlay();
					Handler startFinHandler = new Handler(Looper.getMainLooper());
					startFinHandler.post(new Runnable() {
						
						@Override
						public void run() {
							mapViewCopy.getOverlays().add(firstLast.get(INDEX_ZERO));
							mapViewCopy.getOverlays().add(firstLast.get(INDEX_ONE));
							mapViewCopy.invalidate();
							
						}
					});
					timedTrack.buildTrack();
					timedTrack.buildSecondTrack();
					CopyOnWriteArrayList<overLayItem> queueOverlays =timedTrack.getmOverlays();
					CopyOnWriteArrayList<GhostArrowOverLay> queueGhosyOverlays=timedTrack.getmGhostOverlays();
					
					// buildTrack and buildSecondTrack together hold every point once. All but the
					// last are replayed, since each step looks one arrow ahead.
					List<overLayItem> trialQueueOverlays = queueOverlays.subList(0, queueOverlays.size() - 1);
					Handler markers = new Handler(Looper.getMainLooper());
					markers.post(new Runnable() {
						
						@Override
						public void run() {
							mapViewCopy.getOverlays().addAll(timedTrack.getMarkers());//adds markers onscreen
							mapViewCopy.invalidate();
						}
					});
					for (final overLayItem i : trialQueueOverlays) {
						// The first point is drawn at once, with the Go toast, and it adds nothing
						// to totaltime.
						if (count == 0) {
							elapsedTime = 0;
							Handler goMessage = new Handler(Looper.getMainLooper());
							goMessage.post(new Runnable() {

								@Override
								public void run() {
									String myloc= getApplicationContext().getResources().getString(R.string.Go);
									Toast toast2 = Toast.makeText(getApplicationContext(), myloc, Toast.LENGTH_LONG);
									toast2.show();
								}
							});
						}else{
							elapsedTime = Tkeeper.calculateElapsedTime(count);
							totaltime = totaltime + elapsedTime;
						}

						if(elapsedTime > 0)
							try {
								Thread.sleep(elapsedTime);
							} catch (InterruptedException e) {
								break;
							}
						// Checked after the sleep, so a stop request waits at most one delay
						// before it takes effect.
						if (getKillGhost() == 1) {
							break;
						}

						if (isPrevGhostPoint) {
							final Handler gHandler = new Handler(Looper.getMainLooper());
							gHandler.post(new Runnable() {
								@Override
								public void run() {
									// Swaps the ghost arrow in place at ghostIndex, so the map holds
									// only one ghost arrow.
									mapViewCopy.getOverlays().add(ghostIndex, ghostPoint);
									mapViewCopy.getOverlays().remove(ghostIndex + 1);
									mapViewCopy.invalidate();
								}
							});
						} else {
							// The first ghost arrow is added on the main thread too, where ghostIndex
							// records its place in the overlay list before the swaps above use it.
							final GhostArrowOverLay firstGhost = queueGhosyOverlays.get(count);
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									mapViewCopy.getOverlays().add(firstGhost);
									ghostIndex = mapViewCopy.getOverlays().size() - 1;
								}
							});
							isPrevGhostPoint = true;
						}

						ghostPoint = queueGhosyOverlays.get(count + 1);
						Handler handler = new Handler(Looper.getMainLooper());
						
						handler.post(new Runnable() {

							@Override
							public void run() {								
								mapViewCopy.getOverlays().add(i);
								mapViewCopy.invalidate();
							}
						});

						count++;
					}
					if(count>=trialQueueOverlays.size()){
						mainact.isGhostStarted = false;
						lostNotification();
					}
					realFinalTime = Tkeeper.getFinalTime();
					// The total in milliseconds is stored as hexadecimal; for example, 255000 ms
					// becomes "3e418".
					mainact.finalTime = Long.toHexString(totaltime);
					Looper.prepare();
				}
			};

	/**
	 * Holds a partial wake lock so the CPU keeps polling while the screen is off. It spins while
	 * isThreadStarted is true and reads flag key "0" of posit each time: a 1 posts one map update
	 * to the main thread, where the AsyncTask is started, and writes 0 back. Once the loop ends,
	 * it computes stats, resets serviceState and releases the lock.
	 */
	private Runnable builder = new Runnable() {
		public void run() {
			setServiceState("Start_GPS");
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
			wl.acquire(); //wakelock enabled
			int newgps;
			while (isThreadStarted) {
				SharedPreferences Pos_count = getSharedPreferences(posit, Context.MODE_PRIVATE);
				// A missing key reads as 0, meaning no new point.
				newgps = Pos_count.getInt(Integer.toString(newindex), newindex);
				if (newgps == 1) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
								new asyncSingleMapUpdate().execute();
						}
					});
					int count = newindex;
					SharedPreferences.Editor Pos_Edit = Pos_count.edit();
					Pos_Edit.putInt(Integer.toString(newindex), count);
					Pos_Edit.commit();
				}
			}
			Looper.prepare();
			getAndComputeStats();
			setServiceState("null");
			wl.release();
		}
	};
	
	/**
	 * doInBackground takes the newest overlay from DisplayTrack and records it in totalPoints;
	 * onPostExecute draws it on the main thread.
	 */
	public class asyncSingleMapUpdate extends AsyncTask<Void, Void, Void>
	{
		overLayItem newOverLay;
		
		/**
		 * totalPoints holds the session's points; StopTracking empties it. A size of 1 in
		 * onPostExecute therefore means this update added the session's first point.
		 */
		public asyncSingleMapUpdate() {
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			newOverLay = display.addOverlay();
			totalPoints.add(newOverLay);
			return null;
		}
		long time;
		@Override
		protected void onPostExecute(Void v){
			if (totalPoints.size() == 1) {
				firstLast = display.getFirstLastOverlay();
				if (firstLast != null)
					mapViewCopy.getOverlays().add(firstLast.get(INDEX_ZERO));
				mapViewCopy.getOverlays().addAll(display.getMarkers());
			}
			mapViewCopy.getOverlays().add(newOverLay);
			mapViewCopy.postInvalidate();
			// Resets the zoom to the map's current level.
			mController.setZoom(mapViewCopy.getZoomLevel());
			if(System.nanoTime()/1000000 >= 1){
				time = System.nanoTime()/1000000;
				// Stores the time in milliseconds from System.nanoTime, a monotonic clock, for
				// later replay delays.
				tKeeper.savePointTime(time);
			}
			// Starts the refresh timer once per session, since StopRefreshTimer nulls the field.
			if(mapRefresh == null)
				RefreshMap();
		}
	};
	
	/**
	 * Replaces the previous my-location arrow with a new one from DisplayTrack and records the
	 * time of the point.
	 */
	public class asyncSingleGhostMapUpdate extends AsyncTask<Void, Void, Void>
	{
		ArrowOverLay newmyOverLay;
			
		@Override
		protected Void doInBackground(Void... arg0) {
			newmyOverLay = display.addMyLocOverlay();
			return null;
		}
		@Override
		protected void onPostExecute(Void v){
			if(myPrevOverLay != null)
				mapViewCopy.getOverlays().remove(myPrevOverLay);
			mapViewCopy.getOverlays().add(newmyOverLay);
			if(findMe){
				mController.animateTo(newmyOverLay.getPoint());
				findMe = false;
			}
			myPrevOverLay = newmyOverLay;
			if(System.nanoTime()/1000000 >= 1){
				long time = System.nanoTime()/1000000;
				tKeeper.savePointTime(time);
			}
		}
	};
	
	//Prepare the my-location overlay.
		public void PrepMyLocation(){
			// Must run before startMyLocation or stopMyLocation; getmain calls it when the
			// activity attaches.
			arrow = null;
			myLocation = null;
			arrow = BitmapFactory.decodeResource(getResources(), R.drawable.lunapic_135616900867588_6);
			myLocation = new MyLocationPoint(this, mapViewCopy, arrow);
			isPreped = true;
		}
		
		/**
		 * On the first fix it starts the live stats timer, adds the location overlay and pans to
		 * it, so elapsed time counts from that fix.
		 */
		public void startMyLocation(){
			if(isPreped){
				ismylocationstarted = true;
				myLocation.enableMyLocation();
				myLocation.runOnFirstFix(new Runnable() {
					@Override
					public void run() {
						startTimer();
						mapViewCopy.getOverlays().add(myLocation);
						mController.animateTo(myLocation.getMyLocation());
					}
				});
			}
		}
		
		public void stopMyLocation(){
			if(isPreped){
				myLocation.disableMyLocation();
				myLocation.disableCompass();
				// Removing the overlay and posting an invalidate lets this run off the main
				// thread.
				mapViewCopy.getOverlays().remove(myLocation);
				mapViewCopy.postInvalidate();
			}
			ismylocationstarted = false;
		}
	
	/**
	 * Returns the list itself, so callers see later additions, and the clearing done by
	 * StopTracking.
	 */
	public List<overLayItem> ReloadPoints(){
		return totalPoints;
	}
	
	/**
	 * Reads the finish point from activeTrack, where missing keys parse as 0; a lastPoint of 0
	 * reads keys "-1" and "0", giving 0,0. After two minutes, and only if tracking is still
	 * running, it registers a 6 m proximity alert and a receiver that is handed the activity.
	 */
	public void startProximityAlertEndPoint(){
		SharedPreferences Pos_Loc = getSharedPreferences(activeTrack, Context.MODE_PRIVATE);
		int lastPoint = Pos_Loc.getInt(Integer.toString(INDEX_TWO), 0);
		final double lat = Double.parseDouble(Pos_Loc.getString(Integer.toString(lastPoint -1), "0"));
		final double lon = Double.parseDouble(Pos_Loc.getString(Integer.toString(lastPoint), "0"));
		
			Intent intent = new Intent(PROX_ALERT_INTENT);
			proximityIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
			Thread ProximityEND = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(1000 * 60 * 2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(isThreadStarted){
					locationManager.addProximityAlert(lat, lon, POINT_RADIUS, PROX_ALERT_EXPIRATION, proximityIntent);
					
					IntentFilter filter = new IntentFilter(PROX_ALERT_INTENT);
					finishLine = new FinishLineProximityIntentReceiver();
					finishLine.setMainAct(mainact);
					registerReceiver(finishLine, filter);
					mainact.isGhostStarted = true;
					}
				}
			});
			ProximityEND.start();
			
	}
	
	// The finish alert never expires, so it and its receiver are removed when the ghost stops or
	// the service is destroyed.
	private void stopProximityAlertEndPoint(){
		// Does nothing when no receiver was registered, so both stopGhost and onDestroy can call
		// it.
		if(finishLine != null){
			locationManager.removeProximityAlert(proximityIntent);
			unregisterReceiver(finishLine);
			finishLine = null;
		}
	}
	
	/**
	 * Must precede any tracking. It wires in the activity, its map and controller, a DisplayTrack
	 * on posit and the settings, then prepares the location overlay.
	 */
	public void getmain(MymapsActivity m){
		mainact = null;
		mapViewCopy = null;
		mainact = m;
		mapViewCopy = mainact.mapViewCopy;
		mController = mapViewCopy.getController();
		display = new DisplayTrack(mapViewCopy, mainact , posit, false);
		SaveLoader = new SettingSaveLoader(getApplicationContext());
		PrepMyLocation();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The service goes to the foreground before the default GetGPS engine is created.
		InitForground();
		this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		this.LocationEngine = new GetGPS(getApplicationContext());
		this.GPSControl = new StartGPSEngine(locationManager, LocationEngine, this);
	}
	
	/**
	 * The persistent notification (id 1, not clearable) brings the existing activity back through
	 * CLEAR_TOP and SINGLE_TOP rather than stacking a new one.
	 */
	private void InitForground(){
		Intent serviceMapIntent = new Intent(this, MymapsActivity.class);
		serviceMapIntent.setFlags(
			    Intent.FLAG_ACTIVITY_CLEAR_TOP
			    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendMapIntent = PendingIntent.getActivity(this, 0, serviceMapIntent , 0);
		Notification serviceNotice = new Notification(R.drawable.freeappicon,
				getApplicationContext().getResources().getString(R.string.app_name), System.currentTimeMillis());
		serviceNotice.setLatestEventInfo(this, getApplicationContext().getResources().getString(R.string.app_name), getApplicationContext().getResources().getString(R.string.app_name), pendMapIntent);
		serviceNotice.flags |= Notification.FLAG_NO_CLEAR;
		startForeground(1, serviceNotice);
	}
	
	/**
	 * Replaces the location manager, the listener and GPSControl with a GetGPS engine for plain
	 * runs.
	 */
	public void restartGPSListiner(){
		this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		this.LocationEngine = new GetGPS(getApplicationContext());
		this.GPSControl = new StartGPSEngine(locationManager, LocationEngine, this);
		
	}
	
	/**
	 * Same as restartGPSListiner but with a GetGhostGPS listener, for ghost runs.
	 */
	public void startGPSGhostListiner(){
		this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		this.LocationEngine = new GetGhostGPS(getApplicationContext());
		this.GPSControl = new StartGPSEngine(locationManager, LocationEngine, this);
	}

	/**
	 * Clearing isThreadStarted ends the builder loop. StopTracking(true) then skips map and
	 * activity work, the finish alert is removed, and the foreground notification is dropped.
	 */
	public void onDestroy() {	
		this.isThreadStarted = false;
		StopTracking(true);
		stopProximityAlertEndPoint();
		this.stopForeground(true);
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();	
	}

	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	public boolean onUnbind(Intent intent) {
		// Turns off location and compass updates when a client unbinds while the overlay is
		// active.
		if(ismylocationstarted){
			myLocation.disableMyLocation();
			myLocation.disableCompass();
		}
		return super.onUnbind(intent);
	}

	public int getKillGhost() {
		return killGhost;
	}

	/**
	 * The replay in timedBuilder stops when this is 1.
	 */
	public void setKillGhost(int killGhost) {
		this.killGhost = killGhost;
	}

	public String getActiveTrack() {
		return activeTrack;
	}

	public void setActiveTrack(String activeTrack) {
		this.activeTrack = activeTrack;
	}

	public String getActiveTimedTrack() {
		return activeTimedTrack;
	}

	public void setActiveTimedTrack(String activeTimedTrack) {
		this.activeTimedTrack = activeTimedTrack;
	}

	public long getRealFinalTime() {
		return realFinalTime;
	}

	public void setRealFinalTime(long realFinalTime) {
		this.realFinalTime = realFinalTime;
	}

	public String getServiceState() {
		return serviceState;
	}

	public void setServiceState(String serviceState) {
		this.serviceState = serviceState;
	}
}
