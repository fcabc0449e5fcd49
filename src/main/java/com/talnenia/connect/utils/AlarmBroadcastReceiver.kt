/*
 * Handles an alarm broadcast by calling utils.setAlarm. It then posts a reminder notification when
 * the time saved under last_saved_time in preferences is more than Constants.THREE_DAYS in the
 * past.
 */
package com.talnenia.connect.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pixplicity.easyprefs.library.Prefs
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class AlarmBroadcastReceiver : BroadcastReceiver(), KoinComponent {
    private val notificationHelper by inject<NotificationHelper>()
    private val utils by inject<Utils>()

    override fun onReceive(context: Context?, intent: Intent?) {
        // Called before the time check, so it runs on every broadcast whether or not a
        // notification follows.
        utils.setAlarm()
        // THREE_DAYS = 259,200,000 ms (72 hours). With no saved time the default 0
        // exceeds this, so the notification shows.
        if (System.currentTimeMillis() - Prefs.getLong("last_saved_time",0) > Constants.THREE_DAYS) {

            notificationHelper.showNotification("Hey.. Quizly App Misses You","Try the app once again")

        }

    }
}
