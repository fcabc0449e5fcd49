/*
 * Shows a one-to-one conversation kept in Firebase Realtime Database and lets the user add
 * messages to it. onCreate reads the peer's id, name, avatar and chat id from the intent and the
 * user's own id from Prefs, wires the send button and builds a ValueEventListener. onResume
 * attaches that listener to the chat root reference and onStop detaches it, so the message list
 * refreshes only while the screen is started. Each snapshot rebuilds the list from
 * messages/<chatId>, resets the next position and installs a fresh adapter. A send writes a map
 * under that node and, when a peer device id is stored, posts a push notification through the REST
 * user service.
 */
package com.talnenia.connect.views.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.alvalix.talnenia.R
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.chat.ChatModel
import com.talnenia.connect.model.notification.ReqNotification
import com.talnenia.connect.model.notification.RespNotifications
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.FirebaseChatHelper
import com.talnenia.connect.utils.ToolbarHelper

import kotlinx.android.synthetic.main.activity_chat.*

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChatActivity : AppCompatActivity() {
    /**
     * me is the signed-in user's id from Prefs "user_id", and you is the peer id from the "toId"
     * extra; every outgoing map uses them as from and to.
     */
    var me: String = ""
    var you: String = ""
    var toAvatar: String = ""
    private val toolbarHelper by inject<ToolbarHelper>()
    /**
     * list holds only the latest snapshot's messages and is the list handed to the adapter, while
     * chatList gets each snapshot's messages appended without being cleared.
     */
    lateinit var list: MutableList<ChatModel>
    lateinit var chatList: MutableList<ChatModel>
    var chatId: String = ""
    var name: String = ""
    val userService: UserService = ApiUtils.getUserService()
    var notification: Boolean = false
    /**
     * Stays null until onCreate builds it, so the casts in onResume and onStop depend on onCreate
     * having run first.
     */
    var postListner: ValueEventListener? = null
    /**
     * Next free message position. onDataChange resets it to the number of stored messages, so with
     * three messages present, the next send has position "3" and chatId "<chatId>_3".
     */
    var count = 0

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        list = ArrayList()

        me = Prefs.getString("user_id", "")
        // getStringExtra yields a platform type assigned to a non-null String, so a missing
        // "toName", "toId" or "chatid" extra throws here instead of storing null.
        name = intent.getStringExtra("toName")

        // A blank or absent avatar leaves toAvatar empty, which picks the fallback image below.
        if (!intent.getStringExtra("avatar").isNullOrBlank())
            toAvatar = intent.getStringExtra("avatar")

        you = intent.getStringExtra("toId")
        chatId = intent.getStringExtra("chatid")
        notification = intent.getBooleanExtra("notification", false)
        chatList = ArrayList()

        tvName.text = name

        if (!toAvatar.isNullOrBlank())
            Picasso.get().load(toAvatar).into(imgUser)
        else
            Picasso.get().load("https://files.example/1553536502721.png").into(imgUser)
        btBack.setOnClickListener {
            super.onBackPressed()
        }
        btUpload.setOnClickListener {
            hideKeyboard(it)
            // Input that is empty or only whitespace sends nothing and leaves count unchanged.
            if (!et_enter_message.text.toString().isNullOrBlank()) {
                val map: MutableMap<String, String> = HashMap()
                map["chatId"] = chatId + "_" + count
                map["from"] = me
                map["message"] = et_enter_message.text.toString()
                map["messageId"] = "msg" + 0
                map["time"] = "3:00"
                map["position"] = count.toString()
                map["to"] = you
                // The notification goes out only when a peer device id is stored under
                // "senderfirebaseid"; the database write happens either way.
                if (!Prefs.getString("senderfirebaseid", "").isNullOrBlank()) {

                    sendNotifications(et_enter_message.text.toString(), you)
                }
                // each message is stored under a new push key, which sorts by send time, so two
                // devices sending at the same count never write under the same key
                FirebaseChatHelper.getChatRef().child("messages").child(chatId).push().setValue(map)
                // Raising count locally numbers quick repeated sends 3, 4, 5 before any snapshot
                // arrives; the next onDataChange then overwrites it with the stored message count.
                count++
                et_enter_message.text.clear()
            }
        }

        // The listener sits on the chat root, so every snapshot covers the whole root and the code
        // walks down to messages/<chatId> itself.
        postListner = object : ValueEventListener {
            // A cancelled read is only logged, so the progress view stays visible.
            override fun onCancelled(databaseError: DatabaseError) {
                Log.i("failed", "failed to fetch from db")
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.i("success", "successfully fetched data from db")
                // Clearing first makes each snapshot replace the displayed messages instead of
                // adding to them.
                list.clear()
                if (dataSnapshot.child("messages").child(chatId).exists()) {
                    for (userSnapshot in dataSnapshot.child("messages").child(chatId).children) {
                        val chatModel = ChatModel()
                        // Casting to String? and calling toString turns a missing from or to into
                        // the text "null", while message keeps a real null.
                        chatModel.from = (userSnapshot.child("from").value as String?).toString()
                        chatModel.to = (userSnapshot.child("to").value as String?).toString()
                        chatModel.message = userSnapshot.child("message").value as String?
                        list.add(chatModel)
                    }
                    chatList.addAll(list)
                    count = list.size

                    val manager = LinearLayoutManager(this@ChatActivity)

                    // Stacking from the end keeps the newest messages visible at the bottom.
                    manager.setStackFromEnd(true)
                    rvChat.layoutManager = manager
                    rvChat.adapter = ChatAdapter(this@ChatActivity, this@ChatActivity.list, me, you, toAvatar)
                }
                // Runs after every snapshot, so progress hides even when the chat has no messages
                // yet.
                progress.visibility = View.GONE
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater: MenuInflater = getMenuInflater()
        inflater.inflate(R.menu.menu_chat, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // No item ids are matched, so every selection falls through to the superclass.
        when (item!!.itemId) {
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Removing before adding prevents a second registration when onResume runs again after
        // onPause without onStop.
        FirebaseChatHelper.getChatRef().removeEventListener(postListner as ValueEventListener)
        FirebaseChatHelper.getChatRef().addValueEventListener(postListner as ValueEventListener)
    }

    override fun onStart() {
        super.onStart()
        // The peer id and the ISCHATING flag are set while the screen is started and reset in
        // onStop.
        Prefs.putString("senderuserid", you)
        Prefs.putBoolean(Constants.ISCHATING, true)
    }

    override fun onStop() {
        super.onStop()
        Prefs.putBoolean(Constants.ISCHATING, false)
        Prefs.putString("senderuserid", "")
        // The non-null assertion throws if onCreate never assigned the listener.
        FirebaseChatHelper.getChatRef().removeEventListener(postListner!!)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    protected fun hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The recipient list holds only the device id stored under "senderfirebaseid", and b becomes
     * the notification body.
     */
    fun sendNotifications(b: String, t: String) {
        var mylist = mutableListOf<String>()
        mylist.add(Prefs.getString("senderfirebaseid", ""))
        val notification = ReqNotification(
                body = b,
                recieverType = "device",
                title = Prefs.getString("userName", ""),
                to = mylist,
                from = Prefs.getString("user_id", ""),
                field2 = chatId,
                // The peer's notification opens this chat with the sender's avatar.
                field3 = Prefs.getString("userImage", ""),
                field4 = Prefs.getString("userName", ""),
                field5 = Prefs.getString("user_id", ""),
                field6 = Prefs.getString("firebase_token", ""),
                field7 = "chat"
        )
        // The bearer header uses the stored "token", falling back to a single space when none
        // exists.
        userService.sendPushNotifications("Bearer " + Prefs.getString("token", " "), notification)
                .enqueue(object : Callback<RespNotifications> {
                    // Failures are only logged, and a response is received without acting on its
                    // status.
                    override fun onFailure(call: Call<RespNotifications>, t: Throwable) {
                        Log.i("notification failure", "notification failure")

                    }


                    override fun onResponse(call: Call<RespNotifications>, response: Response<RespNotifications>) {
                        response.code()
                    }
                })

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
