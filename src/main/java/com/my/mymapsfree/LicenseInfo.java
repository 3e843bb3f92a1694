/*
 * Activity that shows the ApacheLicense string resource in the layout's text view; setContentView
 * runs first so that findViewById can find the view.
 */
package com.my.mymapsfree;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LicenseInfo extends Activity
{

	TextView apacheLicense;

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.licenseinfo);
		apacheLicense = (TextView) this.findViewById(R.id.LicenseInfo_txt);

		this.setDisplayLicenseText();

	}

	private void setDisplayLicenseText()
	{
		String text = LicensetoString();
		apacheLicense.setText(text);
	}

	private String LicensetoString()
	{
		String Apache = this.getResources().getString(R.string.ApacheLicense);

		return Apache;
	}

}
