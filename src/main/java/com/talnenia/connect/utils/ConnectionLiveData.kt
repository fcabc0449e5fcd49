/*
 * Exposes network connectivity as LiveData. While observed, it listens for connectivity-change
 * broadcasts and posts a ConnectionModel whose flag comes from utils.isConnectedToInternet(). The
 * receiver is registered in onActive and unregistered in onInactive, so it exists only while there
 * are active observers.
 */
package com.talnenia.connect.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import com.talnenia.connect.data.model.network.ConnectionModel

class ConnectionLiveData(
    private val context: Context,
    private val utils: Utils
) : LiveData<ConnectionModel>() {

    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(receiverContext: Context, intent: Intent) {
            // A broadcast without extras posts nothing, so observers keep the previous value.
            intent.extras?.let {
                if (utils.isConnectedToInternet())
                    postValue(ConnectionModel(true))
                else
                    postValue(ConnectionModel(false))
            }
        }
    }

    override fun onActive() {
        super.onActive()
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        context.registerReceiver(networkReceiver, intentFilter)
    }

    override fun onInactive() {
        super.onInactive()
        context.unregisterReceiver(networkReceiver)

    }
}
