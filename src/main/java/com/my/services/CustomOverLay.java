/*
 * Map overlay that keeps tapped-on marker items and draws a line through their points. Each added
 * item goes into mOverlays and its point into the parallel list p; overlayPopulate must be called
 * after adding so the base class reads size() and createItem(). Tapping shows a dialog with the
 * item's title and snippet. Each draw call saves the canvas and map view, then starts a thread
 * that posts the path drawing to the main looper. onTap and the line colour use mContext, which
 * only the two-argument constructor sets.
 */
package com.my.services;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.my.mymapsfree.R;

import java.util.concurrent.CopyOnWriteArrayList;

//sets In-App Control for User Feedback Message on Overlay Image Item click
public class CustomOverLay extends ItemizedOverlay  {
    
	/**
	 * A copy-on-write list lets the drawing code read items while others are added.
	 */
	private CopyOnWriteArrayList<OverlayItem> mOverlays = new CopyOnWriteArrayList<OverlayItem>();
	public Context mContext ;
	/**
	 * Holds one point per item in mOverlays, in the same order; the line is drawn through these.
	 */
	public CopyOnWriteArrayList<GeoPoint> p = new CopyOnWriteArrayList<GeoPoint>();	
	public float outterradius = 100;
	public float innerradius = 25;
	 /**
	  * Both set in draw and read later by the posted Runnable.
	  */
	 private MapView mapView;
	 private Canvas canvas;
   
   public CustomOverLay(Drawable defaultMarker, Context context)
   {
       // boundCenterBottom sets the marker bounds so the image's bottom centre sits on the item's
       // point.
       super(boundCenterBottom(defaultMarker));
       mContext = context;
     
   }

   public CustomOverLay(Drawable defaultMarker)
   {
       super(boundCenterBottom(defaultMarker));
   }
   
   
   @Override
   protected boolean onTap(int i)
   {
       // The index comes from the base class and matches the order items were added.
       OverlayItem item = mOverlays.get(i);
      AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);        
       dialog.setTitle(item.getTitle());
       dialog.setMessage(item.getSnippet());
       dialog.show();

       return true;
   }
 
   public void addOverlay(OverlayItem overlay)
   {
       mOverlays.add(overlay);
       p.add(overlay.getPoint());
       // Clears the base class's focus index so it does not point into the list as it was before
       // this add.
       setLastFocusedIndex(-1);  
        
       
   }
   public void overlayPopulate()
   
   {
       // populate makes the base class rebuild its items from size() and createItem().
       populate();
   }
    
   
   @Override
   protected OverlayItem createItem(int i)
   {
       
       return mOverlays.get(i);
   }
 
   @Override
   public int size()
   {
        
       return mOverlays.size();
   }
   
   /**
    * Runs on a new thread but only hops to the main looper, where the drawing happens.
    */
   private Runnable draw = new Runnable() 
       {
           public void run() 
           {
               Handler handler = new Handler(Looper.getMainLooper());
               handler.post(new Runnable() 
                   {
                       public void run() {
                           
                           // Nothing is drawn if the newest point is null.
                           if(p.get(p.size()-1) !=  null)
                           {
                               Projection projec = mapView.getProjection();
                                   
                           Point currPoint = new Point();
                           Point prevPoint = new Point();
                           
                       // The path is never reset inside the loop, so each drawPath call draws
                       // every segment added so far.
                       Path path = new Path();
                                       Paint line = new Paint();
                                       line.setDither(true);
                                       line.setColor(mContext.getResources().getColor(R.color.DeepSkyBlue));
                                       line.setStrokeJoin(Paint.Join.BEVEL);
                                       line.setStyle(Paint.Style.FILL_AND_STROKE);
                                       line.setStrokeCap(Paint.Cap.ROUND);
                                       line.setStrokeWidth(9);
                                       line.setAntiAlias(true);
                    
                       // Starting at 1 links each point to the one before it; fewer than two
                       // points draws nothing.
                       for(int j =1; j < p.size(); j++)
                        {
                                        
                               projec.toPixels(p.get(j), null);
                    
                           int latSpan = mapView.getLatitudeSpan();
                           int lngSpan = mapView.getLongitudeSpan();
                               
                           GeoPoint mapCenter = mapView.getMapCenter();
                               
                           // Visible bounds in microdegrees are the centre plus or minus half the
                           // span: centre latitude 40,000,000 with span 2,000,000 gives 39,000,000
                           // to 41,000,000.
                           int mapLeftGeo = mapCenter.getLongitudeE6() - (lngSpan/2);
                           int mapRightGeo = mapCenter.getLongitudeE6() + (lngSpan/2);
                           int mapTopGeo = mapCenter.getLatitudeE6() - (latSpan/2);
                           int mapBottomGeo = mapCenter.getLatitudeE6() + (latSpan/2);
                             
                                           
                           projec.toPixels(p.get(j), currPoint);
                           projec.toPixels(p.get(j-1), prevPoint);
                                       
                           // Each segment runs from the current point back to the previous one.
                           path.moveTo(currPoint.x, currPoint.y);
                           path.lineTo(prevPoint.x, prevPoint.y);
                                  
                           // Only draw segments whose end point lies inside the visible map area
                           if(p.get(j).getLatitudeE6() > mapTopGeo && p.get(j).getLatitudeE6() < mapBottomGeo && 
                                   p.get(j).getLongitudeE6() > mapLeftGeo && p.get(j).getLongitudeE6() < mapRightGeo)                          
                                                                 
                           canvas.drawPath(path, line);
                        }
                           }
                       }
                   });                     
           }
       };
   
   /**
    * Called by the map for each frame; every call with a non-empty list and a non-null last point
    * starts another drawing thread.
    */
   @Override
   public void draw(Canvas canvas, MapView mapView, boolean shadow) {
       
       this.canvas = canvas;
       this.mapView = mapView;
       
       if(!p.isEmpty() && p.get(p.size()-1) !=  null){
           Thread t = new Thread(draw);
               t.start();                          } 
               }
      }
