/*
 * Lists the subtopics of one chapter. onCreate reads the chapter id from the intent and asks
 * DashBoardViewModel to fetch its subtopics. It then observes two LiveData streams. Each result is
 * converted into Chapters objects carrying only id and name, then shown through a ChapterAdapter
 * in "Subtopic" mode. Errors are shown as a message.
 */
package com.talnenia.connect.ui.parent.practice

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.analysis.Chapters
import com.talnenia.connect.ui.parent.practice.fullcourse.ChapterAdapter
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.activity_subtopic.*

import org.koin.android.ext.android.inject

class SubtopicActivity : AppCompatActivity() {
    private lateinit var mAdapter: ChapterAdapter
    private val dashBoardViewModel: DashBoardViewModel by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    private val utils: Utils by inject()
    private var chapterId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subtopic)

        chapterId = intent.getStringExtra("chapterId")
        // The request starts before the observers are attached; LiveData delivers its latest value
        // when an observer subscribes.
        dashBoardViewModel.getSubtopicListData(chapterId)
        toolbarHelper.setToolbarBackButton(this, "Sub Topics", false)

        dashBoardViewModel.subtopicResultData().observe(this, Observer {
            if (it != null) {
                val chapters = mutableListOf<Chapters>()
                for (i in it.subTopics) {
                    val cDetails = Chapters()
                    cDetails.id = i.id
                    cDetails.name = i.name
                    chapters.add(cDetails)
                }
                // A new adapter and layout manager are created on every non-null emission,
                // replacing the previous list; the progress bar is hidden only on this success
                // path.
                mAdapter = ChapterAdapter(chapters, this, "Subtopic")
                subtopics_recycler.layoutManager = LinearLayoutManager(this)
                subtopics_recycler.adapter = mAdapter
                progress.visibility = View.GONE
            }
        })

        dashBoardViewModel.subjectError().observe(this, Observer {
            if (it != null) {
                utils.showMessage(it)
            }
        })
    }
}
