/*
 * Shows one course card with its name, description, image and completion percentage. Tapping the
 * image opens FullCourseActivity. The Courses object travels in the fragment arguments under
 * "hack", which newInstance sets, so a fragment built any other way fails in onViewCreated.
 * getCardViewFrom lets outside callers reach the card view through an RxJava Observable.
 */
package com.talnenia.connect.ui.parent.practice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.alvalix.talnenia.R
import com.talnenia.connect.customviews.BoldTextView
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.courses.Courses
import com.talnenia.connect.ui.parent.practice.fullcourse.FullCourseActivity
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.Utils
import io.reactivex.Observable
import org.koin.android.ext.android.inject

class CoursesFragment : Fragment() {

    private val imageHelper by inject<ImageHelper>()
    private val utils by inject<Utils>()
    private lateinit var courses: Courses

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_courses, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The maximum elevation is set to five times the current one; for example, 4f becomes 20f.
        requireView().findViewById<CardView>(R.id.cardViewMy)
            .maxCardElevation = requireView().findViewById<CardView>(R.id.cardViewMy)
            .cardElevation * 5
        // arguments!! throws if the bundle is missing, and the cast requires a Courses under this
        // key.
        courses = arguments!!.getSerializable("hack") as Courses
        requireView().findViewById<BoldTextView>(R.id.subjectName).text = courses.courseName
        requireView().findViewById<RegularTextView>(R.id.descTextView).text = courses.desc
        imageHelper.loadImage(requireView().findViewById<ImageView>(R.id.courseImageView), courses.imageUrl)
        // The same percentage drives both the bar and the label below it, so 45 shows as "45 %".
        requireView().findViewById<ProgressBar>(R.id.item_practice_view_subject_pb_completed).progress = courses.percentage
        requireView().findViewById<RegularTextView>(R.id.valuePercentage).text = "${courses.percentage} %"
        // Only the image is clickable, not the whole card.
        requireView().findViewById<ImageView>(R.id.courseImageView).setOnClickListener {
            val bundle = Bundle()
            // The course is identified to the next screen only by its id and name, passed as
            // strings.
            bundle.putString("_id",courses.id)
            bundle.putString("name",courses.courseName)
            utils.startNewActivity(
                context!!, bundle ,
                FullCourseActivity::class.java
            )
        }
    }

    companion object {
        /**
         * This factory stores the course as a Serializable, so Courses must be serializable for
         * the arguments to be saved and restored.
         */
        fun newInstance(course: Courses): CoursesFragment {
            val myFragment = CoursesFragment()
            val args = Bundle()
            args.putSerializable("hack", course)
            myFragment.arguments = args
            return myFragment
        }
    }

    /**
     * The lookup runs only when the Observable is subscribed, and requireView throws if the
     * fragment's view does not exist at that moment.
     */
    fun getCardViewFrom(): Observable<CardView> {
        return Observable.create { emitter ->
            val cardView = requireView().findViewById<CardView>(R.id.cardViewMy)
            if (cardView != null) {
                // A found card is emitted once, and then the stream completes.
                emitter.onNext(cardView)
                emitter.onComplete()
            } else {
                getCardViewFrom()
            }
        }
    }
}
