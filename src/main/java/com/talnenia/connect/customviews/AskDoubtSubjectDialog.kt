/*
 * Shows a cancelable, untitled subject picker. Picking an item updates BatchAdapter, posts
 * AskDoubtSubjectEvent with the item's id if the name changed, and closes the dialog. The stored
 * subject name is read once and passed to both the adapter and the callback, so both judge the
 * current choice from the same value.
 */
package com.talnenia.connect.customviews

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.Window
import androidx.core.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.ui.parent.dashboard.BatchAdapter
import com.talnenia.connect.utils.events.AskDoubtSubjectEvent
import org.greenrobot.eventbus.EventBus

class AskDoubtSubjectDialog {

    private lateinit var mAdapter: BatchAdapter

    fun showDialog(activity: Context, list: List<Batche>) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dialog)

        val tvHeade = dialog.findViewById<BoldTextView>(com.alvalix.talnenia.R.id.tvHeader)
        tvHeade.text = "SELECT SUBJECT"
        val mRV = dialog.findViewById<RecyclerView>(com.alvalix.talnenia.R.id.batches_recycler)

        // Example: with "Physics" stored, picking "Chemistry" posts an event, while picking
        // "Physics" again posts none.
        val currentSubject = Prefs.getString("ask_subject_name", "")

        val callback: (Batche) -> Unit = {
            mAdapter.updateAskSubject(it)

            if (currentSubject != null && !currentSubject.contentEquals(it.name)) {
                EventBus.getDefault().post(AskDoubtSubjectEvent(it.id))
            }

            //Dismiss
            Handler().postDelayed({ dialog.dismiss() }, 500)
        }

        // This assignment must happen before any pick, because the callback reads mAdapter.
        mAdapter = BatchAdapter(list, activity, currentSubject, callback)

        mRV.layoutManager = LinearLayoutManager(activity)
        mRV.adapter = mAdapter

        dialog.show()
    }
}
