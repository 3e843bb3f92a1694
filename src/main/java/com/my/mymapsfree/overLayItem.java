/*
 * A map overlay that draws one line segment from a point back to the point before it, so a chain
 * of these overlays traces a route. The constructor builds the paint once from the context's
 * colour resource. On each draw it projects both points to screen pixels, and it draws only when
 * the current point lies inside the visible span and a previous point exists. Title and snippet
 * are stored alongside the points.
 */
package com.my.mymapsfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class overLayItem extends Overlay 
{
	private String title, snippet;
	public Context mContext;
	private GeoPoint point, prevPoint;
	public float outterradius =100;
    public float innerradius = 25;
    private Paint line;
    /**
     * Reused on every draw as targets for the projected pixel positions.
     */
    private Point currPoint = new Point();
    private Point pastPoint = new Point();
    
    public overLayItem(GeoPoint point,GeoPoint prevPoint, String title, String snippet, Context context)
	{
    	mContext = context;
    	setTitle(title);
    	setSnippet(snippet);
    	this.point = point;
    	this.prevPoint = prevPoint;
    	createLine();
    }
    
    private void createLine()
    {
    	// Gives a 6-pixel line with round joins at alpha 200 of 255; the final setDither(true)
    	// overrides the first call.
    	line = new Paint();
    	line.setDither(false);
    	line.setColor(mContext.getResources().getColor(R.color.DeepSkyBlue));
    	line.setStrokeJoin(Paint.Join.ROUND);
    	line.setStyle(Paint.Style.FILL_AND_STROKE);
    	line.setStrokeCap(Paint.Cap.BUTT);
    	line.setStrokeMiter(20);
    	line.setStrokeWidth(6f);
    	line.setAlpha(200);
    	line.setAntiAlias(true);
    	line.setDither(true);
    }

	public String getTitle() 
	{
		return title;
	}
	
	public void setTitle(String title) 
	{
		this.title = title;
	}

	public String getSnippet() 
	{
		return snippet;
	}
	
	public void setSnippet(String snippet)
	{
		this.snippet = snippet;
	}
	
	/**
	 * Returns true for any tap, which marks the tap as handled by this overlay.
	 */
	@Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        return true;
    }
	
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		int latSpan = mapView.getLatitudeSpan();
		int lngSpan = mapView.getLongitudeSpan();
		GeoPoint mapCenter = mapView.getMapCenter();
		// Bounds are in microdegrees, half a span on each side of the centre: a longitude span of
		// 2,000,000 around 10,000,000 runs from 9,000,000 to 11,000,000.
		int mapLeftGeo = mapCenter.getLongitudeE6() - lngSpan / 2;
		int mapRightGeo = mapCenter.getLongitudeE6() + lngSpan / 2;
		int mapTopGeo = mapCenter.getLatitudeE6() - latSpan / 2;
		int mapBottomGeo = mapCenter.getLatitudeE6() + latSpan / 2;

		
		// Only the current point is tested, so a segment whose current end is off screen is not
		// drawn even when its previous end is visible.
		if (point.getLatitudeE6() > mapTopGeo
				&& point.getLatitudeE6() < mapBottomGeo
				&& point.getLongitudeE6() > mapLeftGeo
				&& point.getLongitudeE6() < mapRightGeo && prevPoint!= null)
		{
			//convert the waypoint from lat and long to x and y for the mapview
			Projection projec = mapView.getProjection();
			//Write both points' screen positions to currPoint and pastPoint
			projec.toPixels(point, currPoint);
			projec.toPixels(prevPoint, pastPoint);
        
			//Path is the object used to draw on a canvas between two points
			Path path = new Path();
			path.moveTo(currPoint.x, currPoint.y);
			path.lineTo(pastPoint.x, pastPoint.y);
			canvas.drawPath(path, line);
		} 
    }
}
