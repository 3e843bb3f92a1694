/*
 * Reacts to a proximity alert broadcast from the location service. The first time the intent
 * reports entering the region, it posts a notification that opens MymapsActivity when tapped, then
 * tells the activity given to setMainAct to stop the ghost completely. Later entries and all exit
 * broadcasts are ignored, because the one-shot flag is never reset on this instance.
 */
package com.my.myghostfeatures;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;

import com.my.mymapsfree.MymapsActivity;
import com.my.mymapsfree.R;

public class FinishLineProximityIntentReceiver extends BroadcastReceiver
{
    /**
     * Fixed id, so a later notify with the same id replaces this notification instead of adding a
     * second one.
     */
    private static final int NOTIFICATION_ID = 1000;
    private MymapsActivity mainact;
    /**
     * Cleared on the first entry so the alert and the ghost shutdown happen only once per receiver
     * instance.
     */
    private boolean firstTimeIn = true;

    @Override
    public void onReceive(Context context, Intent intent) 
    {              
        // The extra is true on entering and false on leaving the alert region; a missing extra is
        // treated as leaving.
        boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);
         
        if (entering && firstTimeIn) 
        {         	
        	firstTimeIn = false;
        	
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

            Notification notification = createNotification();
            
            CharSequence contentTitle = context.getResources().getString(R.string.AppAlertTitle);
            CharSequence contentText = context.getResources().getString(R.string.WinningGhost);
            // Tapping the notification launches MymapsActivity; FLAG_AUTO_CANCEL set in
            // createNotification removes the notification at the same time.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MymapsActivity.class), 0);

            notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

            mNotificationManager.notify(NOTIFICATION_ID, notification);

            stopGhostCompletly();
        }
    }
    
    public void setMainAct(MymapsActivity m)
    {
    	mainact = m;
    }
    
    /**
     * setMainAct must be called before a proximity entry arrives, since mainact is null until
     * then.
     */
    public void stopGhostCompletly()
    {
    	mainact.CompleteKillGhost();
    }
    
    private Notification createNotification() 
    {
        Notification notification = new Notification();
        
        notification.icon = R.drawable.freeappicon;
        notification.when = System.currentTimeMillis();
        
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        
        notification.ledARGB = Color.WHITE;
        // The white LED blinks with 1500 ms on and 1500 ms off.
        notification.ledOnMS = 1500;
        notification.ledOffMS = 1500;
        
        return notification;
    }
}
