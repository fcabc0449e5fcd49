/*
 * Records quiz activity in a Firebase Realtime Database and manages push-message topic
 * subscriptions. Exam start and end share one numbered entry under quizLiveStats/quizId/userId.
 * Start reads the highest existing key, writes an unfinished entry at the next index, and saves
 * that index in Constants.COUNT_ON_FIREBASE. End then overwrites the entry at the saved index with
 * finished set to true. End must therefore run after the start listener has fired, or it writes to
 * whatever index was saved earlier. Resume values and their deletion both address
 * active-attempts/quizId/userId/cnt.
 */
package com.talnenia.connect.utils

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.FirebaseMessaging
import com.orhanobut.logger.Logger
import com.pixplicity.easyprefs.library.Prefs

object FirebaseHelper {

    private var BASE_URL: String = "https://quiz-live-stats.firebaseio.com"
    var cnt:String = "0"

    /**
     * A fresh reference is built on each access from the database instance for BASE_URL, rather
     * than being cached.
     */
    val ref: DatabaseReference
        get() = FirebaseDatabase.getInstance(BASE_URL).reference


    fun setUserExamStartOnFirebase(utils: Utils) {
        // With no stored user id of at least two characters, nothing is read or written.
        if (Prefs.getString("user_id", "").length > 1) {
            // orderByKey with limitToLast(1) yields at most one child, the one with the greatest
            // key, so the loop below runs zero or one time.
            var query = ref.child("quizLiveStats").child(utils.currentQuizId).child(Prefs.getString("user_id",""))
                .orderByKey().limitToLast(1)
            query.addListenerForSingleValueEvent(object :ValueEventListener{
                override fun onDataChange(dataSnapshot: DataSnapshot) {

                    // Next entry index: one past the last stored key, or 0 when there is none
                    var temp:Int = 0
                    for (ds:DataSnapshot in dataSnapshot.getChildren() ){
                        var lastKey:String? = ds.getKey()
                        Logger.d("Last Key "+lastKey)
                        // Keys must parse as integers, since toInt throws otherwise. For example,
                        // a last key of "4" puts the new entry at 5.
                        temp = lastKey?.toInt()!!.plus(1)
                    }

                    val data = HashMap<String, Any?>()
                    data.put("attemptId", utils.currentAttemptId)
                    data.put("finished", false)
                    data.put("type", "mobile")
                    data.put("userName", Prefs.getString("userName","dummy user"))
                    // Saved before the write so that setUserExamEndOnFirebase can address this
                    // same entry later.
                    Constants.COUNT_ON_FIREBASE = temp

                    ref.child("quizLiveStats")
                        .child(utils.currentQuizId)
                        .child(Prefs.getString("user_id", ""))
                        .child(temp.toString())
                        .setValue(data)

                }

                // On a cancelled read nothing is written, and COUNT_ON_FIREBASE keeps its previous
                // value.
                override fun onCancelled(databaseError: DatabaseError) {
                    Logger.d(databaseError.message)
                }
            })


        }
    }

    /**
     * Unlike the start method, this skips the user id check and replaces the whole entry rather
     * than updating only finished.
     */
    fun setUserExamEndOnFirebase(utils: Utils) {
        val data = HashMap<String, Any?>()
        data.put("attemptId", utils.currentAttemptId)
        data.put("finished", true)
        data.put("type", "mobile")
        data.put("userName", Prefs.getString("userName","dummy user"))

        ref.child("quizLiveStats")
            .child(utils.currentQuizId)
            .child(Prefs.getString("user_id", ""))
            .child(Constants.COUNT_ON_FIREBASE.toString())
            .setValue(data)
    }


    /**
     * The map keys, including timeRemaning as spelled, become the child names in the database, so
     * any reader must use the same names.
     */
    fun setQuizResumeValuesOnFirebase(attemptid:String,attempts:Boolean,lrt:String,quizid:String,tr:Long,userid:String) {

        val data = HashMap<String, Any?>()
        data.put("attempts", attempts)
        data.put("attemptId", attemptid)
        data.put("lastResponseTime", lrt)
        data.put("quizId", quizid)
        data.put("timeRemaning", tr)
        data.put("userId", userid)

        // setValue replaces whatever is at this child, so a later call for the same quiz and user
        // overwrites the earlier resume data while cnt is unchanged.
        ref.child("active-attempts")
            .child(quizid)
            .child(userid).child(cnt)
            .setValue(data)

        Log.i("ids",quizid+" "+userid)

    }


    fun subscribeUserToNotifications(name:String,topicId: String) {
        Log.i("notify1",name)
        // Subscribing completes asynchronously, and the listener only logs the outcome, so callers
        // get no success signal.
        FirebaseMessaging.getInstance().subscribeToTopic(topicId)
            .addOnCompleteListener { task ->
                var msg = "Success subscription "+name+" "+topicId
                if (!task.isSuccessful) {
                    msg = "Failure subscription "+name+" "+topicId
                }
                Log.i("notify2",msg)
                Logger.d(msg)
            }
    }

    /**
     * Removes the same child that setQuizResumeValuesOnFirebase wrote, as long as cnt has not
     * changed in between.
     */
    fun deleteQuizValuesonFirebase(quizid:String,userid:String){
        ref.child("active-attempts")
            .child(quizid)
            .child(userid).child(cnt)
            .removeValue()

    }


    fun unubscribeUserToNotifications(topicId: String) {
        // As with subscribing, the result is only logged.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topicId)
            .addOnCompleteListener { task ->
                var msg = "Success unsubscription"
                if (!task.isSuccessful) {
                    msg = "Failure unsubscription"
                }
                Logger.d(msg)
            }
    }

}
