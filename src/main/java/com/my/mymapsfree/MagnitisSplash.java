package com.my.mymapsfree;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Shows the splash layout for 2000 ms, then finishes.
 */
public class MagnitisSplash extends Activity
{

	private final int SPLASH_DISPLAY_LENGHT = 2000;
	public static final int INDEX_TWO = 2;

	int firstTime;

	@Override
	public void onCreate(Bundle icicle)
	{
	super.onCreate(icicle);
	setContentView(R.layout.msplash);

	// Close the splash screen after the display length
	new Handler().postDelayed(new Runnable(){
	public void run() {

	MagnitisSplash.this.finish();

	}
	}, SPLASH_DISPLAY_LENGHT);
	}
}
