/*
 * Posts one high-priority reminder notification that opens SplashActivity in a new task when
 * tapped, with a bundled drawable as its expanded big picture. showNotification decodes that image
 * and passes it to createNotification. createNotification builds the notification, registers the
 * channel on Android O and later, and posts it. The builder and the manager are recreated on every
 * call and are only parked in the fields.
 */
package com.talnenia.connect.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationCompat

import com.alvalix.talnenia.R
import com.talnenia.connect.ui.splash.SplashActivity

import org.koin.standalone.KoinComponent

class NotificationHelper(private val mContext: Context) : KoinComponent {

    private var mBuilder: NotificationCompat.Builder? = null
    private var mNotificationManager: NotificationManager? = null

    companion object {
        const val NOTIFICATION_CHANNEL_ID = "10001"
    }

    fun showNotification(title: String, message: String) {
        val bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_open_book_active)
        createNotification(title, message, bitmap)
    }

    private fun createNotification(title: String, message: String, bitmap: Bitmap) {
        val intent = Intent(mContext, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses the same PendingIntent
        // slot, so the tap target is refreshed rather than multiplied.
        val pendingIntent = PendingIntent.getActivity(
            mContext,
            0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        mBuilder =
            NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID)
        mBuilder!!.setSmallIcon(R.drawable.ic_ask_doubt)
        // Auto-cancel is off, so tapping opens the app but leaves the notification in the shade.
        mBuilder!!.setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(false)
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
        mNotificationManager =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. Re-creating an existing channel ID is allowed, but it
        // does not override the importance, lights or vibration already set for that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel =
                NotificationChannel(NOTIFICATION_CHANNEL_ID, "Talnenia Reminder", importance)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern = longArrayOf(
                100,
                200,
                300,
                400,
                500,
                400,
                300,
                200,
                400
            )
            assert(mNotificationManager != null)
            mBuilder!!.setChannelId(NOTIFICATION_CHANNEL_ID)
            mNotificationManager!!.createNotificationChannel(notificationChannel)
        }
        assert(mNotificationManager != null)
        // With the fixed ID 0, each call replaces the notification this helper posted before
        // instead of stacking a new one.
        mNotificationManager!!.notify(0, mBuilder!!.build())
    }
}
