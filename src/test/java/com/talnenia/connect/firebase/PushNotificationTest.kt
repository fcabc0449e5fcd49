/*
 * Feeds RemoteMessage bundles straight to MyFirebaseMessagingService and reads what the shadow
 * NotificationManager then holds; push() cancels all notifications first so each call returns only
 * the ones its own push made. tap() drains the intents already started, sends the notification's
 * content intent and returns the next started intent, so each check sees only the screen that tap
 * opened. The service is created lazily after SplashActivity has started, and results writes its
 * PNG file once. One test maps each field7 kind to its channel and screen and checks the chat,
 * image and gcm.n payloads; the other checks that an open chat and the settings switch silence
 * pushes.
 */
package com.talnenia.connect.firebase

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.appcompat.widget.SwitchCompat
import com.alvalix.talnenia.R
import com.google.firebase.messaging.RemoteMessage
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppRun
import com.talnenia.connect.ui.settings.SettingsActivity
import com.talnenia.connect.ui.splash.SplashActivity
import com.talnenia.connect.views.chat.ChatActivity
import com.talnenia.connect.views.doubt.DoubtsReplyActivity
import com.talnenia.connect.views.events.EventsActivity
import com.talnenia.connect.views.follow.MyPendingRequestActivity
import com.talnenia.connect.views.homepage.HomepageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Pushes handed to the app's messaging service as FCM hands them, the notifications it shows and their taps. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    private val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
    /** The app's messaging service, with the app running. */
    private val service by lazy {
        AppRun.start(SplashActivity::class.java)
        Robolectric.setupService(MyFirebaseMessagingService::class.java)
    }

    /** The notifications the service shows for one push of these data keys (gcm.n.* keys make a notification payload). */
    private fun push(vararg keys: Pair<String, String>): List<Notification> {
        manager.cancelAll()
        // Each key becomes a string extra of the Bundle, which RemoteMessage reads as the push's
        // data.
        service.onMessageReceived(RemoteMessage(Bundle().apply { keys.forEach { putString(it.first, it.second) } }))
        // A picture is loaded first, on Picasso's threads, while memory is collected as on a device
        if (keys.any { it.first == "image" }) { AppRun.settle(100); System.gc(); AppRun.settle(2000) }
        return shadowOf(manager).allNotifications
    }

    /** Taps the notification: the screen it opens. */
    private fun tap(notification: Notification): Intent {
        // Empties the queue of started intents so the intent returned below is the one this tap
        // starts.
        while (AppRun.nextIntent() != null) Unit
        notification.contentIntent.send()
        return AppRun.nextIntent()!!
    }

    /** A push with a picture: a PNG the service loads by its URL. */
    private val results by lazy {
        val picture = File.createTempFile("push", ".png").apply {
            // A 40 by 40 bitmap is written as a real PNG file, so the service loads an actual
            // image from its URI.
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        arrayOf("title" to "Results are out", "message" to "See your rank", "image" to picture.toURI().toString())
    }

    /** A chat message's push: the fields ChatActivity asks the backend to send, the body as "message". */
    private fun chatFrom(userId: String, name: String) = arrayOf("title" to name, "message" to "Are you coming?", "recieverType" to "device",
        "field2" to "u-asha_$userId", "field3" to "", "field4" to name, "field5" to userId, "field6" to "token-$userId", "field7" to "chat")

    @Test
    fun eachKindOfPushShowsOnItsChannelAndItsTapOpensItsScreen() {
        val screens = mapOf("event" to EventsActivity::class.java, "follow" to MyPendingRequestActivity::class.java,
            "doubt" to DoubtsReplyActivity::class.java, "" to HomepageActivity::class.java)
        for ((kind, screen) in screens) {
            // single() fails if the push showed no notification or more than one.
            val shown = push("title" to "New $kind", "message" to "Open it", "field1" to "doubt-7", "field7" to kind).single()
            assertEquals("1", shown.channelId)
            assertEquals("New $kind", shown.extras.getString(Notification.EXTRA_TITLE))
            val opened = tap(shown)
            assertEquals(screen.name, opened.component!!.className)
            // Only the doubt push passes field1 on, as the VENUE_NAME extra.
            if (kind == "doubt") assertEquals("doubt-7", opened.getStringExtra("VENUE_NAME"))
        }

        val chat = tap(push(*chatFrom("u-vikram", "Vikram Shah")).single())
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(listOf("u-asha_u-vikram", "Vikram Shah", "u-vikram"), listOf("chatid", "toName", "toId").map { chat.getStringExtra(it) })
        // After the chat push, the sender's field6 token is kept in Prefs under senderfirebaseid.
        assertEquals("token-u-vikram", Prefs.getString("senderfirebaseid", ""))

        val withImage = push(*results).single()
        assertEquals("1", withImage.channelId)
        // A set EXTRA_PICTURE shows the image was loaded and attached to the notification.
        assertNotNull(withImage.extras.get(Notification.EXTRA_PICTURE))
        assertEquals(HomepageActivity::class.java.name, tap(withImage).component!!.className)

        // gcm.n keys make a notification payload: it lands on NotificationHelper's channel rather
        // than "1" and opens SplashActivity.
        val plain = push("gcm.n.e" to "1", "gcm.n.title" to "Holiday", "gcm.n.body" to "The institute is closed on Monday").single()
        assertEquals(NotificationHelper.NOTIFICATION_CHANNEL_ID, plain.channelId)
        assertEquals("The institute is closed on Monday", plain.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(SplashActivity::class.java.name, tap(plain).component!!.className)
    }

    @Test
    fun theOpenChatAndTheNotificationsSettingSilencePushes() {
        val tapped = tap(push(*chatFrom("u-vikram", "Vikram Shah")).single())
        // Building ChatActivity from the tapped intent brings the chat with u-vikram to the
        // foreground.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, tapped).setup()
        // While that chat is open, pushes whose field5 is its user are dropped, whether they are
        // chat messages or not.
        assertTrue(push(*chatFrom("u-vikram", "Vikram Shah")).isEmpty())
        assertTrue(push(*results, "field5" to "u-vikram").isEmpty())
        // A push from another user still shows while the chat is open.
        assertEquals(1, push(*chatFrom("u-meera", "Meera Iyer")).size)
        // After pause and stop the chat is no longer in front, and the same user's pushes show
        // again.
        chat.pause().stop()
        assertEquals(1, push(*chatFrom("u-vikram", "Vikram Shah")).size)
        assertEquals(1, push(*results, "field5" to "u-vikram").size)

        val settings = AppRun.start(SettingsActivity::class.java)
        // Checking and then unchecking fires the switch's change with notifications off; after
        // that even another user's chat push shows nothing.
        settings.findViewById<SwitchCompat>(R.id.notificationSwitch).apply { isChecked = true; isChecked = false }
        assertTrue(push(*chatFrom("u-meera", "Meera Iyer")).isEmpty())
    }
}
