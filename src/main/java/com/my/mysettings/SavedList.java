/*
 * Reads saved track names from the "NameKeyStore" preferences file, where key "2" holds the count
 * and the names sit under keys from "3" upward.
 */
package com.my.mysettings;

import android.content.Context;
import android.content.SharedPreferences;

import com.my.mymapsfree.MymapsActivity;

import java.util.ArrayList;
import java.util.List;

public class SavedList 
{
	public static final String NameKeyStore = "NameKeyStore"; 
	public static final int INDEX_TWO = 2;
	public Context act;
	MymapsActivity mapActivity;

	public SavedList(Context act)
	{
		this.act = act;
	}
	 
	public CharSequence[] getSavedList(boolean getFullList)
	{
		List<String> listItems = new ArrayList<String>();
		
		int i = 0, totalNameCount;
		SharedPreferences Name_Store = act.getSharedPreferences(NameKeyStore, Context.MODE_PRIVATE);
		totalNameCount = Name_Store.getInt(Integer.toString(INDEX_TWO), 0);
		
		// Without the full list the first name, under "3", is skipped, so a count of 3 yields the
		// names under "4" and "5".
		if(getFullList == false)
			i=1;
		else
			i=0;
		
		for(; i < totalNameCount; i++)
		{
			// A missing name reads as "Empty".
			listItems.add((Name_Store.getString(Integer.toString(i + 3), "Empty")));
		}
		
		CharSequence[] list = listItems.toArray(new CharSequence[listItems.size()]);

		return list;
	}
}
