package com.talnenia.connect.customviews

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.ui.parent.dashboard.BatchAdapter
import com.talnenia.connect.utils.events.BatchEvent
import org.greenrobot.eventbus.EventBus

/**
 * Switches the lecture batch ("current_lecture_batch", "current_lecture_batch_id") and posts a
 * BatchEvent when another batch is picked.
 */
class LectureBatchCustomDialog {

    private lateinit var mAdapter: BatchAdapter

    fun showDialog(activity: Context, list: List<Batche>) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dialog)
        dialog.findViewById<BoldTextView>(R.id.tvHeader).text = "SELECT BATCH"
        val mRV = dialog.findViewById<RecyclerView>(R.id.batches_recycler)
        val current = Prefs.getString("current_lecture_batch", "")
        mAdapter = BatchAdapter(list, activity, current, {
            mAdapter.updateLectureBatch(it)
            if (!current.contentEquals(it.name)) EventBus.getDefault().post(BatchEvent(it.id))
            Handler().postDelayed({ dialog.dismiss() }, 500)
        })
        mRV.layoutManager = LinearLayoutManager(activity)
        mRV.adapter = mAdapter
        dialog.show()
    }
}
