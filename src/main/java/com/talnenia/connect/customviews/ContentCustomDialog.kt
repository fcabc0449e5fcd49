package com.talnenia.connect.customviews

import android.content.Context
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.ui.parent.dashboard.BatchAdapter
import com.talnenia.connect.utils.events.ContentBatchEvent

/**
 * Switches the content batch ("current_batch", "current_batch_id") and posts a ContentBatchEvent
 * when another batch is picked.
 */
class ContentCustomDialog {

    fun showDialog(activity: Context, list: List<Batche>) =
        showBatchDialog(activity, list, "current_batch", BatchAdapter::update) { ContentBatchEvent(it) }
}
