/*
 * Holds the display values for one entry of a saved-track list, all public and set by the
 * constructor.
 */
package com.my.mymapsfree.customLayouts;

public class LoadItem  
{

	public LoadItem(int id, String iconFile, String name, String  calories, String time, String distance)
	{
		Id = id;
		IconFile = iconFile;
		Name = name;
		Calories = calories;
		Time = time;
		Distance = distance;
	}
	public int Id;
	public String IconFile;
	public String Name;
	public String Calories;
	public String Time;
	public String Distance;

}
