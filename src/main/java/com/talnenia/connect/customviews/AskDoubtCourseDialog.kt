/*
 * Shows a cancelable, untitled course picker and posts AskDoubtCourseEvent with the picked item's
 * id when its name differs from the one stored under ask_course_name. BatchAdapter receives the
 * stored name and a callback; on a pick the callback updates the adapter, posts if needed and
 * dismisses after a 500 ms delay.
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
import com.talnenia.connect.utils.events.AskDoubtCourseEvent
import org.greenrobot.eventbus.EventBus

class AskDoubtCourseDialog {

    private lateinit var mAdapter: BatchAdapter

    fun showDialog(activity: Context, list: List<Batche>) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dialog)

        val tvHeade = dialog.findViewById<BoldTextView>(com.alvalix.talnenia.R.id.tvHeader)
        tvHeade.text = "SELECT COURSE"
        val mRV = dialog.findViewById<RecyclerView>(com.alvalix.talnenia.R.id.batches_recycler)

        // Read once per dialog, so a second pick before dismissal still compares with this
        // original value.
        val currentSubject = Prefs.getString("ask_course_name", "")

        val callback: (Batche) -> Unit = {
            mAdapter.updateAskCourse(it)

            if (currentSubject != null && !currentSubject.contentEquals(it.name)) {
                EventBus.getDefault().post(AskDoubtCourseEvent(it.id))
            }

            //Dismiss
            Handler().postDelayed({ dialog.dismiss() }, 500)
        }

        // Built after the callback exists, so the callback reaches it through the lateinit field
        // rather than a captured local.
        mAdapter = BatchAdapter(list, activity, currentSubject, callback)

        mRV.layoutManager = LinearLayoutManager(activity)
        mRV.adapter = mAdapter

        dialog.show()
    }
}
