/*
 * Shows a cancelable course picker for browsing doubts and posts DoubtsCourseEvent with the picked
 * item's id when its name differs from the stored one. Unlike the ask-doubt pickers, it sets no
 * header text, and its default stored name comes from the list itself.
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
import com.talnenia.connect.utils.events.DoubtsCourseEvent
import org.greenrobot.eventbus.EventBus

class BrowseDoubtCourseDialog {

    private lateinit var mAdapter: BatchAdapter

    fun showDialog(activity: Context, list: List<Batche>) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dialog)

        val mRV = dialog.findViewById<RecyclerView>(com.alvalix.talnenia.R.id.batches_recycler)

        // With nothing stored, this falls back to the first item's name, or null for an empty
        // list.
        val currentSubject = Prefs.getString("doubt_course_name", list.firstOrNull()?.name)

        val callback: (Batche) -> Unit = {
            mAdapter.updateDoubtsCourse(it)

            if (currentSubject != null && !currentSubject.contentEquals(it.name)) {
                // Example: with nothing stored and the list [A, B], the current name is A, so
                // picking A posts nothing and picking B posts B's id.
                EventBus.getDefault().post(DoubtsCourseEvent(it.id))
            }

            //Dismiss
            Handler().postDelayed({ dialog.dismiss() }, 500)
        }

        // The adapter receives the same resolved name that the callback uses for its comparison.
        mAdapter = BatchAdapter(list, activity, currentSubject, callback)

        mRV.layoutManager = LinearLayoutManager(activity)
        mRV.adapter = mAdapter

        dialog.show()
    }
}
