/*
 * Shows a cancelable, untitled dialog that lists batches vertically through BatchAdapter. The
 * current batch is the name saved under "current_batch" in Prefs, or the first list entry's name
 * if none is saved. Tapping a batch updates the adapter and posts a CoursesSelectionEvent on the
 * default EventBus only when the tapped name differs from the current one. The dialog then closes
 * 500 ms later.
 */
package com.talnenia.connect.views.quizoftheday

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.ui.parent.dashboard.BatchAdapter
import com.talnenia.connect.utils.events.CoursesSelectionEvent
import org.greenrobot.eventbus.EventBus

class CourseDialog {
    /**
     * Assigned before the dialog is shown, so it is set by the time the click lambda reads it.
     */
    private lateinit var mAdapter: BatchAdapter

    fun showDialog(activity: Context, list: List<Batche>) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dialog) //Custom Layout
        val batchRecycler = dialog.findViewById<View>(R.id.batches_recycler) as RecyclerView
        // list[0] is read even when a value is saved, so an empty list throws here.
        val current: String = Prefs.getString("current_batch", list[0].name)
        val onItemClick: (Batche) -> Unit = {
            mAdapter.update(it)
            if (current.contentEquals(it.name)) {
            } else EventBus.getDefault().post(CoursesSelectionEvent(it.id))
            Handler().postDelayed({ dialog.dismiss() }, 500)
        }
        mAdapter = BatchAdapter(list, activity, current, onItemClick)
        val llm = LinearLayoutManager(activity)
        batchRecycler.layoutManager = llm
        batchRecycler.adapter = mAdapter
        dialog.show()
    }


}
