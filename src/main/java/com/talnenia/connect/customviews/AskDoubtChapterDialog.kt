/*
 * Shows a cancelable, untitled chapter picker backed by BatchAdapter, then posts
 * AskDoubtChapterEvent with the picked item's id when its name differs from the stored chapter
 * name. The adapter gets the stored name and a callback it calls on a pick; the callback updates
 * the adapter, posts if needed and closes the dialog half a second later.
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
import com.talnenia.connect.utils.events.AskDoubtChapterEvent
import org.greenrobot.eventbus.EventBus

class AskDoubtChapterDialog {

    /**
     * Assigned before the dialog is shown, so it is already set by the time a pick can run the
     * callback.
     */
    private lateinit var mAdapter: BatchAdapter

    fun showDialog(activity: Context, list: List<Batche>) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dialog)

        val tvHeade = dialog.findViewById<BoldTextView>(com.alvalix.talnenia.R.id.tvHeader)
        tvHeade.text = "SELECT CHAPTER"
        val mRV = dialog.findViewById<RecyclerView>(com.alvalix.talnenia.R.id.batches_recycler)

        val currentSubject = Prefs.getString("ask_chapter_name", "")

        val callback: (Batche) -> Unit = {
            mAdapter.updateAskChapter(it)

            if (currentSubject != null && !currentSubject.contentEquals(it.name)) {
                // A pick that matches the stored name posts nothing, but the adapter is still
                // updated and the dialog still closes.
                EventBus.getDefault().post(AskDoubtChapterEvent(it.id))
            }

            //Dismiss
            Handler().postDelayed({ dialog.dismiss() }, 500)
        }

        mAdapter = BatchAdapter(list, activity, currentSubject, callback)

        mRV.layoutManager = LinearLayoutManager(activity)
        mRV.adapter = mAdapter

        dialog.show()
    }
}
