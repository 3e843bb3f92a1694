package com.my.services;

import android.app.Activity;

import com.google.android.gms.ads.AdView;

public class AdMob 
{
	//Instances
	private AdView adView;
	
	//Activity this is being called from
	public Activity activity;
	
	
	/**
	 * Only stores the activity; adView is not assigned here.
	 */
	public AdMob(Activity activity)
	{
		this.activity = activity;
	
	}
	
}
