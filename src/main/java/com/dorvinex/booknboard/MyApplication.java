package com.dorvinex.booknboard;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dorvinex.common.billing.util.BillingHelper;

import app.resources.XmlRes;

import java.util.HashMap;

import org.ebookdroid.EBookDroidApp;

public class MyApplication extends EBookDroidApp {

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     * <p/>
     * Storing the trackers in the Application object ensures that they are created only once per
     * application instance.
     */
    public enum TrackerName {
        APP_TRACKER,
        CHESSCOM_TRACKER,
    }


    /**
     * Shared across the whole process, keyed by string; it is never cleared here.
     */
    public static HashMap<String, StoreBookVO> storeBooks = new HashMap<String, StoreBookVO>();
    public static int instanceCount;
    HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();


    public BillingHelper billingHelper;

     /**
      * Synchronized so two threads asking for the same tracker cannot both create one; each
      * tracker is built once and then reused from the map.
      */
     synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            // Only the two enum values are handled; any other id leaves the map unchanged and the
            // method returns null.
            if(trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(XmlRes.analytics_tracker);
                trackers.put(trackerId, t);
            }
            else if(trackerId == TrackerName.CHESSCOM_TRACKER) {
                t = analytics.newTracker(XmlRes.chesscom_analytics_tracker);
                trackers.put(trackerId, t);
            }
        }
        return trackers.get(trackerId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
