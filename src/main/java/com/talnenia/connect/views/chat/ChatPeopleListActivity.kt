/*
 * Shows the signed-in user's organisation members in a list and lets them open a chat with one
 * member or block or unblock them. A Retrofit call loads the members, drops the signed-in user,
 * and hands the rest to a RecyclerView adapter; the adapter's click callback chooses a branch from
 * its second argument. Each branch attaches a Firebase ValueEventListener to
 * FirebaseChatHelper.chatUserRef and reads the "profile" nodes there. The open-chat branch checks
 * both users' "blockedlist" entries before starting ChatActivity. The other branch shows a dialog
 * that rewrites the signed-in user's own profile. The fields postListner, tap and respChatUsers
 * are shared across these callbacks, so only one listener is kept at a time and each listener is
 * removed once it has acted.
 */
package com.talnenia.connect.views.chat

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.alvalix.talnenia.R
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.chat.ReqChatUsers
import com.talnenia.connect.model.chat.RespChatUsers
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.FirebaseChatHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.VideoClickListner
import kotlinx.android.synthetic.main.activity_chat_people_list.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen that both loads the member list and reacts to taps on it; every Firebase and dialog
 * callback below runs on this activity's state.
 */
class ChatPeopleListActivity : AppCompatActivity() {
    /**
     * Resolved lazily through Koin on first use; used for toasts, chat-id building and starting
     * ChatActivity.
     */
    private val utils by inject<Utils>()
    private val toolbarHelper by inject<ToolbarHelper>()
    /**
     * Set only in a successful response, so it stays uninitialised when the request fails or
     * returns a non-200 code; the listener and dialog code indexes into it with adapter positions.
     */
    lateinit var respChatUsers: List<RespChatUsers>
    val userService = ApiUtils.getUserService()
    /**
     * Holds the one listener currently attached to chatUserRef, so a later tap, a handled snapshot
     * or onDestroy can detach that same instance.
     */
    var postListner: ValueEventListener? = null
    /**
     * Filled in the open-chat branch just before its listener is attached, then copied into the
     * bundle passed to ChatActivity.
     */
    var chatId = ""
    var tappedUserId = ""
    /**
     * Gates both onDataChange bodies: a click sets it to true and each dialog sets it to false, so
     * snapshots that arrive after a dialog opens (including those caused by its own write) do
     * nothing.
     */
    var tap : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_people_list)
        tvToolbarHeading.text = "Chat"
        // Calls the superclass back handling directly, so pressing the toolbar button closes the
        // screen like the system back key.
        btToolbarBack.setOnClickListener { super.onBackPressed() }
        // The list is requested once per activity creation; it is not reloaded in onResume.
        callUserListApi()
    }

    /**
     * Builds the request from stored preferences and fills the RecyclerView asynchronously; until
     * the response arrives the list is empty and taps cannot happen.
     */
    fun callUserListApi() {
        val reqUsers = ReqChatUsers()
        // The token preference falls back to a single space, so a missing token still sends a
        // header starting with "Bearer ".
        val tkn = "Bearer " + Prefs.getString("token", " ")
        reqUsers.orgId = Prefs.getString("my_organization", "")
        // enqueue returns at once; Retrofit on Android delivers onFailure or onResponse on the
        // main thread, so the views can be touched there.
        userService.fetchUserListInOrg(tkn, reqUsers)
            .enqueue(object : Callback<List<RespChatUsers>> {
                // A network or parsing failure only shows a message; respChatUsers stays unset and
                // no adapter is attached.
                override fun onFailure(call: Call<List<RespChatUsers>>, t: Throwable) {
                    utils.showMessage("Unable to fetch users")
                }

                override fun onResponse(
                    call: Call<List<RespChatUsers>>,
                    response: Response<List<RespChatUsers>>
                ) {
                    // Only an exact 200 is treated as success; any other status, including other
                    // 2xx codes, falls through to "No user found".
                    if (response.code() == 200) {
                        // A new list is made on each response, so positions the adapter reports
                        // always refer to this filtered list.
                        respChatUsers = ArrayList()
                        // Relies on the body being a non-null list; the cast has no fallback.
                        val users = response.body() as MutableList<RespChatUsers>
                        // Everyone in the organisation except the signed-in user
                        for (n in 0 until users.size)
                        {
                            // Example: members [u1, u2, u3] with stored user_id u2 gives the list
                            // [u1, u3], so adapter position 1 means u3.
                            if(users[n]._id != Prefs.getString("user_id", ""))
                            {
                                (respChatUsers as ArrayList<RespChatUsers>).add(users[n])
                            }
                        }
                        // Vertical, not reversed: rows appear in the order the server returned,
                        // minus the signed-in user.
                        rvChatPeopleList.layoutManager = LinearLayoutManager(this@ChatPeopleListActivity,LinearLayoutManager.VERTICAL,false)
                        // The same list instance goes to the adapter, so topicPos in the callback
                        // indexes respChatUsers directly.
                        rvChatPeopleList.adapter = ChatPeopleAdapter(this@ChatPeopleListActivity, respChatUsers, object : VideoClickListner {
                            // topicPos picks the member; subtopicPos 0 means open a chat, and any
                            // other value means manage blocking.
                            override fun click(topicPos: Int, subtopicPos: Int) {
                                if (postListner != null) {
                                    // Detaches any listener left from an earlier tap before a new
                                    // one is made, so two taps never leave two listeners acting on
                                    // the same snapshots.
                                    FirebaseChatHelper.chatUserRef.removeEventListener(postListner!!)
                                }
                                // Re-arms the listener gate that a previous dialog may have turned
                                // off.
                                tap = true
                                when (subtopicPos) {
                                    // Open a chat with the tapped user unless either side has blocked the other
                                    0 -> {

                                        // The tapped member's fcmToken is saved under
                                        // "senderfirebaseid" before the block checks run, so it is
                                        // stored even if the chat is then refused.
                                        Prefs.putString("senderfirebaseid", respChatUsers[topicPos].fcmToken)

                                        // Hides the list and shows the spinner until the snapshot
                                        // decides; onResume and the blocked branches restore the
                                        // list.
                                        rvChatPeopleList.visibility = View.GONE
                                        loading.visibility = View.VISIBLE
                                        // Built from the signed-in id and the tapped member's id
                                        // before the snapshot arrives, so every path that opens
                                        // ChatActivity uses the same value.
                                        chatId = utils.getChatId(Prefs.getString("user_id", ""), respChatUsers[topicPos]._id!!)
                                        postListner = object : ValueEventListener {
                                            override fun onCancelled(databaseError: DatabaseError) {
                                                Log.i("failed", "failed to fetch from users db")
                                            }

                                            // Firebase calls this once with the current data right
                                            // after registration and again on each change under
                                            // chatUserRef, until the listener is removed.
                                            override fun onDataChange(dataSnapshot: DataSnapshot) {
                                                if (tap) {
                                                    tappedUserId = respChatUsers[topicPos]._id!!
                                                    // Null when the signed-in user has no profile or no
                                                    // blockedlist; the cast assumes a stored list of id
                                                    // strings.
                                                    val blockedByMe = dataSnapshot.child("profile").child(Prefs.getString("user_id", "")).child("blockedlist").value as List<String>?
                                                    if (blockedByMe != null && blockedByMe.contains(respChatUsers[topicPos]._id)) {
                                                        utils.showMessage("You have blocked this user")
                                                        rvChatPeopleList.visibility = View.VISIBLE
                                                        loading.visibility = View.GONE
                                                        // The listener is removed after refusing, so later
                                                        // database changes do not show the message again.
                                                        FirebaseChatHelper.chatUserRef.removeEventListener(postListner!!)
                                                    } else if (dataSnapshot.child("profile").child(respChatUsers[topicPos]._id!!).value != null) {
                                                        if (dataSnapshot.child("profile").child(respChatUsers[topicPos]._id!!).child("blockedlist").value != null) {
                                                            val blockedList = dataSnapshot.child("profile").child(respChatUsers[topicPos]._id!!).child("blockedlist").value as List<String>
                                                            // Refuses the chat when the tapped member's list
                                                            // holds the signed-in id.
                                                            if (blockedList.contains(Prefs.getString("user_id", ""))) {
                                                                utils.showMessage("You are blocked by this user")
                                                                rvChatPeopleList.visibility = View.VISIBLE
                                                                loading.visibility = View.GONE
                                                                if (postListner != null) {
                                                                    FirebaseChatHelper.chatUserRef.removeEventListener(postListner!!)
                                                                }
                                                            } else {
                                                                // ChatActivity receives avatar, toName, toId and
                                                                // chatid; the avatar is read through extras, which
                                                                // must be non-null for this member.
                                                                val bundle = Bundle()
                                                                bundle.putString("avatar", respChatUsers[topicPos].extras!!.avatar)
                                                                bundle.putString("toName", respChatUsers[topicPos].name)
                                                                bundle.putString("toId",respChatUsers[topicPos]._id!!)
                                                                bundle.putString("chatid", chatId)
                                                                // Opening the chat is followed by detaching the
                                                                // listener, so a later write under chatUserRef does
                                                                // not start ChatActivity a second time.
                                                                utils.startNewActivity(this@ChatPeopleListActivity, bundle, ChatActivity::class.java)
                                                                if (postListner != null) {
                                                                    FirebaseChatHelper.chatUserRef.removeEventListener(postListner!!)
                                                                }
                                                            }
                                                        } else {
                                                            // The member has a profile but no blockedlist, so
                                                            // nobody can have blocked the signed-in user and the
                                                            // chat opens with the same bundle keys.
                                                            val bundle = Bundle()
                                                            bundle.putString("toName", respChatUsers[topicPos].name)
                                                            bundle.putString("avatar", respChatUsers[topicPos].extras!!.avatar)
                                                            bundle.putString("chatid", chatId)
                                                            bundle.putString("toId",respChatUsers[topicPos]._id!!)
                                                            utils.startNewActivity(this@ChatPeopleListActivity, bundle, ChatActivity::class.java)
                                                            if (postListner != null) {
                                                                FirebaseChatHelper.chatUserRef.removeEventListener(postListner!!)
                                                            }
                                                        }
                                                    } else {
                                                        // No profile yet for the tapped user: create one before opening the chat
                                                        if (!respChatUsers[topicPos].extras!!.avatar.isNullOrBlank())
                                                        {
                                                            setUserDataInFireBase(respChatUsers[topicPos],respChatUsers[topicPos]._id!!,respChatUsers[topicPos].extras!!.avatar!!,respChatUsers[topicPos].name!!)
                                                        }
                                                        else
                                                        {
                                                            setUserDataInFireBase(respChatUsers[topicPos],respChatUsers[topicPos]._id!!,"https://cdn.example/avatar.png",respChatUsers[topicPos].name!!)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Registration triggers the first onDataChange with the
                                        // current data, which is what runs the checks above.
                                        FirebaseChatHelper.chatUserRef.addValueEventListener(postListner!!)
                                    }

                                    // Offer to block or unblock the tapped user
                                    else -> {
                                        // Listener for the block/unblock branch; it decides which
                                        // dialog to show from the signed-in user's own
                                        // blockedlist.
                                        postListner = object : ValueEventListener {
                                            override fun onCancelled(databaseError: DatabaseError) {
                                                Log.i("failed", "failed to fetch from users db")
                                            }

                                            override fun onDataChange(dataSnapshot: DataSnapshot) {
                                                if (tap) {
                                                    // When the signed-in user already has a blockedlist,
                                                    // that list is passed to the dialogs so their write
                                                    // keeps the existing entries.
                                                    if (dataSnapshot.child("profile").child(Prefs.getString("user_id", "")).child("blockedlist").value != null) {
                                                        val blockedList = dataSnapshot.child("profile").child(Prefs.getString("user_id", "")).child("blockedlist").value as List<String>
                                                        // A member already on the list gets the unblock
                                                        // dialog; otherwise the block dialog is offered.
                                                        if (blockedList.contains(respChatUsers[topicPos]._id)) {
                                                            setUnBlockDialogBox("Unblock this user", "yes", "No", topicPos,blockedList)
                                                            if (postListner != null) {
                                                                FirebaseChatHelper.chatUserRef.removeEventListener(postListner!!)
                                                            }
                                                        } else {
                                                            tappedUserId = respChatUsers[topicPos]._id!!
                                                            if (dataSnapshot.child("profile").child(respChatUsers[topicPos]._id!!).value != null) {
                                                                if (dataSnapshot.child("profile").child(respChatUsers[topicPos]._id!!).child("blockedlist").value != null) {
                                                                    // Every nested profile check in this branch ends in
                                                                    // the same five-argument call, so the tapped
                                                                    // member's own profile does not change the outcome.
                                                                    setDialogBox("Block this user", "Yes", "No", topicPos,blockedList)
                                                                    if (postListner != null) {
                                                                        FirebaseChatHelper.chatUserRef.removeEventListener(postListner!!)
                                                                    }
                                                                } else {
                                                                    setDialogBox("Block this user", "Yes", "No", topicPos, blockedList)
                                                                    if (postListner != null) {
                                                                        FirebaseChatHelper.chatUserRef.removeEventListener(postListner!!)
                                                                    }
                                                                }
                                                            } else {
                                                                setDialogBox("Block this user", "Yes", "No", topicPos, blockedList)
                                                                if (postListner != null) {
                                                                    FirebaseChatHelper.chatUserRef.removeEventListener(postListner!!)
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        // With no blockedlist of the signed-in user's own,
                                                        // the four-argument setDialogBox is used, which
                                                        // starts a new list holding just the tapped member.
                                                        tappedUserId = respChatUsers[topicPos]._id!!
                                                        if (dataSnapshot.child("profile").child(respChatUsers[topicPos]._id!!).value != null) {
                                                            if (dataSnapshot.child("profile").child(respChatUsers[topicPos]._id!!).child("blockedlist").value != null) {
                                                                setDialogBox("Block this user", "Yes", "No", topicPos)
                                                                if (postListner != null) {
                                                                    FirebaseChatHelper.chatUserRef.removeEventListener(postListner!!)
                                                                }
                                                            } else {
                                                                setDialogBox("Block this user", "Yes", "No", topicPos)
                                                                if (postListner != null) {
                                                                    FirebaseChatHelper.chatUserRef.removeEventListener(postListner!!)
                                                                }
                                                            }
                                                        } else {
                                                            setDialogBox("Block this user", "Yes", "No", topicPos)
                                                            if (postListner != null) {
                                                                FirebaseChatHelper.chatUserRef.removeEventListener(postListner!!)
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // As in the chat branch, the first snapshot arrives right
                                        // after registration and drives the dialog choice.
                                        FirebaseChatHelper.chatUserRef.addValueEventListener(postListner!!)
                                    }
                                }

                            }
                        })
                    } else {
                        utils.showMessage("No user found")
                    }
                }

            })
    }

    /**
     * Writes a profile node for a member who has none, with an empty blockedlist, then opens the
     * chat and detaches the listener. The avatar parameter goes only into the bundle; the stored
     * avatar is derived again from respChatUsers.extras, so both follow the same blank check.
     */
    fun setUserDataInFireBase(respChatUsers: RespChatUsers, to: String,avatar:String,name:String)
    {
        val profile = HashMap<String, Any>()
        val list = ArrayList<String>()
        // extras must be non-null here; a null or blank avatar is replaced with the fixed default.
        if (respChatUsers.extras!!.avatar.isNullOrBlank())
        {
            profile["avatar"] = "https://cdn.example/avatar.png"
        }
        else
        {
            profile["avatar"] = respChatUsers.extras!!.avatar.toString()
        }

        profile["blockedlist"] = list
        profile["name"] = respChatUsers.name.toString()
        profile[""]
        // setValue replaces the member's whole profile node with these fields.
        FirebaseChatHelper.chatUserRef.child("profile").child(respChatUsers._id!!).setValue(profile)
        val bundle = Bundle()
        bundle.putString("toName", name)
        bundle.putString("avatar", avatar)
        bundle.putString("chatid", chatId)
        bundle.putString("toId",to)
        // Uses chatId, which the open-chat branch set before attaching the listener that leads
        // here.
        utils.startNewActivity(this,bundle,ChatActivity::class.java)
        if (postListner != null) {
            FirebaseChatHelper.chatUserRef.removeEventListener(postListner!!)
        }
    }

    /**
     * Returning from ChatActivity shows the list again and hides the spinner left visible by the
     * tap.
     */
    override fun onResume() {
        super.onResume()
        rvChatPeopleList.visibility = View.VISIBLE
        loading.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the last listener so it is no longer called once the activity is gone.
        if (postListner != null) {
            FirebaseChatHelper.chatUserRef.removeEventListener(postListner!!)
        }
    }

    /**
     * Block dialog used when the signed-in user already has a blockedlist; setting tap to false
     * first stops further snapshots from reopening a dialog. Confirming writes the old list plus
     * the tapped member, e.g. ["a"] and tapped "b" give ["a", "b"]; the caller only reaches this
     * when the id is not yet present.
     */
    fun setDialogBox(content: String, button_one: String, button_two: String, pos: Int, blockedList: List<String>) {
       tap = false
        val builder = AlertDialog.Builder(this)
        builder.setMessage(content).setCancelable(false)
            .setPositiveButton(button_one, DialogInterface.OnClickListener { dialog: DialogInterface, id: Int ->
                val profile = HashMap<String, Any>()
                val list = ArrayList<String>()
                list.addAll(blockedList)
                list.add(respChatUsers[pos]._id!!)
                // The stored avatar falls back to the default address when the userImage
                // preference is empty or blank.
                if (Prefs.getString("userImage", "").isNullOrBlank()) {
                    profile["avatar"] = "https://cdn.example/avatar.png"
                } else {
                    profile["avatar"] = Prefs.getString("userImage", "")
                }
                profile["blockedlist"] = list
                profile["name"] = Prefs.getString("userName", "")
                // Overwrites the signed-in user's entire profile node with avatar, blockedlist and
                // name from preferences.
                FirebaseChatHelper.chatUserRef.child("profile").child(Prefs.getString("user_id", "")).setValue(profile)
            })
            .setNegativeButton(button_two, DialogInterface.OnClickListener { dialog: DialogInterface, _: Int -> dialog.cancel() })
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Block dialog for a user with no blockedlist yet: confirming writes a list that holds only
     * the tapped member, e.g. ["b"].
     */
    fun setDialogBox(content: String, button_one: String, button_two: String, pos: Int) {
        tap = false
        val builder = AlertDialog.Builder(this)
        builder.setMessage(content).setCancelable(false)
            .setPositiveButton(button_one, DialogInterface.OnClickListener { dialog: DialogInterface, id: Int ->
                val profile = HashMap<String, Any>()
                val list = ArrayList<String>()
              list.add(respChatUsers[pos]._id!!)
                if (Prefs.getString("userImage", "").isNullOrBlank()) {
                    profile["avatar"] = "https://cdn.example/avatar.png"
                } else {
                    profile["avatar"] = Prefs.getString("userImage", "")
                }
                profile["blockedlist"] = list
                profile["name"] = Prefs.getString("userName", "")
                // Same whole-node overwrite as the other dialogs, keyed by the stored user_id.
                FirebaseChatHelper.chatUserRef.child("profile").child(Prefs.getString("user_id", "")).setValue(profile)
            })
            .setNegativeButton(button_two, DialogInterface.OnClickListener { dialog: DialogInterface, _: Int -> dialog.cancel() })
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Unblock dialog: confirming copies the current list and removes the tapped member, e.g. ["a",
     * "b"] minus "b" gives ["a"]. ArrayList.remove(Object) drops only the first match and leaves
     * the list unchanged when the id is absent.
     */
    fun setUnBlockDialogBox(content: String, button_one: String, button_two: String, pos: Int, data:List<String>) {
        tap = false
        val builder = AlertDialog.Builder(this)
        builder.setMessage(content).setCancelable(false)
            .setPositiveButton(button_one, DialogInterface.OnClickListener { dialog: DialogInterface, id: Int ->
                val profile = HashMap<String, Any>()
                val list = ArrayList<String>()
                list.addAll(data)
                list.remove(respChatUsers[pos]._id)
                if (Prefs.getString("userImage", "").isNullOrBlank()) {
                    profile["avatar"] = "https://cdn.example/avatar.png"
                } else {
                    profile["avatar"] = Prefs.getString("userImage", "")
                }
                profile["blockedlist"] = list
                profile["name"] = Prefs.getString("userName", "")
                // The shortened list replaces the stored one, so the member can be chatted with on
                // the next tap.
                FirebaseChatHelper.chatUserRef.child("profile").child(Prefs.getString("user_id", "")).setValue(profile)
            })
            .setNegativeButton(button_two, DialogInterface.OnClickListener { dialog: DialogInterface, _: Int -> dialog.cancel() })
        val dialog = builder.create()
        dialog.show()
    }


}
