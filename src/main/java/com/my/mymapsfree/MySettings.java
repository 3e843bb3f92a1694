/*
 * Settings screen that shows the saved location provider, unit and marker interval in three radio
 * groups and writes each new choice back through SettingSaveLoader from the three click handlers,
 * which take the clicked RadioButton view. Buttons open an about dialog, a profile screen and a
 * dialog for deleting a stored trail name. A deletion rebuilds the whole "NameKeyStore"
 * preferences from the remaining names. A unit or marker-interval change sets isreload, so leaving
 * with Back shows a reminder toast.
 */
package com.my.mymapsfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.my.mysettings.SavedList;
import com.my.mysettings.SettingSaveLoader;

import java.util.ArrayList;

public class MySettings  extends Activity{
	
	/**
	 * Reads the provider, unit and interval strings in initControls and stores new ones from the
	 * radio handlers.
	 */
	SettingSaveLoader Saveloader;
	SavedList savedList;
	RadioGroup providerGroup;
	RadioGroup unitGroup;
	RadioGroup MkrIntervalGroup;
	RadioButton button;
	RadioButton GPS ;
	RadioButton Geo;
	RadioButton KM;
	RadioButton MPH;
	Button deleteButton;
	Button aboutButton;
	Button myProfile;
	/* Preference keys holding the list bounds of the stored trail names */
	private static final int INDEX_ONE = 1;
	private static final int INDEX_TWO = 2;
	/**
	 * Starts at -1, meaning nothing picked; the delete dialog stores the tapped row plus one here.
	 */
	int itemToDelete =-1;
	MymapsActivity mapActivity;
	/**
	 * Set by the unit and marker-interval handlers and read only in onBackPressed.
	 */
	boolean isreload =false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	  	setContentView(R.layout.settings);
	  	// Created before initControls, because initControls reads the saved strings through it.
	  	Saveloader = new SettingSaveLoader(this);
	  	
	  	savedList = new SavedList(getApplicationContext()); 
	  	initControls();
	  	deleteButton = (Button)findViewById(R.id.deletePath_btn);
	  	deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DeleteListPopup();
				
			}
		});
	  	
	  	aboutButton = (Button)findViewById(R.id.about_btn);
	  	aboutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowAboutPopup();
				
			}
		});
	  	
	  	myProfile = (Button)findViewById(R.id.btn_Profile);
	  	myProfile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OpenProfile();
				
			}
		});
	  	
	}
	
	/**
	 * The dialog is not cancelable, so only its two buttons close it; "View License" starts
	 * LicenseInfo by explicit package and class name.
	 */
	private void ShowAboutPopup()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("About Ghost Trainer V1.1.1");	
		alertDialogBuilder
		.setMessage("A Product of Bluepine Apps.\nGraphs by aChartEngine, Licensed By Apache 2.0")
		.setCancelable(false)
		.setPositiveButton("View License",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				Intent i = new Intent();
				i.setClassName("com.my.mymapsfree", "com.my.mymapsfree.LicenseInfo");
				startActivity(i);  	
			}
		})
		.setNegativeButton("Close",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}
	
	
	
	public void initControls()
	{
		providerGroup = (RadioGroup) findViewById(R.id.radioProviderGroup1);
		unitGroup = (RadioGroup) findViewById(R.id.radioProviderGroup2);
		MkrIntervalGroup = (RadioGroup) findViewById(R.id.radioProviderGroup3);
		// These strings pick which radio button is checked below.
		String provider = Saveloader.getLocProvider();
		String unit = Saveloader.getunit();
		String mkrInterv = Saveloader.getMkrInterval();
		int id;
		
		// Any provider other than "Geo" checks the GPS button, so an unknown stored value shows as
		// GPS.
		if(provider.equals("Geo"))
		{
			Geo = (RadioButton) findViewById(R.id.rbtn1_Geo);
			id = Geo.getId();
			providerGroup.check(id);
		}
		else
		{
			GPS = (RadioButton) findViewById(R.id.rbtn1_GPS);
			id = GPS.getId();
			providerGroup.check(id);
		}
		// Anything other than "KM" checks MPH.
		if(unit.equals("KM"))
		{
			KM = (RadioButton) findViewById(R.id.rbtn1_KM);
			id = KM.getId();
			unitGroup.check(id);
		}
		else
		{
			MPH = (RadioButton) findViewById(R.id.rbtn2_MPH);
			id = MPH.getId();
			unitGroup.check(id);
		}
		
		// Anything other than "Full" or "Half" falls through to the quarter-marker button.
		if(mkrInterv.equals("Full"))
		{
			button = (RadioButton) findViewById(R.id.fullMarker_btn);
			id = button.getId();
			MkrIntervalGroup.check(id);
		}
		else if(mkrInterv.equals("Half"))
		{
			button = (RadioButton) findViewById(R.id.halfMarker_btn);
			id = button.getId();
			MkrIntervalGroup.check(id);
		}
		else
		{
			button = (RadioButton) findViewById(R.id.QuarterMarker_btn);
			id = button.getId();
			MkrIntervalGroup.check(id);
		}
		
		
	}
	
	public void DeleteListPopup()
	{
	    // Unlike the about dialog, this one can be dismissed with Back, leaving nothing deleted.
	    AlertDialog.Builder delBuilder = new AlertDialog.Builder(this);	delBuilder.setTitle("Delete a Trail.");	delBuilder.setCancelable(true);	
	    delBuilder.setPositiveButton("Delete Path",new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int item) 
			{
				// Pressing Delete with no row tapped leaves itemToDelete at -1, so this skips the
				// deletion.
				if(itemToDelete > 0)
				deleteMyPoint(itemToDelete);
			}
		});
	   
	    // Rows come from getSavedList(false); the -1 means no row starts checked.
	    delBuilder.setSingleChoiceItems(savedList.getSavedList(false), -1, new DialogInterface.OnClickListener() 
	    {
    		 public void onClick(DialogInterface dialog, int item)  
    		 {  			 
		    	 // Tapping the third row (item 2) stores 3, and that shifted value is the index
		    	 // removed from the list deleteMyPoint reads with getSavedList(true).
		    	 itemToDelete = item+1;
    		 }  
    	 });
			
	
	    AlertDialog alert = delBuilder.create();	
	    alert.show();
		}
		
		
	/**
	 * Copies all names into a list, drops the one at pathIndex, then rewrites the store from
	 * scratch.
	 */
	private void deleteMyPoint(int pathIndex)
	{
		if(pathIndex!=-1)
		{
			  ArrayList<String> tempArrayList = new ArrayList<String>();
			  SharedPreferences Name_Store = getSharedPreferences("NameKeyStore", MODE_PRIVATE); //item stores Trail List preference.
			  SharedPreferences.Editor Name_Store_Edit = Name_Store.edit(); //Create an editor to clear and reset Trail List preference.
				
			  // The list read with true is the one the shifted index from the dialog points into.
			  CharSequence trailNames[] = savedList.getSavedList(true);
		      for(int i=0;i<trailNames.length ;i++)
			  {
				  tempArrayList.add((String) trailNames[i]);
			  }
		      
		      //Remove checked item from array list.
		      tempArrayList.remove(pathIndex);
		      
		      
		      // Clearing first removes keys past the new end of the list, which rewriting alone
		      // would leave behind.
		      Name_Store_Edit.clear();	//Clear all stored data for Trail List from preferences.
		      Name_Store_Edit.commit();	//Commit Changes.  
		      
		      //Put refreshed array contents in preference.
		      Name_Store_Edit.putInt(Integer.toString(INDEX_ONE), (tempArrayList.size()+3) );
		      // Key "2" holds the name count and key "1" holds count+3, one past the last name
		      // key; with 4 names left, "1" is 7, "2" is 4 and the names sit under "3" to "6".
		      Name_Store_Edit.putInt(Integer.toString(INDEX_TWO), tempArrayList.size());	 
		      for(int i=0;i<tempArrayList.size();i++)
		      {
		      // Names start at key "3", matching the +3 offset stored under key "1".
		      Name_Store_Edit.putString(Integer.toString(i+3), tempArrayList.get(i)); 
		      }
		      Name_Store_Edit.commit();	//Commit all changes.
		}
	}
  	
	/**
	 * Starts MyProfile by explicit package and class name.
	 */
	private void OpenProfile()
	{  	  					
	       Intent profile = new Intent();
	       profile.setClassName("com.my.mymapsfree", "com.my.mymapsfree.MyProfile");
		   startActivity(profile);
	}

  	  /**
  	   * Only the button that ends up checked is saved; unlike the other two handlers, this one
  	   * does not set isreload.
  	   */
  	  public void onRadioProviderClicked(View view) 
  	  {
  	      // Is the button now checked?
  	      boolean checked = ((RadioButton) view).isChecked();
  	   // Check which radio button was clicked
  	      switch(view.getId()) 
  	      {
  	          case R.id.rbtn1_GPS:
  	              if (checked)
  	            	  Saveloader.setLocProvider("GPS"); 
  	              break;
  	          case R.id.rbtn1_Geo:
  	              if (checked)
  	            	  Saveloader.setLocProvider("Geo");  
  	              break;
  	      }
  	   }
  	  
  	// Check which radio button was clicked
  	  public void onRadioUnitClicked(View view) 
  	  {
  	      // Is the button now checked?
  	      boolean checked = ((RadioButton) view).isChecked();
  	      // The view id decides which unit string is stored.
  	      switch(view.getId()) 
  	      {
  	          case R.id.rbtn1_KM:
  	              if (checked)
  	            	  Saveloader.setUnit("KM");
  	          break;
  	          case R.id.rbtn2_MPH:
  	              if (checked)
  	            	  Saveloader.setUnit("MPH");
  	              break;
  	      }
  	      // Set after every click, whether or not the button ended up checked.
  	      isreload = true;
  	   }
  	  
  	// Check which radio button was clicked
  	  public void onRadioMkrIntervalClicked(View view) 
  	  {
  	      // Is the button now checked?
  	      boolean checked = ((RadioButton) view).isChecked();
  	      // Maps each of the three marker buttons to the string initControls matches on.
  	      switch(view.getId()) 
  	      {
  	          case R.id.fullMarker_btn:
  	              if (checked)
  	            	  Saveloader.setMkrInterval("Full");
  	          break;
  	          case R.id.halfMarker_btn:
  	              if (checked)
  	            	  Saveloader.setMkrInterval("Half");
  	              break;
  	           case R.id.QuarterMarker_btn:
  	              if (checked)
  	            	  Saveloader.setMkrInterval("Quarter");
  	              break;
  	      }
	      // A marker-interval change also triggers the reminder toast on Back.
	      isreload = true;
  	   }

  	  @Override
  	    public void onBackPressed() {
	  		
  	      // The toast appears only after a unit or marker-interval click during this visit.
  	      if (isreload) {
  	          // Show the toast
  	          Toast.makeText(getApplicationContext(), " If your trail is already loaded. \n Please reload your trail to see the changes.", Toast.LENGTH_LONG).show();      
  	      }
  	      // Still called after the toast, so the screen closes either way.
  	      super.onBackPressed();
  	}
	
}
