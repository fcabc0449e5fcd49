/*
 * Shows two lists on a practice screen: subjects, and courses offered. Both are filled from
 * injected DashBoardViewModel LiveData, which is observed for as long as the view exists. Subject
 * results are copied into Courses rows and drawn by SubjectAdapter, whose clicks save the choice
 * in Prefs and open PracticeDetailsActivity. Course results hide the spinner and then either show
 * the no-course panel or build a CoursesAdapter that opens PracticeSubjectActivity. Courses are
 * fetched by setMenuVisibility only once the view exists, so onViewCreated calls it again when the
 * fragment is already visible.
 */
package com.talnenia.connect.ui.parent.practice

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.courses.CourseOffered
import com.talnenia.connect.data.model.courses.Courses
import com.talnenia.connect.ui.parent.practice.courses.CoursesAdapter
import com.talnenia.connect.ui.parent.practice.viewmodel.DashBoardViewModel
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.cardlibrary.CardFragmentPagerAdapter
import com.talnenia.connect.views.practice.PracticeSubjectActivity
import org.koin.android.ext.android.inject

class PracticeFragment : Fragment() {

    private var mCardAdapter: CardFragmentPagerAdapter? = null
    /**
     * Set only when a course result has at least one offered course, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: CoursesAdapter
    private val toolbarHelper : ToolbarHelper by inject()
    /**
     * Cleared and refilled on each non-null subject result; this same list object is handed to
     * SubjectAdapter, so click positions index into it.
     */
    private val courseList : MutableList<Courses> = mutableListOf()
    private val dashBoardViewModel : DashBoardViewModel by inject()
    internal val utils: Utils by inject()

    /**
     * Course data, the course spinner and the second error observer go through this property,
     * while subject data and the first error observer use dashBoardViewModel.
     */
    private val myViewModel:  DashBoardViewModel by inject()

    internal val imageHelper: ImageHelper by inject()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dashBoardViewModel.subjectResultData().observe(viewLifecycleOwner, Observer {
            it?.let {
                // Clearing first stops repeated results from piling up; a null result skips this
                // step, so the previous rows are drawn again below.
                courseList.clear()
                for (data in it) {
                    val course = Courses()
                    // Only id and name come from the result; the description, percentage and image
                    // are the same fixed values for every row.
                    with(course) {
                        id = data.id
                        courseName = data.name
                        desc = "How the universe behaves with"
                        percentage = 74
                        imageUrl =
                            "https://images.pexels.com/photos/1108812/pexels-photo-1108812.jpeg?auto=compress&cs=tinysrgb&dpr=2&h=750&w=1260x"
                    }

                    courseList.add(course)
                }
            }
            // Both branches rebuild the list, so an empty result also removes old rows from view;
            // only the empty case adds a message.
            if(courseList.isEmpty()) {
                setUpRv(courseList)
                utils.showMessage("No subjects found")
            }else{
                setUpRv(courseList)
            }


            })

        dashBoardViewModel.subjectError().observe(viewLifecycleOwner, Observer {
            it?.let {
                Log.i("error1", it)
                utils.showError(it)
            }
        })

        myViewModel.courseResultData().observe(viewLifecycleOwner, Observer {
            it?.let {
                // The spinner turned on in setMenuVisibility is hidden whether or not any course
                // came back.
                requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.GONE

                if(it.courseOffered.isNotEmpty()) {

                    requireView().findViewById<LinearLayout>(R.id.ll_noCourse).visibility = View.GONE
                    // With no stored course id, the first offered course becomes the default, e.g.
                    // offered [A, B] with nothing stored gives A, so the adapter always gets a
                    // stored id.
                    if(utils.getCourseId().isEmpty())  utils.setCourseId(it.courseOffered[0].id)


                    // The click lambda ignores the position and passes only the chosen course's
                    // id, under "courseid".
                    mAdapter = CoursesAdapter(it.courseOffered.toMutableList(), activity!!, imageHelper, utils.getCourseId()){ courseOffered: CourseOffered, i: Int ->
                        val b = Bundle()
                        b.putString("courseid", (courseOffered).id)
                        this.context?.let { it1 ->
                            utils.startNewActivity(it1, b, PracticeSubjectActivity::class.java)
                        }
                    }
                    // Each course result replaces both the layout manager and the adapter.
                    requireView().findViewById<RecyclerView>(R.id.courses_recycler).layoutManager =  LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
                    requireView().findViewById<RecyclerView>(R.id.courses_recycler).adapter = mAdapter
                }else{
                    requireView().findViewById<LinearLayout>(R.id.ll_noCourse).visibility = View.VISIBLE
                }

            }
        })
        // Any emission, even a null one, shows the fixed connection message instead of the emitted
        // text.
        myViewModel.subjectError().observe(viewLifecycleOwner, Observer {
            Log.i("error2", it)
            utils.showError("Your internet connection seems lost or weak.Please check.")
        })
        // Shown as the first tab, the fragment was made visible before its view existed.
        if (isMenuVisible) setMenuVisibility(true)

    }

    private fun resetViews(position: Int) {
        // Keeps only the row at position visible, e.g. position 1 out of three rows leaves rows 0
        // and 2 GONE.
        for (i in (0 until mAdapter.list.size)) {
            if (position != i)
                mAdapter.list[i].visibility = View.GONE
            else
                mAdapter.list[i].visibility = View.VISIBLE
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

        // Each time the fragment is shown, the spinner is turned on and courses are fetched again,
        // once its view exists.
        if (menuVisible == true && view != null) {
            // The spinner stays on until the course observer receives a non-null result.
            requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.VISIBLE
            myViewModel.getCoursesFromServer()
        }
    }

    private fun setUpRv(courseList: List<Courses>) {

        requireView().findViewById<RecyclerView>(R.id.rv_chList).layoutManager =  LinearLayoutManager(context)
        // A new adapter wrapping the shared list is made on each call.
        requireView().findViewById<RecyclerView>(R.id.rv_chList).adapter = SubjectAdapter(context, courseList, object : ChapterSelectListner {
            override fun click(pos: Int) {
                val bundle = Bundle()
                // The studied subject's name and id are saved in Prefs before the details screen
                // opens, in addition to the id passed in the bundle.
                Prefs.putString("subject_studied", courseList[pos].courseName)
                Prefs.putString("studied_id", courseList[pos].id)
                bundle.putString("subjectid", courseList[pos].id)

                utils.startNewActivity(context!!, bundle, PracticeDetailsActivity::class.java)
            }
        })
    }


    private fun dpToPixels(dp: Int, context: Context): Float {
        // Multiplies by the screen density, e.g. 8 dp at density 2.0 gives 16.0 px.
        return (dp * context.resources.displayMetrics.density)
    }
}
