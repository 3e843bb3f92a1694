/*
 * Records timestamps for one track in a SharedPreferences file named after the track, and works
 * out the elapsed time between them. Key "1" holds the next slot to write, "2" holds the last slot
 * written, and stamps sit under slot numbers from "3" upward. savePointTime stores a stamp and
 * advances both counters. calculateElapsedTime reads neighbouring slots and appends their
 * difference to a list in memory, and getTimes sums that list into seconds.
 */
package com.my.mymapsfree;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class TimeKeeper 
{


	public static final int INDEX_ZERO = 0;
	public static final int INDEX_ONE = 1;	//Current Count
	public static final int INDEX_TWO = 2;	//Total Count
	public static final int INDEX_THREE = 3; //Initial Start of timer Integer Time
	public static final int INDEX_FOUR = 4;
	/**
	 * These three fields hold the values from the latest calculateElapsedTime call.
	 */
	private long finalTime;
	private long previousTime;
	private long nextTime;
	private int currentCount;
	private int totalTimes = 0;
	private List<Long> times = new ArrayList<Long>();
	SharedPreferences timeTrack;
	SharedPreferences.Editor timeTrackEditor;
	private String trackName;
	
	/**
	 * clearStore runs before timeTrackEditor is assigned, so here it only zeroes the count and
	 * leaves the stored file as it is.
	 */
	public TimeKeeper(String trackName, Context con)
	{
		times.clear(); 
		clearStore();
		this.trackName = trackName;
		timeTrack = con.getSharedPreferences(trackName, Context.MODE_PRIVATE);
		timeTrackEditor = timeTrack.edit();
		currentCount = 0;
	}
	
	/**
	 * Adds each interval, narrowing to int at every step, then integer-divides by 1000: intervals
	 * of 1500 and 2600 give 4100, which returns 4.
	 */
	public long getTimes()
	{
		int totalTimes = 0;
		for(long i : times)
			totalTimes = (int) (totalTimes + i);
		
		return (totalTimes / 1000); 
	}


	public void setTimes(long finalTime) 
	{
		times.add(finalTime);
	}
	
	
	public int getCurrentCount() 
	{
		// With nothing stored the next slot is 3, so the first stamp lands under key "3".
		currentCount = timeTrack.getInt(Integer.toString(INDEX_ONE), (INDEX_THREE));
		return currentCount;
	}


	public void setCurrentCount(int currentCount) 
	{
		// Stores the slot after the one given; it reaches disk only on the next commit.
		timeTrackEditor.putInt(Integer.toString(INDEX_ONE), currentCount +1);
	}

	public long calculateElapsedTime(int currentCount) 
	{
		/*
		 *Reads two consecutive time stamps from persistent storage, subtracts them
		 *and records the difference.
		*/
		if(currentCount != 0)
		{
			// Interval n spans slots n+2 and n+3, so for n = 1 it subtracts the stamp in "3" from
			// the one in "4"; a missing slot reads as 1.
			previousTime = timeTrack.getLong(Integer.toString(currentCount + (INDEX_THREE-1)), 1);
			nextTime = timeTrack.getLong(Integer.toString(currentCount + (INDEX_THREE)), 1);
			finalTime = (nextTime - previousTime);
			setTimes(finalTime);
			return finalTime;
		}
		else
			return 0;
	}

	public void savePointTime(long newTime)
	{
		setNewTime(newTime);
		// getCurrentCount also refreshes the field that setCurrentCount reads, so on a fresh track
		// this leaves "2" = 3 and "1" = 4.
		setTotalTimes(getCurrentCount()); 
		setCurrentCount(currentCount);
		commit();
	}
	
	public void clearStore()
	{
		currentCount = 0;
		if (timeTrackEditor != null)
		{
			timeTrackEditor.clear();
			commit();
		}
	}
	
	public void setTotalTimes(int count)
	{
		timeTrackEditor.putInt(Integer.toString(INDEX_TWO), count);
		commit();
	}
	
	public int getTotalTimes()
	{
		totalTimes = timeTrack.getInt(Integer.toString(INDEX_TWO), 0);
		return totalTimes;
	}
	

	public void commit() 
	{
		timeTrackEditor.commit();
	}

	public void setNewTime(long newTime) 
	{
		timeTrackEditor.putLong(Integer.toString(getCurrentCount()), newTime);
	}
	
	
	public long GetLatestFullMilliSecondTime()
	{
		// A count of at least 4 means one stamp exists, and the latest sits in the slot just below
		// the next one.
		if(getCurrentCount() >= INDEX_FOUR)
			return (timeTrack.getLong(Integer.toString(getCurrentCount() - 1), 0));
		else
			return (0);
	}


	public long getFinalTime() {
		return finalTime;
	}


	public void setFinalTime(long finalTime) {
		this.finalTime = finalTime;
	}


	public long getPreviousTime() {
		return previousTime;
	}


	public void setPreviousTime(long previousTime) {
		this.previousTime = previousTime;
	}


	public long getNextTime() {
		return nextTime;
	}


	public void setNextTime(long nextTime) {
		this.nextTime = nextTime;
	}

	public String getTrackName() {
		return trackName;
	}

	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}
}
