/*
 * A service that does not support binding. When the app's task is removed, it posts a
 * FirebusStoreEvent on the default EventBus and then stops itself.
 */
package com.talnenia.connect.utils

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

import com.talnenia.connect.utils.events.FirebusStoreEvent

import org.greenrobot.eventbus.EventBus

class MyQuizService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Log.i("taskremoved", "taskremoved");
        EventBus.getDefault().post(FirebusStoreEvent());
        // The stop comes after the post, so the event is dispatched before the service ends.
        stopSelf()
    }
}
