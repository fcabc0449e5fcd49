package com.talnenia.connect.views.dailydoze

import android.content.Intent
import com.talnenia.connect.data.model.courses.UserCourses
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.views.quizoftheday.QuizOfTheDayActivity

/**
 * A course row opens the daily dose of that course; QuizOfTheDayActivity reads "qodcourse".
 */
class CourseChapterSelectListener(private val courses: UserCourses, private val activity: DailyDozeCourseActivity) :
    ChapterSelectListner {
    /**
     * Overrides only click, so the other two listener methods stay no-ops.
     */
    override fun click(pos: Int) {
        val intent = Intent(activity, QuizOfTheDayActivity::class.java)
        // pos indexes courseOffered, so the adapter must show the same courses in the same order.
        intent.putExtra("qodcourse", courses.courseOffered[pos].id)
        activity.startActivity(intent)
    }
}
