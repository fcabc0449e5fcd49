/*
 * Turns the user-rights response into per-feature boolean preferences. Each right's status is
 * stored under a key that is chosen by the right's name. Only a 200 response with a non-null right
 * list writes anything, and a failure only logs. Unmatched names and PERSONALIZED_ANALYSIS leave
 * their preferences as they were, so earlier values stay in effect.
 */
package com.talnenia.connect.views.homepage

import android.util.Log
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.userrights.RespUserRights
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CallUserRightsCallback internal constructor() : Callback<RespUserRights> {
    /**
     * Stored visibility flags are not reset here, so the last saved rights keep applying.
     */
    override fun onFailure(call: Call<RespUserRights>, t: Throwable) {
        Log.i("failed", "failed")
    }

    // Stores the visibility of each feature the user has rights to
    override fun onResponse(call: Call<RespUserRights>, response: Response<RespUserRights>) {
        // Any other code, even another 2xx, stores nothing.
        if (response.code() == 200) {
            // A 200 response must carry a body, and each listed entry must have a status; a null
            // at any of these asserted spots throws NullPointerException.
            val userRights = response.body()!!
            if (userRights.right != null) {
                val size = userRights.right!!.size
                for (i in 0 until size) {
                    // Most keys differ from the right names. For example, STUDY_ZONE is saved as
                    // PRACTICEVISIBLITY and CHAT as chatvisiblity, so code that reads these flags
                    // must use the exact keys written here.
                    when (userRights.right!![i]!!.name) {
                        "ATTENDANCE" -> Prefs.putBoolean("ATTENDANCEVISIBLITY", userRights.right!![i]!!.status!!)
                        "CONTENT_MANAGEMENT" -> Prefs.putBoolean("CONTENT_MANAGEMENT", userRights.right!![i]!!.status!!)
                        "CHAT" -> Prefs.putBoolean("chatvisiblity", userRights.right!![i]!!.status!!)
                        "QUIZ" -> Prefs.putBoolean("QUIZVISIBLITY", userRights.right!![i]!!.status!!)
                        "STUDY_ZONE" -> Prefs.putBoolean("PRACTICEVISIBLITY", userRights.right!![i]!!.status!!)
                        "LEAVE" -> Prefs.putBoolean("LEAVEVISIBLITY", userRights.right!![i]!!.status!!)
                        "FEE_MANAGEMENT" -> Prefs.putBoolean("FEEVISIBLITY", userRights.right!![i]!!.status!!)
                        "PERSONALIZED_ANALYSIS" -> {
                            // no preference is stored for this right
                        }
                        "DASHBOARD" -> Prefs.putBoolean("DASHBOADVISIBLITY", userRights.right!![i]!!.status!!)
                        "DOUBTS" -> Prefs.putBoolean("DOUBTSVISIBLITY", userRights.right!![i]!!.status!!)
                        "DAILY_DOSE" -> Prefs.putBoolean("DAILYDOSEVISIBLITY", userRights.right!![i]!!.status!!)
                        "EVENTS" -> Prefs.putBoolean("EVENTSVISIBLITY", userRights.right!![i]!!.status!!)
                        "LIVE_LECTURE" -> Prefs.putBoolean("livestremingvisiblity", userRights.right!![i]!!.status!!)
                    }
                }
            }
        }
    }
}
