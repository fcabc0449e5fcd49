/*
 * Observes a list of batches and, for each non-null list, logs it and subscribes the user to the
 * "Batch" notification topic of every batch id.
 */
package com.talnenia.connect.views.homepage

import android.util.Log
import androidx.lifecycle.Observer
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.utils.FirebaseHelper

// Subscribes the user to notifications of every batch in the list
internal object BatchListObserver : Observer<List<Batche>> {
    /**
     * A null emission does nothing, and a batch listed twice gets two subscription calls.
     */
    override fun onChanged(it: List<Batche>?) {
        if (it != null) {
            Log.i("batchlist", it.toString())
            if (!it.isEmpty()) {
                for (batche in it) {
                    FirebaseHelper.subscribeUserToNotifications("Batch", batche.id)
                }
            }
        }
    }
}
