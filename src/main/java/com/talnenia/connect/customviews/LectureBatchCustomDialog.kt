package com.talnenia.connect.customviews

import android.content.Context
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.ui.parent.dashboard.BatchAdapter
import com.talnenia.connect.utils.events.BatchEvent

/**
 * Switches the lecture batch ("current_lecture_batch", "current_lecture_batch_id") and posts a
 * BatchEvent when another batch is picked.
 */
class LectureBatchCustomDialog {

    fun showDialog(activity: Context, list: List<Batche>) =
        showBatchDialog(activity, list, "current_lecture_batch", BatchAdapter::updateLectureBatch) { BatchEvent(it) }
}
