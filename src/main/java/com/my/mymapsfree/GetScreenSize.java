/*
 * Classifies the default display as "Normal" only when width is under 480 and height under 600
 * pixels, otherwise "Large"; both sizes are re-read on every call.
 */
package com.my.mymapsfree;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class GetScreenSize
{
	
	private Context cont;
	private int width;
	private int height;
	
     public GetScreenSize(Context con)
     {
     cont = con;
  
     }
     
    private void FindScreenSize() 
     {
     Display display;
     WindowManager wm = (WindowManager) cont.getSystemService(Context.WINDOW_SERVICE);
     display = wm.getDefaultDisplay();
     width = display.getWidth();
     height = display.getHeight(); 
	
     }
     
     public  String ReturnScreenSize()
     {
    	 FindScreenSize();
     if (width < 480 && height < 600)
         {
         return "Normal";
         }

     return "Large";
     }
}
