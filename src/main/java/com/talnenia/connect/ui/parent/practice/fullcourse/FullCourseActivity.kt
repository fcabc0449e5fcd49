/*
 * Shows the chapters of one subject, whose id and title arrive as intent extras. If Hawk holds a
 * non-empty "recently_studied" list, its first one or two entries fill banner cards. Otherwise the
 * recent section is hidden and the heading reads Chapters. Chapters are then requested from
 * AskDoubtViewModel and displayed through a ChapterAdapter once its chapterList LiveData emits.
 */
package com.talnenia.connect.ui.parent.practice.fullcourse

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtViewModel
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_full_course.*
import org.koin.android.ext.android.inject

class FullCourseActivity : AppCompatActivity() {

    private val toolbarHelper by inject<ToolbarHelper>()
    private val utils by inject<Utils>()
    private val imageHelper by inject<ImageHelper>()
    private var subjectId = ""
    private val askDoubtViewModel: AskDoubtViewModel by inject()
    private lateinit var mAdapter: ChapterAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_course)
        val name = intent.getStringExtra("name")

        toolbarHelper.setToolbarBackButton(this, name, false)
        // The launching intent must carry a string under "_id", because the !! throws when it is
        // absent.
        subjectId = intent?.extras?.getString("_id")!!
        item_practice_view_subject_pb_completed.progress = 84
        var dbList = Hawk.get<List<*>?>("recently_studied")
        if (dbList==null || dbList.isEmpty()){
            recent_heading.text="Chapters"
            hsv.visibility = View.GONE
        }
        else {
            imageHelper.loadBannerImage(
                bannerImageview,
                "https://images.unsplash.com/photo-1502038971589-c21cc5121366?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60"
            )
            // The entry is cast to CharSequence, so the list is expected to hold strings.
            subjectName.text=dbList[0] as CharSequence?

            // A missing second entry hides the second card
            try {
                // A one-element list makes dbList[1] throw, and so does a non-CharSequence
                // element. A null or empty second entry leaves card two visible but unfilled.
                if (!(dbList[1] as CharSequence?).isNullOrEmpty()) {
                    subjectName2.text = dbList[1] as CharSequence?
                    imageHelper.loadBannerImage(
                        bannerImageview2,
                        "https://images.unsplash.com/photo-1527409335569-f0e5c91fa707?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=500&q=60"
                    )
                }
            }
            catch (e:Exception){
                e.printStackTrace()
                cardView2.visibility = View.GONE
            }
        }
        setUpRecyclerView(subjectId)

    }

    private fun setUpRecyclerView(subjectId: String){
        // The fetch starts before observing, and the observer still receives the latest value once
        // the activity is started.
        askDoubtViewModel.getChaptersInASubject(subjectId)
        // Each emission builds a new adapter and layout manager, then hides the loading and
        // placeholder views.
        askDoubtViewModel.chapterList().observe(this, androidx.lifecycle.Observer {
            mAdapter = ChapterAdapter(it, this, "Chapter")
            chaptersRecyclerview.layoutManager = LinearLayoutManager(this)
            chaptersRecyclerview.adapter = mAdapter
            progress.visibility = View.GONE
            false_layout.visibility = View.GONE
        })
    }

}
