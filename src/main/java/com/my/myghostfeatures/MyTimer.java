/*
 * Measures elapsed wall-clock time and formats a millisecond span as hours, minutes and seconds.
 */
package com.my.myghostfeatures;

public class MyTimer
{
   long startTime = 0;
   long endTime = 0;
   long finalRawTime = 0;
   
   int mins;
   int seconds;
   int wholeTime = 0;
   
   public void startTimer()
   {
	   startTime = System.currentTimeMillis();
   }
   
   public void stopTimer()
   {
	   endTime = System.currentTimeMillis();
   }
   
   public String resetTime()
   {
	   String newTime;
	   
	   newTime = "mins: 0 Seconds: 0";
	   
	   return newTime;
   }
   
   /**
    * Splits end minus start into two-digit fields; for example, 3,725,000 ms gives 1 hour with
    * 125,000 ms left, then 2 minutes with 5,000 ms left, then 5 seconds, producing "01:02:05". The
    * total in whole seconds is also kept in wholeTime.
    */
   public String GetTime(long start, long end)
   {
	   finalRawTime = end - start;
       wholeTime = (int)(finalRawTime / 1000);
       
       int hours = 0;
       int mins = 0;
       
       if(finalRawTime >= 3600000)//hours
       {
    	   hours = (int)(finalRawTime/3600000);
    	   finalRawTime %= 3600000;
       }
       
       if(finalRawTime >= 60000)//mins
       {
        mins = (int)(finalRawTime/60000);
        finalRawTime %= 60000;
       }
       
       int seconds = (int)(finalRawTime /1000);

       return (String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", seconds));
   }
}
