package com.my.mymapsfree;

/**
 * One activity category of the list: its id, icon file name and display name.
 */
public class Item
{
	/**
	 * IconFile keeps its ".png" suffix; the list screens strip it to find the drawable of that
	 * name.
	 */
	public Item(int id, String iconFile, String name)
	{
		Id = id;
		IconFile = iconFile;
		Name = name;
	}
	public int Id;
	public String IconFile;
	public String Name;
}
