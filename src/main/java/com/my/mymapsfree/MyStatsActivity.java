/*
 * Displays stored stats for one trail: category image, distance, time, top speed and calories. The
 * trail name comes from the "activePath" extra. With its last five characters removed, it names
 * the category store and three more SharedPreferences files ending in "CCalories", "Timed" and
 * "AltStats"; the full name opens the distance store. onCreate must set activeTrack, then run
 * GetUnits before LoadStats, because LoadStats picks kilometre or mile conversions from finalUnit.
 * Text views are filled in a Runnable posted to the main looper. The graph button shows an upgrade
 * dialog.
 */
package com.my.mymapsfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.my.myghostfeatures.MyTimer;
import com.my.mysettings.SettingSaveLoader;
import com.my.stats.LineGraphStats;

public class MyStatsActivity extends Activity
{	
	/**
	 * Key inside the trail's preferences that holds its category name.
	 */
	private static final String CATEGORY_TYPE = "TrailType";

	private static final String TIMED = "Timed";
	//Shared preferences where essential trail stats are stored.
	public static final String ALTSTATS = "AltStats";
	/**
	 * Suffix added to the trail name to get its calories preferences file.
	 */
	public static final String CALORIES = "CCalories";
	
	/**
	 * Trail name from the intent; its last five characters are cut off for most preference names
	 * and for the title shown.
	 */
	private String activeTrack;
	
	private String UNIT;
	private String finalUnit;
	private String unitPerHr;
	
	public static final String CATEGORY_BIKE      = "bike";
	public static final String CATEGORY_RUN       = "run";
	public static final String CATEGORY_WALK      = "walk";
	public static final String CATEGORY_SKIING    = "skiing";
	public static final String CATEGORY_ROLLER_BLADE    = "rollerblade";

	
	/**
	 * Turns the start and end values from the Timed store into the time text.
	 */
	private MyTimer TotalTimeGetter = new MyTimer();
	private String finalTime;
	private static final String UNIT_MILES = "Miles";
	private static final String UNIT_KILOM = " Kilometers";
	private static final String UNIT_MPH = " MPH";
	private static final String UNIT_KM = " KM/H";
	private SettingSaveLoader SaveLoader;
	private TextView totalDistance_TxtView;
	private TextView totalTime_TxtView;
	private TextView trailName_TxtView;
	private TextView topSpeed_TxtView;
	private TextView calories_TxtView;
	private ImageView categoryImage;
	
	private AdView adView;
	
	Button avgSpeedDist_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statspage);
				
		categoryImage       = (ImageView) findViewById(R.id.img_Category);
		avgSpeedDist_btn    = (Button)  findViewById(R.id.speeddist_btn);
		totalDistance_TxtView       = (TextView) findViewById(R.id.stats_Dist_TxtView);
		totalTime_TxtView           = (TextView) findViewById(R.id.stats_Time_TxtView);
		trailName_TxtView	        = (TextView) findViewById(R.id.Stats_Name_TXTView);
		topSpeed_TxtView            = (TextView) findViewById(R.id.stats_T_Speed_TxtView);
		calories_TxtView            = (TextView) findViewById(R.id.stats_Calories);
		
		SaveLoader = new SettingSaveLoader(getApplicationContext());
		
		// Later steps call substring on activeTrack, so the activity needs the "activePath" extra.
		Bundle extras = getIntent().getExtras();
		
		//If activity has been Launched after selecting the trail.
		if(extras !=null)
		{
			activeTrack = extras.getString("activePath");
							
		}
		
		//Set category image.
		SetCategoryImage();
		
		//Gets Saved Units (Kilometers or Miles) from the Shared Preferences.
		GetUnits();
		
		//Retrieve trail stats from saved preferences and set them to text views.
		LoadStats();
		
		
		// The button ends in a dialog built from two string resources.
		avgSpeedDist_btn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{

				//Display the error message if line graph is clicked.
			Handler Finish = new Handler(Looper.getMainLooper());
			// Posting to the main looper runs the dialog after the click handler returns.
			Finish.post(new Runnable() {
			
			public void run() {
					
			
					String Msg1 = getApplicationContext().getResources().getString(R.string.LostGhost1);
					String Msg2 = getApplicationContext().getResources().getString(R.string.LostGhost2);
					ghostResultMessage(Msg1, Msg2);
				
			}
		});
		}
      });
	}
	
	/**
	 * Joins the two messages on separate lines; "Full Version" opens a web address with
	 * ACTION_VIEW so the system picks an app for it.
	 */
	public void ghostResultMessage(String msg1 , String msg2)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getResources().getString(R.string.AppAlertTitle));	
 
		alertDialogBuilder
		.setMessage(msg1+"\n"+ msg2)
		.setCancelable(true)
		.setNegativeButton("Close",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0,int arg1) {
				arg0.cancel();
			}
		}).setPositiveButton("Full Version", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface arg0, int arg1) {
			
				  Intent intent = new Intent(Intent.ACTION_VIEW);
				  intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.my.mymaps"));
				  startActivity(intent);
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}
	
	/**
	 * Asks LineGraphStats to build an intent for the active trail and starts it.
	 */
	public void DisplaySpeedDistGraph()
	{
		LineGraphStats line = new LineGraphStats(activeTrack, getApplicationContext());		
        Intent lineIntent = line.getIntent(getApplicationContext());
        startActivity(lineIntent);		
	}
	
	/**
	 * Holds the user's unit setting; LoadStats compares it to "KM" without regard to case.
	 */
	private void GetUnits()
	{
		finalUnit = SaveLoader.getunit();//Load unit defined by user in settings.
	}
	
	/**
	 * Reads the category from the trail's preferences, defaulting to "run", then cuts its last
	 * four characters to get a drawable name in this package.
	 */
	private void SetCategoryImage()
	{
		 //Set category image.
   	  SharedPreferences Name_Store = getSharedPreferences(activeTrack.substring(0, activeTrack.length()-5), MODE_PRIVATE);
   	  String category = Name_Store.getString(CATEGORY_TYPE, CATEGORY_RUN);
   	  
   	  //Strip the four-character extension from the category name
   	  category = category.substring(0, category.length()-4);
   	  
	  // getIdentifier looks the drawable up by that trimmed name.
	  int id = getResources().getIdentifier(category, "drawable", "com.my.mymapsfree");
	  categoryImage.setImageResource(id);		
	}

	/**
	 * Reads raw values from four preference files, converts them for the chosen unit, then posts
	 * the text updates to the main thread.
	 */
	private void LoadStats()
	{
   	  UIRefresh getStats   = new UIRefresh(activeTrack.substring(0, activeTrack.length()-5), this); //Instantiate UIRefresh and pass activity context.
	  SharedPreferences Name_Store = getSharedPreferences(activeTrack, MODE_PRIVATE);
	  SharedPreferences Calories_Store = getSharedPreferences(activeTrack.substring( 0, activeTrack.length()-5 )+ CALORIES, MODE_PRIVATE);
	  SharedPreferences Timed_Store = getSharedPreferences(activeTrack.substring( 0, activeTrack.length()-5 )+ TIMED, MODE_PRIVATE);
	  SharedPreferences AltStats_Store = getSharedPreferences(activeTrack.substring( 0, activeTrack.length()-5 )+ ALTSTATS, MODE_PRIVATE);
	  
	  final double dist;
	  final Double totalSpeed;

	  // Key "3" of the Timed store holds the start value; key "2" holds the key of the end value,
	  // so if "2" holds 9, the end is read from key "9"; missing values read as 0.
	  finalTime = TotalTimeGetter.GetTime(Timed_Store.getLong(Integer.toString(3),0), Timed_Store.getLong(Integer.toString(Timed_Store.getInt(Integer.toString(2), 0)),0));
   	   
   	  if(finalUnit.equalsIgnoreCase("KM"))
   	    {   	
	   	     // Distance is stored in metres under key "0" and rounded to two decimals: 12345 m
	   	     // gives 12.345, then 1234.5, rounded to 1235, shown as 12.35 km; a missing value
	   	     // reads -10000 and shows -10.0.
	   	     dist  = Math.round( ((Name_Store.getFloat(Integer.toString(0), -10000)/1000)*100.0))/100.0;
	   	     // Multiplying by 3600/1000 turns metres per second into km/h, so 10 m/s shows 36.0.
	   	     totalSpeed = Math.round( ((AltStats_Store.getFloat(Integer.toString(0), 0)*3600/1000.0)*100) ) / 100.0;
	   	     unitPerHr = UNIT_KM;
	   	     UNIT = UNIT_KILOM;
   	 	 }
   	    else
   	    {
   	    	 // 0.00062137 miles per metre: 12345 m gives 7.6708, then 767.08, rounded to 767,
   	    	 // shown as 7.67.
   	    	 dist  = Math.round(((Name_Store.getFloat(Integer.toString(0), -10000)*0.00062137)*100)) / 100.0;
   	         // 2.2369362920544 turns metres per second into mph, so 10 m/s shows 22.37.
   	         totalSpeed = Math.round(( (AltStats_Store.getFloat(Integer.toString(0), 0)*2.2369362920544)*100))/100.0;
		     unitPerHr = UNIT_MPH;
		     UNIT = UNIT_MILES;
   	    }
   	   
      // The values are final locals so the posted Runnable can read them.
      Handler startFinHandler = new Handler(Looper.getMainLooper());
	  startFinHandler.post(new Runnable() {
		
		public void run() {
			
			  //Set Trail name.

			  trailName_TxtView.setText(activeTrack.substring(0, activeTrack.length()-5)); 
		      totalDistance_TxtView.setText( Double.toString(dist)+UNIT);	   
			  totalTime_TxtView.setText( finalTime );   
			  topSpeed_TxtView.setText( Double.toString(totalSpeed)+ unitPerHr );
			  // Calories come from UIRefresh, built from the trail name without its suffix.
			  calories_TxtView.setText(getStats.GetLoadTotalCalories());
			
		}
	     });   	   		  
	}
	
	/**
	 * Returns the name exactly as received, suffix included.
	 */
	private String getActiveTrack() 
	{
	return activeTrack;
	}

}
