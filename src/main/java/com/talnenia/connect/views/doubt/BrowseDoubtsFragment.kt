/*
 * Shows a list of doubts in a RecyclerView and lets the user narrow it by course, chapter,
 * answered state and a filter sheet. On view creation it clears the saved filter keys in Prefs,
 * asks DoubtsViewModel for the default sorted list and observes three LiveData streams. Subjects
 * fill batchList and start a chapter load for the first subject, chapters fill chList and set
 * chapterId, and doubt results replace list and originalDoubtList before being drawn. Choices come
 * back through EventBus handlers that are live only between onStart and onStop; each handler
 * filters the held list locally, reloads through a view model, or calls the sort endpoint
 * directly. setRv is the one place that rebuilds the adapter.
 */
package com.talnenia.connect.views.doubt

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.AskDoubtChapterDialog
import com.talnenia.connect.customviews.BrowseDoubtCourseDialog
import com.talnenia.connect.customviews.SortDoubtsDialog
import com.talnenia.connect.data.model.analysis.Chapters
import com.talnenia.connect.data.model.courses.Subjects
import com.talnenia.connect.data.model.doubts.Doubt
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.doubts.ReqSortDoubts
import com.talnenia.connect.model.doubts.RespSortDoubt
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.AskDoubtChapterEvent
import com.talnenia.connect.utils.events.ClearFilterEvent
import com.talnenia.connect.utils.events.DoubtsCourseEvent
import com.talnenia.connect.utils.events.DoubtsFilterEvent
import com.talnenia.connect.utils.events.SortDoubtEvent

import kotlinx.android.synthetic.main.fragment_browse_doubts.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BrowseDoubtsFragment : Fragment() {
    private val utils: Utils by inject()
    private val doubtsViewModel: DoubtsViewModel by inject()
    /**
     * Courses in Batche form for BrowseDoubtCourseDialog; entries are skipped when contains finds
     * them, so what counts as a duplicate depends on Batche's equality.
     */
    private var batchList: MutableList<Batche> = mutableListOf()
    private val askDoubtViewModel: AskDoubtViewModel by inject()
    var chapterList: MutableList<Chapters> = mutableListOf()
    /**
     * Chapters of the current course in Batche form for AskDoubtChapterDialog, rebuilt on every
     * chapter delivery.
     */
    private var chList: MutableList<Batche> = mutableListOf()
    /**
     * chapterId and subjectId are sent with every callSortDoubtsApi request; chapterId is empty
     * when the current course has no chapters.
     */
    private var chapterId: String = ""
    private var subjectId: String = ""
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_browse_doubts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // list is lateinit, so it must be assigned here before the observers or the chapter-event
        // handler read it; onViewCreated runs before onStart, where the handlers are registered.
        list = mutableListOf()
        // Same three keys and same reload as the ClearFilterEvent handler, so a new view always
        // starts unfiltered.
        Prefs.putString("subject_filter", "")
        Prefs.putString("chapter_filter", "")
        Prefs.putString("sortfilter", "")
        doubtsViewModel.getDoubtsSorted(0)
        requireView().btFilter.setOnClickListener {
            val filterDoubtsBottomSheet: FilterDoubtsBottomSheet = FilterDoubtsBottomSheet()
            filterDoubtsBottomSheet.show(
                activity!!.supportFragmentManager,
                "doubts filter"
            )
        }
        requireView().btSubjects.setOnClickListener {
            if (batchList.isNotEmpty()) {
                val dialog = BrowseDoubtCourseDialog()
                context?.let { dialog.showDialog(it, batchList) }
            } else {
                utils.showError("No other batches available")
            }
        }
        requireView().btBrowseChapter.setOnClickListener {
            if (chList.isNotEmpty()) {
                val dialog = AskDoubtChapterDialog()
                context?.let { dialog.showDialog(it, chList) }
            } else {
                utils.showError("No chapter available")
            }
        }
        requireView().btSortDoubts.setOnClickListener {
            // The ids "0", "1" and "2" are the exact strings the SortDoubtEvent handler compares
            // against.
            val sortList: ArrayList<Batche> = arrayListOf()
            var sort = Batche()
            sort.name = "All"
            sort.id = "0"
            sortList.add(sort)
            sort = Batche()
            sort.name = "Answered"
            sort.id = "1"
            sortList.add(sort)
            sort = Batche()
            sort.name = "Un-Answered"
            sort.id = "2"
            sortList.add(sort)
            // Only the first click of this fragment instance writes "All" as the filter name;
            // later clicks leave whatever the event handlers stored.
            if (first) {
                Prefs.putString("doubtfiltername", sortList[0].name)
                first = false
            }
            val dialog = SortDoubtsDialog()
            context?.let { dialog.showDialog(it, sortList) }
        }
        doubtsViewModel.getAllSubjects()
        val allSubjectList: LiveData<List<Subjects>> = doubtsViewModel.allSubjectResult()
        // The first course becomes the default: it is stored in Prefs, becomes subjectId, and its
        // chapters are requested, which later fires the chapterList observer below.
        allSubjectList.observe(viewLifecycleOwner, {
            for (i in it.indices) {
                val subject = Batche()
                subject.id = it[i].id
                subject.name = it[i].name
                if (!batchList.contains(subject)) {
                    batchList.add(subject)
                }
            }
            if (batchList.isEmpty()) {
                utils.showMessage("No courses Found")
            } else {
                Prefs.putString("doubt_course_id", batchList[0].id)
                Prefs.putString("doubt_course_name", batchList[0].name)
                subjectId = batchList[0].id
                askDoubtViewModel.getChaptersInASubject(batchList[0].id)
            }
        })
        doubtsViewModel.allDoubtsBySubject().observe(viewLifecycleOwner, {
            if (it.isEmpty()) {
                requireView().rvBrowseDoubts.visibility = GONE
                requireView().ll_noBrowseDoubts.visibility = VISIBLE
                list.clear()
                // Calling setRv with the empty result still swaps in an empty adapter, so old rows
                // do not stay behind the hidden list.
                setRv(it)
            } else {
                // originalDoubtList is replaced only when the result is non-empty; list is emptied otherwise.
                // Chapter filtering runs against list.
                list.clear()
                list.addAll(it)
                originalDoubtList.clear()
                originalDoubtList.addAll(it)
                requireView().rvBrowseDoubts.visibility = VISIBLE
                requireView().ll_noBrowseDoubts.visibility = GONE
                setRv(it)
            }
        })
        askDoubtViewModel.chapterList().observe(viewLifecycleOwner,
            Observer {
                chapterList.clear()
                chList.clear()
                // chapterList now holds a copy of the list the LiveData delivered.
                chapterList = it.toMutableList()

                for (i in chapterList.indices) {
                    val batches = Batche()
                    batches.id = chapterList[i].id
                    batches.name = chapterList[i].name

                    if (!chList.contains(batches)) {
                        chList.add(batches)
                    }

                }
                // Resetting chapterId keeps a chapter from the previous course out of later sort
                // requests.
                if (chList.isEmpty()) {
                    chapterId = ""
                    utils.showMessage("No Chapters Found")
                } else {
                    Prefs.putString("ask_chapter_id", chList[0].id)
                    chapterId = chList[0].id
                }
            })
    }

    lateinit var list: MutableList<Doubt>
    var finalDoubtList: ArrayList<Doubt> = arrayListOf()
    var originalDoubtList: ArrayList<Doubt> = arrayListOf()

    /**
     * Changing course only reloads chapters; the chapter observer then moves chapterId to the new
     * first chapter, but the shown doubts are not reloaded here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DoubtsCourseEvent) {
        Log.i("doubtId", event.id)
        askDoubtViewModel.getChaptersInASubject(event.id)
        Prefs.putString("doubtfiltername", "All")
        subjectId = event.id
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AskDoubtChapterEvent) {
        // A chapter picked on the Ask page is not this list's filter.
        if (!userVisibleHint) return
        // Filtering always starts from list, not from the rows on screen, so picking a second
        // chapter does not compound the first; for example, 5 doubts with 2 in the chosen chapter
        // shows those 2. Results drawn by callSortDoubtsApi never reach list, so this filter
        // ignores a sort that was applied.
        chapterId = event.id
        val doubtsList = mutableListOf<Doubt>()
        for (i in list.indices) {
            if (list[i].chapterId == chapterId) {
                doubtsList.add(list[i])
            }
        }
        if (doubtsList.isEmpty()) {
            requireView().rvBrowseDoubts.visibility = GONE
            requireView().ll_noBrowseDoubts.visibility = VISIBLE
        } else {
            requireView().rvBrowseDoubts.visibility = VISIBLE
            requireView().ll_noBrowseDoubts.visibility = GONE
        }
        setRv(doubtsList)
        Prefs.putString("doubtfiltername", "All")
    }

    var first = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SortDoubtEvent) {
        // Any id other than these three sends no request.
        if (event.id == "0") {
            callSortDoubtsApi(0)
        }
        if (event.id == "1") {
            callSortDoubtsApi(1)
        }
        if (event.id == "2") {
            callSortDoubtsApi(2)
        }
    }

    /**
     * A new layout manager and adapter are built on every call; if the fragment has no context the
     * adapter is set to null. finalDoubtList is replaced with whatever is shown.
     */
    fun setRv(list: List<Doubt>) {
        finalDoubtList.clear()
        finalDoubtList.addAll(list)
        requireView().rvBrowseDoubts.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().rvBrowseDoubts.adapter = context?.let {
            NewAskedDoubtsAdapter(
                it,
                list
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Pairing register with unregister in onStop keeps EventBus from holding a stopped
        // fragment; events posted while stopped are not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The sorted result bypasses the view model and the held lists and is drawn straight into the
     * RecyclerView.
     */
    fun callSortDoubtsApi(value: Int) {
        val reqSortDoubts = ReqSortDoubts()
        reqSortDoubts.chapterId = chapterId
        reqSortDoubts.subjectId = subjectId
        // A missing token still yields a header, built from the default single space.
        val header = "Bearer ${Prefs.getString("token", " ")}"
        val call: Call<RespSortDoubt> = userService.sortDoubts(header, reqSortDoubts, value)
        call.enqueue(object : Callback<RespSortDoubt> {
            override fun onFailure(call: Call<RespSortDoubt>, t: Throwable) {
                Log.i("failed", "failed")
            }

            override fun onResponse(
                call: Call<RespSortDoubt>,
                response: Response<RespSortDoubt>
            ) {
                // The view check matters because the response can arrive after the view is
                // destroyed, where requireView would throw; non-200 responses are ignored and
                // failures are only logged.
                if (response.code() == 200 && view != null) {
                    val resp: RespSortDoubt = response.body()!!
                    if (resp.data!!.isEmpty()) {
                        requireView().rvBrowseDoubts.visibility = GONE
                        requireView().ll_noBrowseDoubts.visibility = VISIBLE
                        setRv(resp.data!!)
                    } else {
                        requireView().rvBrowseDoubts.visibility = VISIBLE
                        requireView().ll_noBrowseDoubts.visibility = GONE
                        val data = resp.data
                        setRv(data!!)
                    }
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DoubtsFilterEvent) {
        val subId = event.subId
        val chaptId = event.chaptId
        val ques = event.ques

        if (subId.isBlank() && chaptId.isBlank() && !ques.isBlank()) {
            doubtsViewModel.getDoubtsSorted(ques.toInt())
        }
        if (!subId.isBlank() && chaptId.isBlank() && !ques.isBlank()) {
            val subjectMap = HashMap<String, String>()
            subjectMap["subjectId"] = subId
            doubtsViewModel.getAllDoubtsSorted(subjectMap, ques.toInt())
        }
        if (!subId.isBlank() && !chaptId.isBlank() && !ques.isBlank()) {
            val filterMap = HashMap<String, String>()
            filterMap["subjectId"] = subId
            filterMap["chapterId"] = chaptId
            doubtsViewModel.getAllDoubtsSorted(filterMap, ques.toInt())

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ClearFilterEvent) {
        // Results arrive through the allDoubtsBySubject observer, which also resets list for later
        // chapter filtering.
        Prefs.putString("subject_filter", "")
        Prefs.putString("chapter_filter", "")
        Prefs.putString("sortfilter", "")
        doubtsViewModel.getDoubtsSorted(0)
    }
}
