/*
 * Builds and posts a notification that opens SplashActivity when tapped, using the caller's title
 * and message. showNotification delegates to createNotification, which rebuilds the builder and
 * fetches the system NotificationManager on each call, so no state carries over between calls.
 */
package com.talnenia.connect.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationCompat

import com.alvalix.talnenia.R
import com.talnenia.connect.ui.splash.SplashActivity

class NotificationHelper(private val mContext: Context) {

    companion object {
        const val NOTIFICATION_CHANNEL_ID = "10001"
    }

    private lateinit var mNotificationManager: NotificationManager
    private lateinit var mBuilder: NotificationCompat.Builder

    fun showNotification(title: String, message: String) {
        createNotification(title, message)
    }

    private fun createNotification(title: String, message: String) {
        val intent = Intent(mContext, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent.
        val pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        mBuilder = NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID)
        mBuilder.setSmallIcon(R.drawable.ic_doubts)
        // Auto-cancel is off, so tapping the notification does not remove it.
        mBuilder.setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(false)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(pendingIntent)
        mNotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from API 26; recreating one with the same id keeps the settings it
        // was first created with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, "Talnenia", importance)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            // Values alternate off and on durations in milliseconds, starting with a 100 ms delay.
            notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID)
            mNotificationManager.createNotificationChannel(notificationChannel)
        }

        // Fixed id 0 means each call replaces any notification this helper already showed.
        mNotificationManager.notify(0, mBuilder.build())
    }
}
