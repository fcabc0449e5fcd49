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
 * Switches the current batch ("current_batch", "current_batch_id") and posts a BatchEvent when
 * another batch is picked.
 */
class CustomDialog {

    fun showDialog(activity: Context, list: List<Batche>) =
        showBatchDialog(activity, list, "current_batch", BatchAdapter::update) { BatchEvent(it) }
}

/**
 * The batch picker the three batch dialogs share: marks the picked batch through [update] and posts [event] with
 * its id when it is not the one stored under [currentKey].
 */
internal fun showBatchDialog(activity: Context, list: List<Batche>, currentKey: String,
                             update: (BatchAdapter, Batche) -> Unit, event: (String) -> Any) {
    val dialog = Dialog(activity)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setCancelable(true)
    dialog.setContentView(R.layout.custom_dialog)
    dialog.findViewById<BoldTextView>(R.id.tvHeader).text = "SELECT BATCH"
    val mRV = dialog.findViewById<RecyclerView>(R.id.batches_recycler)
    val current = Prefs.getString(currentKey, "")
    lateinit var mAdapter: BatchAdapter
    mAdapter = BatchAdapter(list, activity, current, {
        update(mAdapter, it)
        if (!current.contentEquals(it.name)) EventBus.getDefault().post(event(it.id))
        Handler().postDelayed({ dialog.dismiss() }, 500)
    })
    mRV.layoutManager = LinearLayoutManager(activity)
    mRV.adapter = mAdapter
    dialog.show()
}
