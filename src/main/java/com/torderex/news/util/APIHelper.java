/*
 * Static helpers for network-related strings and state. getFormattedDate picks one of two
 * formatters, depending on whether a date falls before local midnight today. getURLFromApiURL
 * rewrites an API URL string. getFormattedTimeFromSeconds renders seconds as minutes and seconds.
 * isInternetAvailable queries the connectivity service through the application context.
 */
package com.torderex.news.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torderex.news.main.ViceApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class APIHelper {
        
    public static String getFormattedDate(Date publishedDate, SimpleDateFormat oldFormat, SimpleDateFormat todayFormat) {
    	
    	// A new calendar with its time fields zeroed is the start of today in the default time
    	// zone. Yesterday 23:59 gets oldFormat, while today 00:00 and any later date, future ones
    	// included, get todayFormat.
    	Calendar todayCalendar = new GregorianCalendar();
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        Date todayDate = todayCalendar.getTime();
    	
        SimpleDateFormat correctFormat;
        if (publishedDate.before(todayDate)) {
            correctFormat = oldFormat;
        } else {
            correctFormat = todayFormat;
        }
        
        return correctFormat.format(publishedDate);
    }
    
    public static String getURLFromApiURL(String apiUrl) {
        
        // transform apiUrl into correct URL string
        String formattedUrl;
        if (apiUrl == null) {
            formattedUrl = null;
        } else {
            // Null passes through unchanged. Otherwise an encoded question mark is decoded and
            // every space is dropped. A value starting with two slashes then gets "http:" put in
            // front.
            formattedUrl = apiUrl.replace("%3F", "?").replace(" ", "");
            if (formattedUrl.startsWith("//")) {
                formattedUrl = "http:" + formattedUrl;
            }
        }
        
        return formattedUrl;
    }

    public static String getFormattedTimeFromSeconds(int elapsedTimeSeconds) {
    	// Minutes
    	String videoTime = "" + elapsedTimeSeconds / 60;
    	
    	// Remaining Seconds 
    	int remainingSeconds = elapsedTimeSeconds % 60;
    	
    	// Determine whether the Seconds is less than 10 then append 0 to it
    	String seconds = "" + remainingSeconds;
    	// Zero-pads only single-digit seconds. For example, 125 gives "2:05". Minutes never roll
    	// over into hours, so 3725 gives "62:05".
    	if (seconds.length() == 1) {
    		seconds = "0" + remainingSeconds;
    	}
    	
    	// Make the format of the time
    	videoTime += ":" + seconds;
    	return videoTime;
    }
    
    public static Boolean isInternetAvailable() {
    	
        ConnectivityManager cm =
                (ConnectivityManager)ViceApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which yields false.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false; 
    }
}
