/*
 * Drives one-to-one chat between two signed-in students through the real screens. One student
 * picks the other from the people list, both send, and each side's message list must reach the
 * same order, even when both send at once. The push payload that the backend log records for the
 * peer's device is fed into the messaging service. The check is that a notification appears only
 * once the peer's chat screen is paused and stopped. A second test writes straight through
 * FirebaseChatHelper and reads the tree back per chat id, and a third blocks and unblocks people
 * by long press and confirm dialog.
 */
package com.talnenia.connect.views.chat

import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.RemoteMessage
import com.talnenia.connect.AppRun
import com.talnenia.connect.firebase.MyFirebaseMessagingService
import com.talnenia.connect.utils.FirebaseChatHelper
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.eventually
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.open
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.rows
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.json.JSONObject
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** One-to-one chat through the realtime database, the push to the peer, blocking and unblocking. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    /**
     * Runs once for the whole class, before any test signs in.
     */
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /**
     * Returns the clickable parent layout of the people-list row whose name text equals name. rows
     * waits until the list has rows, and first throws NoSuchElementException if no row carries
     * that name.
     */
    private fun person(people: Activity, name: String): View {
        val list = people.findViewById<RecyclerView>(R.id.rvChatPeopleList)
        return rows(list).first { it.findViewById<TextView>(R.id.tvChatUserName).text == name }.findViewById(R.id.rlChatParentLayout)
    }

    /**
     * Types the text and taps send, then settles for 300 so the write and the list update land
     * before the next step reads the screen.
     */
    private fun send(chat: Activity, text: String) {
        chat.findViewById<EditText>(R.id.et_enter_message).setText(text)
        chat.findViewById<View>(R.id.btUpload).performClick()
        AppRun.settle(300)
    }

    /**
     * Texts of every row of the chat list, in list order. rows makes this wait until at least one
     * row exists.
     */
    private fun messages(chat: Activity) = texts(chat.findViewById(R.id.rvChat), R.id.tvChat)

    @Test
    fun messagesShowInOrderOnBothSidesAndPushTheSendersId() {
        val asha = AppRun.signIn("9000000001")
        val ashaPeople = open(asha, asha.findViewById(R.id.btChat))
        // The institute's people but herself (other tests may have registered more).
        val names = texts(ashaPeople.findViewById(R.id.rvChatPeopleList), R.id.tvChatUserName)
        // The seeded people come first in this order, so only the first three names are compared.
        assertEquals(listOf("Vikram Shah", "Meera Iyer", "Rohan Mehta"), names.take(3))
        assertFalse(names.contains("Asha Rao"))
        val ashaChat = open(ashaPeople, person(ashaPeople, "Rohan Mehta"))
        assertEquals(ChatActivity::class.java, ashaChat.javaClass)
        send(ashaChat, "Hello Rohan")
        send(ashaChat, "Are you coming to the doubt session?")
        // Scans the shared log while holding its lock. last throws until a line for the peer's
        // device token exists, so eventually retries; the JSON payload is kept after the prefix.
        val push = eventually { synchronized(AppRun.backendLog) { AppRun.backendLog.last { it.startsWith("Push to fcm-device-rohan-01: ") } } }
            .substringAfter(": ")

        val rohan = AppRun.signIn("9000000005")
        val rohanPeople = open(rohan, rohan.findViewById(R.id.btChat))
        person(rohanPeople, "Asha Rao").performClick()
        // The peer's tap only records an intent, so the chat screen is built from it. The returned
        // controller is kept for the pause and stop below.
        val rohanChat = Robolectric.buildActivity(ChatActivity::class.java, eventually { AppRun.nextIntent()!! }).setup()
        send(rohanChat.get(), "Yes, at six")
        val conversation = listOf("Hello Rohan", "Are you coming to the doubt session?", "Yes, at six")
        // Both lists must show all three messages in send order, with the peer's reply last.
        eventually { assertEquals(conversation, messages(rohanChat.get())) }
        eventually { assertEquals(conversation, messages(ashaChat)) }
        // Both send before either has the other's message: neither overwrites the other.
        ashaChat.findViewById<EditText>(R.id.et_enter_message).setText("See you there")
        rohanChat.get().findViewById<EditText>(R.id.et_enter_message).setText("I will bring the notes")
        ashaChat.findViewById<View>(R.id.btUpload).performClick()
        rohanChat.get().findViewById<View>(R.id.btUpload).performClick()
        // The expected order follows the clicks, so `asha`'s message comes first.
        eventually { assertEquals(conversation + "See you there" + "I will bring the notes", messages(ashaChat)) }

        // Asha's push reaches Rohan's device: no notification while he chats with her, one once he has left.
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        val json = JSONObject(push)
        // Turns the pushed JSON into a string-to-string map, the shape RemoteMessage data takes.
        // Every key comes from the object itself, so getString finds each one.
        val data = json.keys().asSequence().associateWith { json.getString(it) }
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("fcm-device-rohan-01").setData(data).build())
        // While the peer's chat screen is resumed, the same message raises no notification.
        assertEquals(0, notifications.allNotifications.size)
        rohanChat.pause().stop()
        // After pause and stop, the same data must raise exactly one notification; single throws
        // on zero or several.
        service.onMessageReceived(RemoteMessage.Builder("fcm-device-rohan-01").setData(data).build())
        val opens = shadowOf(notifications.allNotifications.single().contentIntent).savedIntents.last()
        // The notification opens ChatActivity with the sender's id as toId. Its chatid here is the
        // two user ids joined by an underscore, u-asha_u-rohan.
        assertEquals(ChatActivity::class.java.name, opens.component!!.className)
        assertEquals("u-asha", opens.getStringExtra("toId"))
        assertEquals("u-asha_u-rohan", opens.getStringExtra("chatid"))
    }

    @Test
    fun theHelperKeepsEachMessageInItsOwnConversation() {
        // Two messages go under one chat id and one under another, so a leak between conversations
        // would show up in the lists below.
        FirebaseChatHelper.sendChatToFirebaseDb(hashMapOf("message" to "Hi"), "u-one_u-two")
        FirebaseChatHelper.sendChatToFirebaseDb(hashMapOf("message" to "Hello"), "u-one_u-two")
        FirebaseChatHelper.sendChatToFirebaseDb(hashMapOf("message" to "Hey"), "u-one_u-three")
        // Reads a chat's messages once. The listener fills messages only while the looper settles,
        // and !! fails the test if it never fired within 100.
        fun stored(chatId: String): List<Any?> {
            var messages: List<Any?>? = null
            FirebaseChatHelper.getChatRef().child("messages").child(chatId).addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) { messages = snapshot.children.map { it.child("message").value } }
                override fun onCancelled(error: DatabaseError) = Unit
            })
            AppRun.settle(100)
            return messages!!
        }
        // The comparison expects children in the order they were written.
        assertEquals(listOf("Hi", "Hello"), stored("u-one_u-two"))
        assertEquals(listOf("Hey"), stored("u-one_u-three"))
    }

    /**
     * Checks the newest dialog's message text and taps its positive button. The cast fails if the
     * newest dialog is not an AlertDialog.
     */
    private fun confirm(question: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(question, dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.settle(300)
    }

    /**
     * Clears queued intents and toasts first, so the checks after a tap see only what that tap
     * caused.
     */
    private fun tap(people: Activity, name: String) {
        while (AppRun.nextIntent() != null) Unit
        ShadowToast.reset()
        person(people, name).performClick()
        AppRun.settle(300)
    }

    @Test
    fun blockingASecondPersonKeepsTheFirstBlocked() {
        val asha = AppRun.signIn("9000000001")
        val people = open(asha, asha.findViewById(R.id.btChat))
        // A long press asks to block that person, and confirm accepts.
        person(people, "Vikram Shah").performLongClick()
        AppRun.settle(300)
        confirm("Block this user")
        person(people, "Meera Iyer").performLongClick()
        AppRun.settle(300)
        confirm("Block this user")
        // Each blocked person answers a tap with a toast and starts no chat.
        for (name in listOf("Vikram Shah", "Meera Iyer")) {
            tap(people, name)
            assertEquals("You have blocked this user", ShadowToast.getTextOfLatestToast())
            assertNull(AppRun.nextIntent())
        }
        // Long-pressing a blocked person offers unblocking instead. Unblocking the first person
        // must leave the second still blocked.
        person(people, "Vikram Shah").performLongClick()
        AppRun.settle(300)
        confirm("Unblock this user")
        tap(people, "Meera Iyer")
        assertEquals("You have blocked this user", ShadowToast.getTextOfLatestToast())
        assertNull(AppRun.nextIntent())
        tap(people, "Vikram Shah")
        // Only the unblocked person's tap starts ChatActivity.
        assertEquals(ChatActivity::class.java.name, AppRun.nextIntent()!!.component!!.className)
    }
}
