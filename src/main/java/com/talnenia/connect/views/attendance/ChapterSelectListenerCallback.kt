/*
 * Turns a tapped attendance batch row into an AttendanceActivity start carrying that batch's id,
 * counts and name.
 */
package com.talnenia.connect.views.attendance

import android.content.Intent
import com.talnenia.connect.model.attendance.RespAttendanceBatch
import com.talnenia.connect.ui.parent.profile.attendance.AttendanceActivity
import com.talnenia.connect.utils.ChapterSelectListner

/**
 * A batch row opens its attendance detail with the extras AttendanceActivity reads.
 */
class ChapterSelectListenerCallback(private val activity: AttendanceMainActivity, private val list: List<RespAttendanceBatch>) :
    ChapterSelectListner {
    override fun click(pos: Int) {
        val intent = Intent(activity, AttendanceActivity::class.java)
        intent.putExtra("batchid", list[pos].batchId)
        // A null present or total count is sent as 0, so the receiving screen never gets a missing
        // count.
        intent.putExtra("present", list[pos].present ?: 0)
        intent.putExtra("total", list[pos].total ?: 0)
        intent.putExtra("batch", list[pos].batch)
        activity.startActivity(intent)
    }
}
