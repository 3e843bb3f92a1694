/*
 * Builds a static list of LoadItem entries, one per saved route, with calories, time and distance
 * read through UIRefresh. Items stays null until LoadLoadModel runs, and each run replaces the
 * whole list.
 */
package com.my.mymapsfree;

import com.my.mymapsfree.customLayouts.LoadItem;
import com.my.mysettings.SavedList;

import java.util.ArrayList;

public class LoadModel
{
    public static ArrayList<LoadItem> Items;
   
    public static final String CATEGORY_RUN = "Run";
    public static final String CATEGORY_WALK = "Walk";
    public static final String CATEGORY_BIKE = "Bike";
    public static final String CATEGORY_ROLLER_BLADE = "RollerBlade";
    public static final String CATEGORY_SKIING = "Skiing";
   
    // Builds one item with stats per saved route
    public static void LoadLoadModel() {
        Items = new ArrayList<LoadItem>();
        
        // Ids start at 1 and follow the order of the saved route list.
        int count = 1;
 
        SavedList savedListOfRoutes = new SavedList(MymapsActivity.getAppContext());
        CharSequence[] listOfRouteNames = savedListOfRoutes.getSavedList(false);
        for (CharSequence routeName : listOfRouteNames)
        {
       	UIRefresh GetStats = new UIRefresh(routeName.toString(),MymapsActivity.getAppContext());
          Items.add(new LoadItem(count++, GetStats.GetCategoryImageName() , routeName.toString(),"Burned Calories: " + GetStats.GetLoadTotalCalories() + "", "Time: " + GetStats.GetLoadTotalTime(), "Distance: "+ GetStats.GetLoadTotalDistance()));
        }
    }
    
    /**
     * Linear search by id; returns null when no item matches or when the list is empty.
     */
    public static LoadItem GetbyId(int id)
    {
    	for (int i=0; i<Items.size(); i++)
    		if (Items.get(i).Id == id)
    			return Items.get(i);
    	return null;
    }
}
