/*
 * Lists the subjects of one course and opens a details screen for the subject the user picks.
 * onCreate reads the course id from the launching intent, asks the view model to load that
 * course's subjects and observes the result. Each Subject is mapped into a Courses item, and the
 * list goes to setUpRv. A tap stores the subject's name and id in Prefs, then starts
 * PracticeDetailsActivity with the id in a bundle.
 */
package com.talnenia.connect.views.practice

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.courses.Courses
import com.talnenia.connect.data.model.courses.Subject
import com.talnenia.connect.ui.parent.practice.PracticeDetailsActivity
import com.talnenia.connect.ui.parent.practice.SubjectAdapter
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_practice_subject.*
import org.koin.android.ext.android.inject

class PracticeSubjectActivity : AppCompatActivity() {

    private val toolbarHelper by inject<ToolbarHelper>()
    private val dashBoardViewModel by inject<DashBoardViewModel>()
    private val courseList = ArrayList<Courses>()
    private val utils by inject<Utils>()
    var courseId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_subject)

        tvToolbarHeading.text = "Practice"
        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        // The launching intent must carry "courseid"; if it is missing, the !! throws and onCreate
        // stops here.
        courseId = intent.getStringExtra("courseid")!!

        pbar.visibility = View.VISIBLE
        dashBoardViewModel.getSubjectList(courseId)
        // Every emission clears and rebuilds courseList, so a later result replaces the rows shown
        // before and is not added to them.
        dashBoardViewModel.subjectResultData().observe(this, Observer<List<Subject>> { subjectList ->
            courseList.clear()
            pbar.visibility = View.GONE
            subjectList.forEach { item ->
                var newItem = Courses()
                newItem.id = item.id
                newItem.courseName = item.name
                // Every item gets the same description and percentage; only id, name, logo and
                // background color come from the Subject.
                newItem.desc = "How the universe behaves with"
                newItem.percentage = 74
                newItem.imageUrl = item.logo
                newItem.bgColor = item.bgColor

                courseList.add(newItem)
            }

            // Both branches rebuild the adapter, so an empty result also clears rows left from an
            // earlier emission; only the empty-state view differs.
            if (courseList.isEmpty()) {
                setUpRv(courseList)
                ll_noSubject.visibility = View.VISIBLE
            } else {
                ll_noSubject.visibility = View.GONE
                setUpRv(courseList)
            }


        })
    }

    private fun setUpRv(courseList: List<Courses>) {
        // Each call creates a fresh layout manager and adapter rather than updating the existing
        // ones.
        rvSubjectList.layoutManager = LinearLayoutManager(this)
        rvSubjectList.adapter =
            SubjectAdapter(this, courseList, object : ChapterSelectListner {
                override fun click(pos: Int) {
                    var bundle = Bundle()
                    // pos indexes the list passed in, which is the activity's own courseList, so
                    // it matches the rows from the latest emission.
                    Prefs.putString("subject_studied", courseList.get(pos).courseName)
                    Prefs.putString("studied_id", courseList.get(pos).id)
                    bundle.putString("subjectid", courseList.get(pos).id)
                    utils.startNewActivity(
                        this@PracticeSubjectActivity, bundle,
                        PracticeDetailsActivity::class.java
                    )
                }
            })
    }
}
