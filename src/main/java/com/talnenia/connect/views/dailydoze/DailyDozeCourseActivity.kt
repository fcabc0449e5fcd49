/*
 * Shows the courses offered for the Daily Dose section. On creation it asks the injected view
 * model to fetch courses, then observes the view model's course data and error streams. Each
 * non-empty course result builds the list adapter, passing it a CourseChapterSelectListener that
 * holds the whole result and this activity. Error strings are shown through utils.
 */
package com.talnenia.connect.views.dailydoze

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

class DailyDozeCourseActivity : AppCompatActivity() {

    private val toolbarHelper: ToolbarHelper by inject()
    val userService: UserService = ApiUtils.getUserService()
    internal val utils: Utils by inject()
    private var batchList: List<Batche> = ArrayList()
    private val myViewModel: DashBoardViewModel by inject()
    private val dashBoardViewModel: DashBoardViewModel by inject()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_doze_course)

        findViewById<TextView>(R.id.tvToolbarHeading).text="Daily Dose"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed() }
        // The fetch starts before observing. LiveData still hands its latest value to the observer
        // once it is attached and the activity is active, so an early reply is not lost.
        myViewModel.getCoursesFromServer()
        myViewModel.courseResultData().observe(this, Observer { courses ->
            if (courses != null && courses.courseOffered.isNotEmpty()) {
                findViewById<RecyclerView>(R.id.rvDailyDozeCourse).layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.rvDailyDozeCourse).adapter = DailyDozeCourseAdapter(this, courses.courseOffered, CourseChapterSelectListener(courses, this))
            }
        })
        myViewModel.subjectError().observe(this, Observer { strValue -> utils.showError(strValue) })

    }
}
