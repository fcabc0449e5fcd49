/*
 * Shows a cancelable, untitled dialog that lists batches for sorting doubts, with the current
 * choice taken from preferences. Tapping a batch re-sorts the list and posts a sort event only
 * when the choice changed. The dialog then closes shortly afterwards.
 */
package com.talnenia.connect.customviews

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.Window

import com.alvalix.talnenia.R
import androidx.recyclerview.widget.LinearLayoutManager

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.ui.parent.dashboard.BatchAdapter
import com.talnenia.connect.utils.events.SortDoubtEvent

import kotlinx.android.synthetic.main.custom_dialog.*

import org.greenrobot.eventbus.EventBus

class SortDoubtsDialog {

    /**
     * Assigned before the click callback can run, so the lambda's use of it is initialized.
     */
    private lateinit var mAdapter: BatchAdapter

    fun showDialog(activity: Context, list: List<Batche>) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dialog)
        val textHeader = dialog.tvHeader
        textHeader.text = "SORT DOUBTS BY"
        val mRecyclerView = dialog.batches_recycler
        // The list must be non-empty, because list[0] is evaluated for the default even when a
        // name is stored.
        val currentBatch = Prefs.getString("doubtfiltername", list[0].name)

        mAdapter = BatchAdapter(
            list,
            activity,currentBatch,
            {
                mAdapter.sortDoubt(it)
                // If currentBatch is null, no event is posted. Picking the batch that is already
                // current also posts nothing.
                currentBatch?.let { it1 ->
                    if (!it1.contentEquals(it.name)) {
                        EventBus.getDefault().post(SortDoubtEvent(it.id))
                    }
                }
                // The delay lets the updated selection show for half a second before the dialog
                // closes.
                Handler().postDelayed({ dialog.dismiss() }, 500)

            }
        )

        val mLayoutmanager = LinearLayoutManager(activity);
        mRecyclerView.layoutManager = mLayoutmanager
        mRecyclerView.adapter = mAdapter
        dialog.show()

    }
}
