/*
 * Shows a non-cancelable dialog asking the user to update, with text and buttons chosen from the
 * update status passed in. The download button opens a store listing and then dismisses. The
 * "maybe later" button stores a dismiss flag in preferences and posts a "setup_app"
 * RemoteConfigEvent on the default EventBus, so listeners can continue startup, and then
 * dismisses.
 */
package com.torderex.sharedcode.utils.appupdate

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window

import androidx.core.content.ContextCompat

import com.torderex.sharedcode.R
import com.torderex.sharedcode.application.ViceApplication
import com.torderex.sharedcode.utils.EventBus.RemoteConfigEvent
import com.torderex.sharedcode.utils.PreferenceManager
import com.torderex.sharedcode.utils.ViewHelper

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.dialog_app_update.*

class AppUpdateDialog(context: Context, @AppVersionUpdateConstants.AppUpdateStatus appUpdateStatus: String) :
    Dialog(context, R.style.AppUpdateDialog) {
    // Read once in onCreate to set up the views and again whenever the download button is clicked.
    @AppVersionUpdateConstants.AppUpdateStatus
    var appUpdateStatus: String

    init {
        this.appUpdateStatus = appUpdateStatus
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState ?: Bundle())
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside touches cannot close the dialog, so the two buttons are the
        // only way out.
        setCancelable(false)
        setContentView(R.layout.dialog_app_update)

        val layoutParams = logo.getLayoutParams()
        layoutParams.height = ViewHelper.dpToPx(50f)
        layoutParams.height = ViewHelper.dpToPx(40f)
        logo.setLayoutParams(layoutParams)
        logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vice_news_logo_white))

        // Only these three statuses change the views; any other value, such as "up_to_date", keeps
        // the layout's default text and button visibility.
        when (this.appUpdateStatus) {

            "force_update" -> {
                // Forced-update and unsupported states hide "maybe later", leaving download as the
                // only action.
                maybeLaterButton!!.visibility = View.GONE
                appUpdateDescription!!.text = context.getString(R.string.app_force_update_description, "VICE News")
            }

            "suggest_update" -> {
                maybeLaterButton!!.visibility = View.VISIBLE
                appUpdateDescription!!.text = context.getString(R.string.app_suggest_update_description)
            }

            "no_longer_supported" -> {
                maybeLaterButton!!.visibility = View.GONE
                appUpdateDescription!!.text = context.getString(R.string.app_no_longer_supported_description)
                downloadButton!!.text = context.getString(R.string.download_the_vice_app)
            }

        }

        downloadButton!!.setOnClickListener {
            // For "no_longer_supported" the store page of a different package is opened; every
            // other status opens this app's own package.
            download(if((this.appUpdateStatus == "no_longer_supported")) "com.torderex.viceforandroid" else ViceApplication.getContext().packageName)
        }

        maybeLaterButton!!.setOnClickListener {
            later(it)
        }
    }

    private fun download(appPackageName: String) {
        // The market: URI is handled by an installed store app; if no activity handles it, the web
        // listing URL is started instead, and an exception from that second start is not caught
        // here.
        try {
            ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")), null)
        } catch (anfe: ActivityNotFoundException) {
            ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")), null)
        }
        dismiss()
    }

    // AppVersionManager.checkVersionUpdate reads this flag and stops suggesting while the stored
    // latest version is unchanged.
    private fun later(view: View) {
        PreferenceManager
            .getInstance(ViceApplication.getContext())
            .prefs
            .edit()
            .putBoolean("suggested_app_version_update_dismiss", true)
            .apply()
        EventBus.getDefault().post(RemoteConfigEvent("setup_app", null))
        dismiss()
    }

}
