/*
 * Shows and updates one download notification for a bound client. Binding, or handling an intent,
 * creates the shared notificationManager and notificationBuilder. The client then reaches the
 * service through LocalBinder, drives progress with sendNotification and clears the notification
 * with onDownloadComplete. Every call uses notification id 0, so each notify replaces that one
 * notification and each cancel removes it.
 */
package com.ralvato.torvino.app.rome.lite.Modules.Landing.Interactor

import android.app.IntentService
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.support.v4.app.NotificationCompat

import com.ralvato.torvino.app.rome.lite.R

class DownloadService : IntentService("crazy4artDownload") {

    private val binder = LocalBinder()
    /**
     * Set only in onHandleIntent or onBind, so one of those must run before sendNotification,
     * onDownloadComplete or onTaskRemoved, or the lateinit access throws.
     */
    lateinit var notificationBuilder : NotificationCompat.Builder
    lateinit var notificationManager : NotificationManager
    private var totalFileSize: Int = 0


    override fun onHandleIntent(intent: Intent?) {
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("Download")
                .setContentText("Downloading File")
                .setChannelId(notifyID)
                .setAutoCancel(true)

        notificationManager.notify(0, notificationBuilder.build())
    }

    override fun onBind(intent: Intent): IBinder? {
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(applicationContext.getString(R.string.app_name))
                .setContentText(applicationContext.getString(R.string.lbl_download_in_progress))
                .setAutoCancel(true)

        notificationManager.notify(0, notificationBuilder.build())

        return binder
    }

    val notifyID = "185"

    fun sendNotification(percentage: Int){
        // The bar's maximum is 10000, so percentage is measured against that: a value of 2500
        // fills a quarter of the bar.
        notificationBuilder.setProgress(10000, percentage, false)
        notificationBuilder.setContentText(applicationContext.getString(R.string.lbl_download_in_progress))
        notificationManager.notify(0, notificationBuilder.build())
    }

    fun onDownloadComplete() {
        notificationManager.cancel(0)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        notificationManager.cancel(0)
    }

    /**
     * Returns the running service itself, so a client in the same process can call its methods
     * directly.
     */
    inner class LocalBinder : Binder() {
        internal val service: DownloadService
            get() = this@DownloadService
    }

}
