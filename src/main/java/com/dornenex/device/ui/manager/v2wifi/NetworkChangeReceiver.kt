package com.dornenex.device.ui.manager.v2wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import unnamed.WifiHelper

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION while the Wi-Fi list of a V2 scale is
 * shown: each change tells the listener whether the phone is now on a Wi-Fi network.
 */
class NetworkChangeReceiver : BroadcastReceiver() {

    fun interface OnNetChangeListener {
        fun onNetChange(state: Boolean)
    }

    private var listener: OnNetChangeListener? = null

    fun setOnNetChangeListener(listener: OnNetChangeListener?) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent?) {
        listener?.onNetChange(WifiHelper.getInstance(context).isWifiConnected())
    }
}
