/*
 * Static catalogue of five activity categories, each an Item with id 1 to 5, an image file name
 * and a label. LoadModel must run before GetbyId because Items is null until then.
 */
package com.my.mymapsfree;

import java.util.ArrayList;
import java.util.Iterator;

public class Model
{
    public static ArrayList<Item> Items;
   
    public static final String CATEGORY_RUN = "Run";
    public static final String CATEGORY_WALK = "Walk";
    public static final String CATEGORY_BIKE = "Bike";
    public static final String CATEGORY_ROLLER_BLADE = "Rollerblade";
    public static final String CATEGORY_SKIING = "Skiing";
   
    public static void LoadModel() {
        Items = new ArrayList<Item>();
        
        Items.add(new Item(1, "run.png" , CATEGORY_RUN));
        Items.add(new Item(2, "walk.png", CATEGORY_WALK));
        Items.add(new Item(3, "bike.png", CATEGORY_BIKE));
        Items.add(new Item(4, "rollerblade.png", CATEGORY_ROLLER_BLADE));
        Items.add(new Item(5, "skiing.png", CATEGORY_SKIING));
    }
    /**
     * Walks the list and returns the first item whose id matches, or null.
     */
    public static Item GetbyId(int id) {
        Iterator<Item> iterator = Items.iterator();
        while (iterator.hasNext()) {
            Item item = iterator.next();
            if (item.Id == id) 
                return item;}
        return null;
    }
}
