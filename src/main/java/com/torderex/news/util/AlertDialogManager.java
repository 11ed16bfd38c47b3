/*
 * Builds an internet-problem AlertDialog for a FragmentActivity. The positive button calls the
 * caller's RetryHandler and then dismisses the dialog. The negative button only dismisses it. On
 * KitKat and later, every dismissal also pops the activity's fragment back stack at once.
 */
package com.torderex.news.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.torderex.news.R;

public class AlertDialogManager {
   
	public static AlertDialog getInternetIssuesDialog(final FragmentActivity parentActivity, final RetryHandler retryHandler) {
	
        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
        
        // positive button
        builder.setPositiveButton(R.string.alert_dialog_internet_issues_positive,
        		
                new DialogInterface.OnClickListener() {
                    
            @Override
            public void onClick(DialogInterface dialog, int id) {
            	// retry runs before dismiss, so the retry starts while the dialog is still
            	// showing.
            	retryHandler.retry();
            	dialog.dismiss();
            }
        });
        
        // negative button
        builder.setNegativeButton(R.string.alert_dialog_internet_issues_negative,
		
                new DialogInterface.OnClickListener() {
        	
            @Override
            public void onClick(DialogInterface dialog, int id) {
            	dialog.dismiss();
            }
        });
        
        // The listener fires on any dismissal, after a retry as well as a cancel. Below KitKat,
        // closing the dialog leaves the back stack untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {	
	        builder.setOnDismissListener(new DialogInterface.OnDismissListener () {
	        	
				@Override
				public void onDismiss(DialogInterface dialog) {
					parentActivity.getSupportFragmentManager().popBackStackImmediate();
				}
        	});
        }
        
        builder.setTitle(R.string.alert_dialog_internet_issues_title);
        builder.setMessage(R.string.alert_dialog_internet_issues_message);
        
        return builder.create();
	}
	
    public abstract static class RetryHandler {
    	public abstract void retry();
    }
}
