/*
 * Keeps a static list of five activity categories, each with an id from 1 to 5, an icon file named
 * after the category plus ".png", and its name.
 */
package com.my.mymapsfree.customLayouts;

import com.my.mymapsfree.Item;

import java.util.ArrayList;

public class Model 
{

	public static ArrayList<Item> Items;
	
	public static final String CATEGORY_RUN = "Run";
	public static final String CATEGORY_BIKE = "Bike";
	public static final String CATEGORY_WALK = "Walk";
	public static final String CATEGORY_ROLLER_BLADE = "RollerBlade";
	public static final String CATEGORY_SKIING = "Skiing";
	
	/**
	 * This is a static method, not a constructor; it must run before GetbyId, which otherwise
	 * loops over a null list, and each call replaces the list.
	 */
	public static void Model() 
	{

        Items = new ArrayList<Item>();
        Items.add(new Item(1, CATEGORY_RUN+".png", CATEGORY_RUN));
        Items.add(new Item(2, CATEGORY_WALK+".png", CATEGORY_WALK));
        Items.add(new Item(3, CATEGORY_BIKE+".png", CATEGORY_BIKE));
        Items.add(new Item(4, CATEGORY_ROLLER_BLADE+".png", CATEGORY_ROLLER_BLADE));
        Items.add(new Item(5, CATEGORY_SKIING+".png", CATEGORY_SKIING));
    }

    public static Item GetbyId(int id)
    {
        for (Item item : Items)
        { 
        	if (item.Id == id )
        	{
        		return item;
            }
        }
        // An id with no match gives null.
        return null; 
    }
}
