/*
 * Map overlay that draws the ghostarrow bitmap rotated by the given orientation and centred on a
 * GeoPoint's screen position. Each draw projects the point to pixels, builds a rotated copy of the
 * bitmap and asks the map to redraw.
 */
package com.my.mymapsfree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class GhostArrowOverLay extends Overlay
{

	private GeoPoint point;

	private String title;
	private String snippet;
	private float angle;
	Matrix matrix = new Matrix();
	GeoPoint myPoint;
	public static final String posit = "DefaultStore";
	
	public Bitmap bitmap;

	public Context mContext;

	public  void setPoint(GeoPoint myPoint)
{
	this.point = myPoint;
	}
	
	
	public GhostArrowOverLay(GeoPoint point, float orientation, Context context)
	{
		this.mContext = context;
       this.setPoint(point);
		 	angle = orientation;		
		 bitmap =BitmapFactory.decodeResource(context.getResources(), R.drawable.ghostarrow);
	
	}

	
	public void setSnippet(String snippet)
	{
		
		this.snippet = snippet;
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		resetDirection(canvas,mapView);
		
	}

	
	public void resetDirection(Canvas c,MapView mView)
	{
		Point screenPts = mView.getProjection().toPixels(
				point, null);
         
        // Angle is in degrees, with the pivot taken from the canvas dimensions.
        matrix.setRotate(angle, c.getHeight() / 2, c.getWidth() /2);
        	Bitmap finalImage =  Bitmap.createBitmap(bitmap,0,0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
         
        // Subtracting half the rotated size centres the arrow on the point; rotation changes the
        // copy's size, so the offset uses finalImage and not bitmap.
        c.drawBitmap(finalImage,screenPts.x -  finalImage.getWidth() / 2, screenPts.y - finalImage.getHeight() /2 ,null);
        
        // Schedules another draw, so the overlay keeps redrawing while it is on the map.
        mView.postInvalidate();
        
        }
		
	}
