/*
 * Implements only click, turning a tapped row position into a start of the files screen for that
 * folder.
 */
package com.talnenia.connect.views

import android.content.Intent
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.utils.ChapterSelectListner

/**
 * A content folder row opens its files; MyContentFilesActivity reads "folderid".
 */
class ChapterSelectListnerOnResponse(private val activity: MyContentActivity, private val list: List<RespBatchWiseContent>) :
    ChapterSelectListner {
    override fun click(pos: Int) {
        val intent = Intent(activity, MyContentFilesActivity::class.java)
        // pos indexes list directly, so a position outside it throws IndexOutOfBoundsException.
        intent.putExtra("folderid", list[pos].folderId)
        activity.startActivity(intent)
    }
}
