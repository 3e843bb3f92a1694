/*
 * Map overlay that draws a fixed arrow bitmap at a given GeoPoint, rotated by the angle stored in
 * shared preferences under the same name and key that MyLocationPoint uses. draw forwards to
 * resetDirection, which projects the point to screen pixels, builds the rotated image, draws it
 * centred there and then requests another redraw. Taps are consumed.
 */
package com.my.mymapsfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class ArrowOverLay extends Overlay {
	
	private GeoPoint point;
    private String title;
    private String snippet;

   
    public Context mContext;
    
    public Bitmap bitmap;
    
    Matrix matrix = new Matrix();
    public static final String posit = "DefaultStore"; 
    GeoPoint myPoint;

    public ArrowOverLay(GeoPoint point, String title, String snippet, Context c) {
        super();
        mContext = c;
        setTitle(title);
        setSnippet(snippet);
        
        setPoint(point);
        // Decoded once here and reused on every draw.
        bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.lunapic_135616900867588_6);
    }
    
    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the snippet
     */
    public String getSnippet() {
        return snippet;
    }

    /**
     * @return the point
     */
    public GeoPoint getPoint() {
        return point;
    }

    /**
     * @param myPoint the point to set
     */
    public void setPoint(GeoPoint myPoint) {
        point = myPoint;
    }

    /**
     * @param snippet the snippet to set
     */
    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        // Returning true reports each tap as handled by this overlay.
        return true;
    }
    
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) 
    {
        resetDirection(canvas, mapView);
    }
    
    public void resetDirection(Canvas c, MapView mView) 
    {
    	 	
    	SharedPreferences prefs = mContext.getSharedPreferences(ArrowOverLay.posit, 0);
    	// A missing value falls back to 0, so the arrow is drawn unrotated until an angle is saved
    	// under the key "-1".
    	float angle = prefs.getFloat(Integer.toString(-1), 0);
    

	    final Projection pj = mView.getProjection();
	    // Uses the overlay's fixed point rather than the device location, unlike MyLocationPoint.
	    GeoPoint gPo = point;
	    Point screenPts = pj.toPixels(gPo, null);

		Bitmap finalImage = Bitmap.createBitmap(bitmap, 0,0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		matrix.setRotate(angle, c.getHeight()/2, c.getWidth()/2);
		// Offsets by half the image size so the arrow's centre sits on the point.
		c.drawBitmap(finalImage, screenPts.x - finalImage.getWidth() / 2, screenPts.y - finalImage.getHeight() / 2, null);
		// Keeps redrawing so changes to the stored angle appear without any other map activity.
		mView.postInvalidate();
    }

}
