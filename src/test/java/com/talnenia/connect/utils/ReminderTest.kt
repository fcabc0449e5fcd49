/*
 * Checks the reminder alarm that the splash screen sets, and the notification it posts only after
 * a long absence. Starting the splash schedules one repeating alarm and saves the time of the
 * open. The test then fires the alarm's pending intent twice: first just after the open, then
 * after moving the saved time back. Finally it taps the notification.
 */
package com.talnenia.connect.utils

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppRun
import com.talnenia.connect.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The "we miss you" reminder: its alarm, and its notification after 72 hours without an open. */
@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @Test
    fun theAlarmRemindsOnlyWhenTheAppWasNotOpenedFor72Hours() {
        val app = RuntimeEnvironment.getApplication()
        AppRun.start(SplashActivity::class.java)
        // single() fails if the splash scheduled no alarm or more than one.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        // Repeats every two days.
        assertEquals(AlarmManager.INTERVAL_DAY * 2, alarm.interval)
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        // Fires at 21:01 local time, read through the Calendar from the trigger time.
        assertEquals(listOf(21, 1), listOf(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)))
        // The open was just saved, so it lies less than a minute before now.
        assertTrue(System.currentTimeMillis() - Prefs.getLong("last_saved_time", 0) < 60_000)

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        alarm.operation!!.send()
        AppRun.settle(500)
        // Fired right after an open, the alarm must post nothing.
        assertTrue(notifications.allNotifications.isEmpty())

        // Three days later, without an open
        Prefs.putLong("last_saved_time", System.currentTimeMillis() - 73 * 60 * 60 * 1000L)
        alarm.operation!!.send()
        AppRun.settle(500)
        val reminder = notifications.allNotifications.single()
        assertEquals("Hey.. Quizly App Misses You", reminder.extras.getString(Notification.EXTRA_TITLE))
        while (AppRun.nextIntent() != null) Unit
        reminder.contentIntent.send()
        // The notification's tap intent starts the splash screen.
        assertEquals(SplashActivity::class.java.name, AppRun.nextIntent()!!.component!!.className)
    }
}
