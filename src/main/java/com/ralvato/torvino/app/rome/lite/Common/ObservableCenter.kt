package com.ralvato.torvino.app.rome.lite.Common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

/**
 * App-wide notifications: the action is the type's name, and receivers run on the main thread
 * whichever thread posts.
 */
object ObservableCenter {

    /**
     * The types each receiver already observes, so adding the same receiver again (as every
     * onResume does) still delivers each post to it once.
     */
    private val observed = HashMap<BroadcastReceiver, MutableSet<NotificationType>>()

    fun addObserver(context: Context, type: NotificationType, receiver: BroadcastReceiver) {
        if (!observed.getOrPut(receiver) { mutableSetOf() }.add(type)) return
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(type.name))
    }

    /**
     * Each entry of params reaches the receivers as a String extra.
     */
    fun postNotification(context: Context?, type: NotificationType, params: HashMap<String, String>?) {
        val intent = Intent(type.name)
        params?.forEach { (key, value) -> intent.putExtra(key, value) }
        LocalBroadcastManager.getInstance(context ?: return).sendBroadcast(intent)
    }
}
