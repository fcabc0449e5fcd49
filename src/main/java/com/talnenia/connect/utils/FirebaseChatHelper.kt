/*
 * Gives access to two Firebase Realtime Databases, one for chat messages and one for chat user
 * profiles, and writes outgoing messages into the first.
 */
package com.talnenia.connect.utils

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

import java.util.HashMap

object FirebaseChatHelper {

    private var CHAT_BASE_URL = "https://chat-db.example"
    private var CHAT_USER_LIST = "https://chatprofile-db.example"

    fun getChatRef(): DatabaseReference {
            val database = FirebaseDatabase.getInstance(CHAT_BASE_URL)
            return database.reference
        }

    /**
     * The getter runs on every read, so each access fetches the database instance for the profile
     * URL.
     */
    val chatUserRef: DatabaseReference
        get() {
            val database = FirebaseDatabase.getInstance(CHAT_USER_LIST)
            return database.reference
        }

    var cnt = "0"

    /**
     * The entries of taskMap become the stored message fields, and chatId names the conversation
     * node under messages.
     */
    fun sendChatToFirebaseDb(taskMap: HashMap<String, Any>, chatId: String) {
        getChatRef()
        // Each message goes under a new push key in its own conversation, so no send replaces
        // another.
        getChatRef().child("messages").child(chatId).push().setValue(taskMap)
    }
}
