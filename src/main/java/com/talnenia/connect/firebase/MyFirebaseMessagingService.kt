package com.talnenia.connect.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.orhanobut.logger.Logger
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.talnenia.connect.ui.login.LoginViewModel
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.LogoUtils
import com.talnenia.connect.views.chat.ChatActivity
import com.talnenia.connect.views.doubt.DoubtsReplyActivity
import com.talnenia.connect.views.events.EventsActivity
import com.talnenia.connect.views.follow.MyPendingRequestActivity
import com.talnenia.connect.views.homepage.HomepageActivity

import java.util.Random

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class MyFirebaseMessagingService : FirebaseMessagingService(), KoinComponent {
    companion object {
        /** The picture loads in progress, which outlive the service. */
        private val loading = HashSet<Target>()
    }

    private lateinit var notificationHelper: NotificationHelper
    /**
     * Both dependencies are resolved from Koin lazily, on first use.
     */
    private val loginViewModel: LoginViewModel by inject()
    private val logoUtils: LogoUtils by inject()
    var id = 0
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // A notification payload needs a body, because the !! below throws on it being null. A
        // missing title is shown as empty.
        if (remoteMessage.notification != null) {
            val messageBody = remoteMessage.notification!!.body
            Logger.d("Message Notification Body: " + remoteMessage.notification!!.body!!)
            Logger.d("Message Notification Title: " + remoteMessage.notification!!.title)
            val title = remoteMessage.notification!!.title
            notificationHelper = NotificationHelper(this)
            notificationHelper.showNotification(title ?: "", messageBody!!)
        } else {
            // Data-only messages are split by a non-blank "image" entry. With one, the picture is
            // fetched first. Without one, the text notification routes by field7.
            val img = remoteMessage.data["image"]
            if (!img.isNullOrBlank()) {
                if (Prefs.getBoolean("shownotification", true)) {
                    if (Prefs.getBoolean(Constants.ISCHATING, false)) {
                        // A chat push carries its sender's id in field5.
                        if (Prefs.getString("senderuserid", "") != remoteMessage.data["field5"]) {
                            // The data map must carry "title" and "message". A missing key throws
                            // here.
                            val title = remoteMessage.data["title"]!!
                            val messageBody = remoteMessage.data["message"]!!
                            val img = remoteMessage.data["image"]!!
                            sendNotification(title, messageBody, img)
                        }
                    } else {
                        val title = remoteMessage.data["title"]!!
                        val messageBody = remoteMessage.data["message"]!!
                        val img = remoteMessage.data["image"]!!
                        sendNotification(title, messageBody, img)
                    }
                }
            } else {
                if (Prefs.getBoolean("shownotification", true)) {
                    if (Prefs.getBoolean(Constants.ISCHATING, false)) {
                        // A chat push carries its sender's id in field5.
                        if (Prefs.getString("senderuserid", "") != remoteMessage.data["field5"]) {
                            val title = remoteMessage.data["title"]!!
                            val messageBody = remoteMessage.data["message"]!!
                            show(title, messageBody, remoteMessage.data)
                        }
                    } else {
                        val title = remoteMessage.data["title"]!!
                        val messageBody = remoteMessage.data["message"]!!
                        show(title, messageBody, remoteMessage.data)
                    }
                }
            }
        }
    }

    override fun onNewToken(token: String) {
        Logger.d("Refreshed token: $token")

        // Saving reg id to shared preferences
        Prefs.putString("firebase_token", token)
        Log.i("fcm token2", "token created :-$token")
        // The token is always kept in prefs, but it is sent to the server only while "loggedIn" is
        // true.
        val loggedIn = Prefs.getBoolean("loggedIn", false)
        if (loggedIn) {
            loginViewModel.sendTokenOnServer(token)
        }
    }

    /**
     * The notification appears only after the bitmap loads, resized to 250x250. On a failed load
     * nothing is shown.
     */
    private fun sendNotification(title: String, messageBody: String, img: String) {
        var bmp: Bitmap? = null
        // Picasso's into() with a Target must run on the main thread, while FCM calls
        // onMessageReceived on a worker thread, so the load is posted to the main looper.
        Handler(Looper.getMainLooper()).post {
            val target = object : Target {
                override fun onBitmapLoaded(element: Bitmap?, from: Picasso.LoadedFrom?) {
                    loading.remove(this)
                    bmp = element
                    show(title, messageBody, bmp!!)
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    Log.i("Failed", "Failed")
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    loading.remove(this)
                    Log.i("Failed", "Failed")
                }
            }
            // Picasso holds its targets weakly: each is kept here until its load ends.
            loading.add(target)
            Picasso.get().load(img)
                .resize(250, 250)
                .into(target)
        }

    }

    fun show(title: String, messageBody: String, bmp: Bitmap) {
        Log.d("FCMID", "id : " + id)
        val intent = Intent(this, HomepageActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_ONE_SHOT
        )
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Both setStyle calls are kept, but a builder holds one style, so only the BigPictureStyle
        // set last takes effect.
        val notificationBuilder = NotificationCompat.Builder(this, "1")
            .setSmallIcon(logoUtils.appLogoImage)
            .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
            .setContentTitle(title)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bmp))
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both show overloads post on channel "1". Creating a channel whose id already exists
            // does not add a second one.
            val channel = NotificationChannel("1", "Spike Bot", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }
        id = id + 1
        notificationManager.notify(generateId() /* ID of notification */, notificationBuilder.build())
    }

    fun show(title: String, messageBody: String, data: Map<String, String>) {
        Log.d("FCMID", "id : " + id)
        val resultIntent: Intent?

        // The stack builder object will contain an artificial back stack for
        // the
        // started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // your app to the Home screen.
        val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(this)
        // This is the fallback intent, kept when field7 holds a value the when below does not
        // list.
        var resultPendingIntent: PendingIntent? = PendingIntent.getActivity(
            this, 0, Intent(), PendingIntent.FLAG_ONE_SHOT
        )
        // A blank or missing field7 opens HomepageActivity with CLEAR_TOP.
        if (data["field7"].isNullOrBlank()) {
            val intent = Intent(this, HomepageActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            resultPendingIntent = PendingIntent.getActivity(
                this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT
            )
        } else {
            // Each listed field7 value builds a back stack from the target activity's declared
            // parents, so Back leads through them.
            when (data["field7"]) {
                "event" -> {
                    resultIntent = Intent(this, EventsActivity::class.java)
                    // Adds the back stack for the Intent (but not the Intent itself)
                    stackBuilder.addParentStack(EventsActivity::class.java)

                    // Adds the Intent that starts the Activity to the top of the stack
                    stackBuilder.addNextIntent(resultIntent)
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // Event and follow use request code 0 with FLAG_UPDATE_CURRENT, so a later
                    // notification rewrites an earlier matching PendingIntent still on screen;
                    // they carry no extras. Doubt keys its request code on the doubt, chat on the
                    // sender.
                    resultPendingIntent =
                        stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
                }
                "follow" -> {
                    resultIntent = Intent(this, MyPendingRequestActivity::class.java)
                    // Adds the back stack for the Intent (but not the Intent itself)
                    stackBuilder.addParentStack(MyPendingRequestActivity::class.java)

                    // Adds the Intent that starts the Activity to the top of the stack
                    stackBuilder.addNextIntent(resultIntent)
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    resultPendingIntent =
                        stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
                }
                "doubt" -> {
                    resultIntent = Intent(this, DoubtsReplyActivity::class.java)
                    // Adds the back stack for the Intent (but not the Intent itself)
                    stackBuilder.addParentStack(DoubtsReplyActivity::class.java)

                    // Adds the Intent that starts the Activity to the top of the stack
                    stackBuilder.addNextIntent(resultIntent)

                    val bundle = Bundle()
                    // field1 travels to DoubtsReplyActivity under the key "VENUE_NAME".
                    bundle.putString("VENUE_NAME", data["field1"])

                    resultIntent.putExtras(bundle)
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    resultPendingIntent =
                        stackBuilder.getPendingIntent(data["field1"].hashCode(), PendingIntent.FLAG_UPDATE_CURRENT)
                }
                "chat" -> {
                    resultIntent = Intent(this, ChatActivity::class.java)
                    // Adds the back stack for the Intent (but not the Intent itself)
                    stackBuilder.addParentStack(ChatActivity::class.java)

                    // Adds the Intent that starts the Activity to the top of the stack
                    stackBuilder.addNextIntent(resultIntent)
                    // field2..field5 are read as chatid, avatar, toName and toId. Absent keys put
                    // null extras.
                    resultIntent.putExtra("chatid", data["field2"])
                    resultIntent.putExtra("avatar", data["field3"])
                    resultIntent.putExtra("toName", data["field4"])
                    resultIntent.putExtra("toId", data["field5"])
                    // This is written when the notification is built, not when it is tapped, so
                    // the newest chat notification decides the stored value.
                    Prefs.putString("senderfirebaseid", data["field6"])
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    resultPendingIntent =
                        stackBuilder.getPendingIntent(data["field5"].hashCode(), PendingIntent.FLAG_UPDATE_CURRENT)
                }
                else -> {
                }
            }
        }
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, "1")
            .setSmallIcon(logoUtils.appLogoImage)
            .setStyle(NotificationCompat.BigTextStyle().bigText(messageBody))
            .setContentTitle(title)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(resultPendingIntent)
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("1", "Spike Bot", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }
        id = id + 1
        notificationManager.notify(generateId() /* ID of notification */, notificationBuilder.build())
    }

    /**
     * nextInt(999) returns 0..998, so ids fall in 1..999. Posting with an id that is still shown
     * replaces that notification.
     */
    fun generateId(): Int {
        val rand = Random()
        return rand.nextInt(999) + 1 // ADD YOUR VALUE OF MAX RANGE
    }
}
