/*
 * Profile screen that fills the form from stored gender, weight and age, then on save validates
 * and stores them through SettingSaveLoader before starting MymapsActivity. Cancel stores fixed
 * values together with the checked gender and continues the same way. The back key is swallowed,
 * so the screen is left through one of the two buttons.
 */
package com.my.mymapsfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.my.mysettings.SettingSaveLoader;

public class MyProfile extends Activity {
	public static final String positProfile = "DefaultProfile";

	public static final String profileGender = "Gender";
	public static final String profileWeight = "Weight";
	public static final String profileAge = "Age";
	private Button cancelButton, saveButton;
	RadioGroup genderGroup;
	private TextView txt_age;
	private TextView txt_Weight;
	private SettingSaveLoader saveLoader;

	RadioButton male, female, dummyButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.saveLoader = new SettingSaveLoader(this);
		setContentView(R.layout.myprofile);

		this.genderGroup = (RadioGroup) this
				.findViewById(R.id.radioGroupGender);
		this.male = (RadioButton) findViewById(R.id.radioMale);
		this.female = (RadioButton) findViewById(R.id.radioFemale);
		this.txt_Weight = (TextView) findViewById(R.id.txtWeight);
		this.txt_age = (TextView) findViewById(R.id.txtAge);
		this.saveButton = (Button) findViewById(R.id.btnSave);
		this.cancelButton = (Button) findViewById(R.id.btnCancel);
		InitControls();

		addListenerOnButton();
	}

	public void addListenerOnButton()
	{
		saveButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String weightValue = txt_Weight.getText().toString();
				String ageValue = txt_age.getText().toString();
				// If either field is empty, both range messages are shown at once and nothing is
				// saved.
				if (weightValue.equalsIgnoreCase("") || ageValue.equalsIgnoreCase(""))
				{
					Toast.makeText(MyProfile.this.getApplicationContext(),
							"Your weight must be between 90, and 400lbs" + "\n" +
							"Your age must be between 16, and 80", Toast.LENGTH_LONG)
							.show();
				}
				else
				{
					// Text that is no whole number, or too long for an int, stays 0 and so fails
					// its range check below.
					int w = 0, a = 0;
					try {
						w = Integer.parseInt(weightValue);
						a = Integer.parseInt(ageValue);
					} catch (NumberFormatException e) {
					}
					// Bounds are exclusive: weight 91 to 399 and age 1 to 99 pass. For example,
					// weight 90 is rejected and 91 is saved.
					if (w > 90 && w < 400)
						if (a > 0 && a < 100)
						{
							// Arguments go in SaveAll's order of gender, age, weight.
							SaveAll(getCheckedGender(), a, w);
							Continue();
						}
						else
							Toast.makeText(MyProfile.this.getApplicationContext(),
								"Your age must be between 16, and 80", Toast.LENGTH_LONG)
								.show();
					else
						Toast.makeText(
								MyProfile.this.getApplicationContext(),
								"Your weight must be between 90, and 400lbs",
								Toast.LENGTH_LONG).show();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// Cancel stores age 30 and weight 260 whatever the form holds.
				SaveAll(getCheckedGender(), 30, 260);
				Continue();
			}
		});
	}

	private void InitControls() 
	{
		String gender = this.saveLoader.getProfilegender();
		int weight = this.saveLoader.getProfileweight();
		int age = this.saveLoader.getProfileage();
		// Any stored gender other than exactly "Male" selects the female button.
		if (gender.equals("Male"))
		{
			int genderIndex = male.getId();
			this.genderGroup.check(genderIndex);
		}
		else
		{
			int genderIndex = female.getId();
			this.genderGroup.check(genderIndex);

		}
		this.txt_age.setText(Integer.toString(age));
		this.txt_Weight.setText(Integer.toString(weight));
	}

	private void SaveAll(String gender, int age, int weight)
	{
		this.saveLoader.setProfilegender(gender);
		this.saveLoader.setProfileage(age);
		this.saveLoader.setProfileweight(weight);
	}

	private void Continue()
	{
		Intent i = new Intent();
		// Targets the main activity by its package and class name strings.
		i.setClassName("com.my.mymapsfree",
				"com.my.mymapsfree.MymapsActivity");
		startActivity(i);
	}

	/**
	 * Empty override so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed()
	{

	}

	// get the text of the selected gender radio button
	private String getCheckedGender() 
	{
		// Relies on InitControls having checked a button. The button's label text is what gets
		// stored, and InitControls later compares it with "Male".
		int radioButtonID = genderGroup.getCheckedRadioButtonId();
		dummyButton = (RadioButton) findViewById(radioButtonID);
		return dummyButton.getText().toString();
	}
}
