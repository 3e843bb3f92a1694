package com.my.stats;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.my.mymapsfree.GetScreenSize;
import com.my.mymapsfree.R;
import com.my.mysettings.SettingSaveLoader;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 
 *	The purpose of this Class is to display a graph using AChartEngine
 *  of the speed averages.
 */

public class LineGraphStats 
{
	//Name of the file to access and details of the shared prefs.
	public static final String ALTSTATS = "AltStats";
	SharedPreferences statsTrack;
	SharedPreferences altTrack;

	//Counter for the amount of averages.
	int limit;
	
	//Instances of the GetScreenSize class and Save Loader.
	private SettingSaveLoader SaveLoader;
	GetScreenSize ScreenSize;
	
	//Context from the class this is being called from
	private Context con;
	
	//Speed units
	private String finalUnit;
	
	//Lists.
	private List<Float> speedAvgKm = new ArrayList<Float>();



	//Setup the Stats colours.
	private XYMultipleSeriesRenderer lineOneRenderer = new XYMultipleSeriesRenderer();

	public LineGraphStats(String statsName, Context con)
	{
		//Gets the Speed Stats file.
		statsTrack = con.getSharedPreferences(statsName,0);
		// Drops the last five characters of statsName and appends "AltStats", so
		// "DefaultStoreStats" opens "DefaultStoreAltStats". Names shorter than five characters
		// throw StringIndexOutOfBoundsException.
		altTrack = con.getSharedPreferences(statsName.substring(0,statsName.length() -5)+ ALTSTATS,0);

		this.con = con;
		//Starts the Save Loader
		SaveLoader = new SettingSaveLoader(con);
		
		//Get the unit from the Save Loader
		GetUnits();
		
		//Gets the total screen size.
		ScreenSize = new GetScreenSize(con);
	}
	

	/**
	 * Key "2" holds one past the last average key, so averages are read from keys 3 to limit-1.
	 * The default of 12 reads nine keys. A missing key yields -i. Each call appends to speedAvgKm.
	 */
	public void getSpeedStats()
	{
		// The second number on the list is the total average length.
		int limit = statsTrack.getInt(Integer.toString(2), 12);
		int i;
		
		//Add all values to the lists.
		for(i = 3;i<limit; i++)
		{   
			//Stores the values
			speedAvgKm.add(statsTrack.getFloat(Integer.toString(i), -i));
		}
		
	}

	/**
	 * Getting Intent for the graph.
	 * @param context
	 * @return
	 */
	public Intent getIntent(Context context)
	{
		//Get array lists that are needed for the graph.
        getSpeedStats();

        //Line to display in the graph.
		TimeSeries avgSpeedSeries = new TimeSeries(this.con.getApplicationContext().getResources().getString(R.string.TimeSeries));

		int i;
		
		//Sets the speed to KM unit
		if(finalUnit.equalsIgnoreCase("KM"))
		{

			for(i = 0; i<speedAvgKm.size();i++){

				// Points are spaced 10 apart on the X axis, so 11 averages span 0 to 100, matching
				// the X axis range set below.
				avgSpeedSeries.add(i*10 , speedAvgKm.get(i));
			}

		}
		else
		{
			//Sets the speed to MPH unit to the graph.
			for(i = 0; i<speedAvgKm.size();i++){

				// Converts km/h to mph, for example 50 km/h becomes about 31.07 mph.
				avgSpeedSeries.add(i*10 , speedAvgKm.get(i) * 0.621371);
			}
		}


        //Add points for the average speed
		XYMultipleSeriesDataset avgSpeed = new XYMultipleSeriesDataset();
		avgSpeed.addSeries(avgSpeedSeries);
		
		//Background xColours
		lineOneRenderer.setBackgroundColor(con.getResources().getColor(R.color.White));
		lineOneRenderer.setApplyBackgroundColor(true);
		
		//Graph Axis xColours
		lineOneRenderer.setAxesColor(con.getResources().getColor(R.color.DeepSkyBlue));
		lineOneRenderer.setGridColor(con.getResources().getColor(R.color.DeepSkyBlue));
		lineOneRenderer.setXLabelsColor(con.getResources().getColor(R.color.DeepSkyBlue));
		lineOneRenderer.setMarginsColor(con.getResources().getColor(R.color.White));
		
		//Graph Title and Label xColours.
		lineOneRenderer.setChartTitle(this.con.getApplicationContext().getResources().getString(R.string.TimeSeries));
		lineOneRenderer.setLabelsColor(con.getResources().getColor(R.color.DeepSkyBlue));
		lineOneRenderer.setYLabelsColor(0, con.getResources().getColor(R.color.DeepSkyBlue));
		    
		//Setting the pan and zoom limits
		lineOneRenderer.setPanLimits(new double[]{0, 100.1, 0, 1000});
		lineOneRenderer.setZoomLimits(new double[]{0, 100.1, 0, 1000});
		    
		    
		lineOneRenderer.setXTitle(this.con.getApplicationContext().getResources().getString(R.string.XAxsisTitle));
		
        //Check the screen size
        if(ScreenSize.ReturnScreenSize().contentEquals("Large"))
        {
                lineOneRenderer.setChartTitleTextSize(27);
                lineOneRenderer.setAxisTitleTextSize(27);
                lineOneRenderer.setLabelsTextSize(27);
                lineOneRenderer.setLegendTextSize(27);
        }
		
		
		//Set the y-axis unit
		if(finalUnit.equalsIgnoreCase("KM"))
		{
			lineOneRenderer.setYTitle("KM/H");
		}
		else	
		{
			lineOneRenderer.setYTitle("MPH");
		}
		
		

		//Setting the line to display for avg speed
	    XYSeriesRenderer renderer = new XYSeriesRenderer();
	    renderer.setColor(con.getResources().getColor(R.color.DeepSkyBlue));
	    
	    //Setting up the zoom buttons
		lineOneRenderer.setZoomButtonsVisible(true);
	    // The renderer is added in the same order as avgSpeedSeries, so it draws that series.
	    lineOneRenderer.addSeriesRenderer(renderer);
	    
	    //Setting the settings for the graph
	    lineOneRenderer.setYAxisMin(-1);
	    lineOneRenderer.setYAxisMax(25);
	    lineOneRenderer.setXAxisMin(-1);
	    lineOneRenderer.setXAxisMax(100);
	    
	    //Return intent
		Intent mIntent = ChartFactory.getLineChartIntent(context,avgSpeed, lineOneRenderer,this.con.getApplicationContext().getResources().getString(R.string.AvgSpeed));
		
		return mIntent;
            

	}

     
    /**
     * Gets the selected Unit form the Settings
     */
    private void GetUnits()
    {
                finalUnit = SaveLoader.getunit();
    }
    
}
