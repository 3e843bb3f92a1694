package com.my.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.widget.Toast;

import com.my.mymapsfree.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  Stat Factory Class
 *  
 *  This is the main factory that is used to calculate stats.
 */

public class StatFactory 
{
	public static final String positStats = "DefaultStoreStats";
	public static final String positAltStats = "DefaultStoreAltStats";
	public static final String positFullSpeedStats = "DefaultFullSpeedRawStats";
	public static final String positFullAltitudeStats = "DefaultFullAltitudeRawStats";
	
	public static final int INDEX_ZERO = 0,
							INDEX_ONE = 1,
							INDEX_TWO = 2,
							INDEX_THREE = 3,
							INDEX_FOUR = 4;

	//Interval Helpers
	private int speedInterval,
				speedremainder,
				totalSPStatsCount = 0;



	//Public Variables.
	public int calcInterval;
	public String statsName;
	public Context context;

	//List used to store averages
    private List<Float> speedAvgKm = new ArrayList<Float>();
    private List<Float> altAvgTotals = new ArrayList<Float>();
    private List<Location> fullStats = new ArrayList<Location>();


    //File Instances
	SharedPreferences statsTrack;
	SharedPreferences statsAltTrack;
	SharedPreferences fullStatList;
	SharedPreferences fullAltList;


	SharedPreferences.Editor statsTrackEditor;
	SharedPreferences.Editor statsAltTrackEditor;
	SharedPreferences.Editor fullStatListEditor;
	SharedPreferences.Editor fullAltListEditor;


	/**
	 * 
	 * @param con
	 */
	public StatFactory(Context con)
	{

		context  = con;
		
		//Setup reference for stats file.
		statsTrack = con.getSharedPreferences(positStats, 0);
		statsTrackEditor = statsTrack.edit();

        //Setup reference for full stats file.
		fullStatList = con.getSharedPreferences(positFullSpeedStats, 0);
		fullStatListEditor = fullStatList.edit();

		//Setup reference for full altitude stats file.
		fullAltList = con.getSharedPreferences(positFullAltitudeStats, 0);
		fullAltListEditor = fullAltList.edit();
		
        //Setup reference for altitude stats file.
		statsAltTrack = con.getSharedPreferences(positAltStats, 0);
		statsAltTrackEditor = statsAltTrack.edit();

	}
	
	/**
	 * 
	 * This is the Main method responsible for generating stats
	 * 
	 */
	public void generateStats()
	{
		//Define the intervals the averages will be taken
		intervalCalculator();

		//See if it is able to average the stats successfully
		if(createGraphAverages())
		{

			//Get Averages and Save them to preferences file.
			int i;
			// Averages go to keys 3 onward, leaving keys 0 to 2 for the high score and the length.
			for(i = StatFactory.INDEX_THREE; i < speedAvgKm.size() + StatFactory.INDEX_THREE;i++)
			{
				statsTrackEditor.putFloat(Integer.toString(i),speedAvgKm.get(i - StatFactory.INDEX_THREE));
				statsAltTrackEditor.putFloat(Integer.toString(i),altAvgTotals.get(i - StatFactory.INDEX_THREE));
			}

            //Hold high score
			statsTrackEditor.putFloat(Integer.toString(StatFactory.INDEX_ZERO), fullStatList.getFloat(Integer.toString(StatFactory.INDEX_ZERO), -1000));
			
			//Preserve the Averages length
			statsTrackEditor.putInt(Integer.toString(StatFactory.INDEX_TWO), speedAvgKm.size() + StatFactory.INDEX_THREE);

            //Hold high score for altitude
			statsAltTrackEditor.putFloat(Integer.toString(StatFactory.INDEX_ZERO), fullAltList.getFloat(Integer.toString(StatFactory.INDEX_ZERO), -1000));
			
			//Preserve the Averages length
			statsAltTrackEditor.putInt(Integer.toString(StatFactory.INDEX_TWO), speedAvgKm.size() + StatFactory.INDEX_THREE);
			
			statsTrackEditor.commit();
			statsAltTrackEditor.commit();
			
		} else
		{
			
			// The number shown is (fullStats.size() + 1) * 10.
			Toast.makeText(context,
				    context.getApplicationContext().getResources().getString(R.string.ValidStatsLength1) +
				    ((fullStats.size() + 1) * 10 ) + 
				    context.getApplicationContext().getResources().getString(R.string.ValidStatsLength2), 
				    Toast.LENGTH_LONG).show();
		}
		

	}

	/**
	 * Clears the full stats list and commits the editors.
	 */
	public void clearStats()
	{
		// Clears only the in-memory list. commit then writes whatever edits are pending on all
		// four editors.
		fullStats.clear();
		commit();
	}
	
	/**
	 * Commit Factory
	 */
	public void commit()
	{
		statsTrackEditor.commit();
		fullStatListEditor.commit();
		statsAltTrackEditor.commit();
		fullAltListEditor.commit();
	}
	
	
	/*****************************PRIVATE METHODS************************************/
	
	/**
	 * Calculate the averaging intervals
	 */

	private void intervalCalculator()
	{

		// Key "2" of the full speed list minus two gives the number of stored samples.
		totalSPStatsCount = fullStatList.getInt(Integer.toString(StatFactory.INDEX_TWO), 0) - StatFactory.INDEX_TWO;
		// Each bucket is about 9% of the samples. For 100 samples the interval is 9, so eleven
		// buckets cover 99 and the remainder of 1 goes to the last bucket.
		speedInterval = (int)(totalSPStatsCount *0.09);

		
		if(speedInterval > 0)
		{
		speedremainder = totalSPStatsCount - 11 * speedInterval;
		}
		else
		{
			speedremainder = 0;
		}
	}
	
	
	/**
	 * Create the Graph Averages
	 */
	private boolean createGraphAverages()
	{
		int i, count = 0;
		float total_speed = 0, km_speed = 0, avg_speed = 0;
		float total_altitude = 0, avg_altitude = 0;

		int currLimit = speedInterval;
		int currStatArrayPlace = 0;

		// Runs eleven times (0 to 10), producing eleven averages that are saved under keys 3 to
		// 13.
		for(i = StatFactory.INDEX_ZERO;i<=10;i++)
		{
			//The last interval also takes the remainder
			if(i == 10 && speedremainder > 0)
			{
				currLimit = totalSPStatsCount;
			}


			// currStatArrayPlace and the totals carry over between buckets, so each average covers
			// every sample from the start up to that bucket's limit.
			for(; currStatArrayPlace <currLimit; currStatArrayPlace++)
			{
                //gets previous stats
				total_speed +=fullStatList.getFloat(Integer.toString(currStatArrayPlace + StatFactory.INDEX_THREE), 0);
				total_altitude +=fullAltList.getFloat(Integer.toString(currStatArrayPlace + StatFactory.INDEX_THREE), 0);
			}

			currLimit += speedInterval;

			//Calculate how many stats there are
			count = currStatArrayPlace;

            //Calculates the averages; with fewer than twelve samples the interval is 0, and a
			//bucket with no sample averages 0
			avg_speed = count > 0 ? total_speed / count : 0;
			avg_altitude = count > 0 ? total_altitude/count : 0;

			
			//Converts speed from m/s to km/h
			km_speed = avg_speed * 3600 /1000; 
			
			//Add total stats to the list
			speedAvgKm.add(km_speed);
			altAvgTotals.add(avg_altitude);
		}
		
		return true;
	}

	
	
}
