/*
 * Shows a bottom sheet where the user picks a subject, a chapter and an answer-state filter for
 * doubts, then broadcasts the choice over EventBus. Subjects are requested from DoubtsViewModel
 * when the view is created. When they arrive, chapters for the saved or first subject are
 * requested from AskDoubtViewModel, and each chapter result rebuilds the chapter list and its
 * adapter. Every tap is kept both in the fields sub, chapt and ques and in Prefs. Done posts those
 * three fields and Clear posts a clear event; both then dismiss the sheet.
 */
package com.talnenia.connect.views.doubt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.ClearFilterEvent
import com.talnenia.connect.utils.events.DoubtsFilterEvent
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

class FilterDoubtsBottomSheet :BottomSheetDialogFragment() {

    private val utils: Utils by inject()
    private val doubtsViewModel: DoubtsViewModel by inject()
    internal val askDoubtViewModel: AskDoubtViewModel by inject()
    /**
     * Subjects are appended across emissions and never cleared, so a repeated result is filtered
     * only by contains, which depends on Batche's equals.
     */
    var subjectList : MutableList<Batche> = ArrayList()
    var chapterList : MutableList<Batche> = ArrayList()
    var s: Boolean = false
    var c: Boolean = false
    var q: Boolean = false
    var sub: String = ""
    var chapt :String = ""
    var ques:String=""


    /**
     * Each adapter is assigned inside an observer or after the sort list is built, and is read
     * only from that adapter's own click handlers.
     */
    lateinit var sFilterDoubtAdapter: FilterDoubtsAdapter
    lateinit var cFilterDoubtAdapter: FilterDoubtsAdapter
    lateinit var qFilterDoubtAdapter: FilterDoubtsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_filter_doubts_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RelativeLayout>(R.id.btDone).setOnClickListener {
            // The fields start empty and change only through taps in this sheet, so a filter the
            // user did not touch is sent as an empty string even if Prefs hold an earlier value.
            EventBus.getDefault().post(DoubtsFilterEvent(sub,chapt,ques))
            dismiss()
        }
        requireView().findViewById<RelativeLayout>(R.id.btClear).setOnClickListener {
            EventBus.getDefault().post(ClearFilterEvent())
            dismiss()
        }
        // Both lists stay hidden behind spinners until their first results arrive.
        requireView().findViewById<RecyclerView>(R.id.rvSub).visibility=View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvChap).visibility=View.GONE
        requireView().findViewById<ProgressBar>(R.id.pb_sub).visibility= View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.pb_chap).visibility= View.VISIBLE

        // The request is made before observing, and the LiveData delivers its latest value to the
        // new observer, so a result that arrives first is not lost.
        doubtsViewModel.getAllSubjects()
        doubtsViewModel.allSubjectResult().observe(this,Observer{
            // Only id and name are copied into fresh Batche objects for the adapter.
            for (i in it.indices) {
                val batche = Batche()
                batche.id = it[i].id
                batche.name = it[i].name
                if (!subjectList.contains(batche)) {
                    subjectList.add(batche)
                }

            }
            // Load chapters for the saved subject filter, or the first subject when none is saved
            if (Prefs.getString("subject_filter","").isBlank()) {
                // Skipped if the subject list is empty and no subject was saved.
                subjectList.firstOrNull()?.let { askDoubtViewModel.getChaptersInASubject(it.id) }
            } else {
                askDoubtViewModel.getChaptersInASubject(Prefs.getString("subject_filter", ""))
            }

            requireView().findViewById<ProgressBar>(R.id.pb_sub).visibility= View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvSub).visibility=View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvSub).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

            // A new adapter is built over the same subjectList on every subject emission.
            sFilterDoubtAdapter = context?.let { it1 ->
                FilterDoubtsAdapter(
                    it1,
                    subjectList,
                    object : DoubtsFilterListner {
                        // Picking a subject clears the saved chapter and chapt, so a chapter from
                        // the previous subject is not carried into the new one.
                        override fun click(id: String, pos: Int) {
                            requireView().findViewById<RecyclerView>(R.id.rvChap).visibility=View.GONE
                            requireView().findViewById<ProgressBar>(R.id.pb_chap).visibility= View.VISIBLE
                            // The chapter spinner shown above is hidden again by the chapterList
                            // observer when the new chapters arrive.
                            askDoubtViewModel.getChaptersInASubject(id)
                            Prefs.putString("subject_filter", id)
                            Prefs.putString("chapter_filter", "")
                            chapt=""
                            sFilterDoubtAdapter.notifyDataSetChanged()
                            sub=id
                        }
                    },
                )

            }!!
            requireView().findViewById<RecyclerView>(R.id.rvSub).adapter = sFilterDoubtAdapter
        })
        // Each emission replaces the whole chapter list, so it shows only the latest subject's
        // chapters.
        askDoubtViewModel.chapterList().observe(this, Observer {

            chapterList.clear()
            // A null or empty result leaves the list empty, but the spinner is still hidden and an
            // empty adapter is attached.
            if (!it.isNullOrEmpty()){
                for (i in it.indices) {
                    val batche = Batche()
                    batche.id = it[i].id
                    batche.name = it[i].name
                    if (!chapterList.contains(batche)) {
                        chapterList.add(batche)
                    }

                }
            }


            requireView().findViewById<ProgressBar>(R.id.pb_chap).visibility= View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvChap).visibility=View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvChap).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)


            cFilterDoubtAdapter = context?.let { it1 ->
                FilterDoubtsAdapter(
                    it1,
                    chapterList,
                    object : DoubtsFilterListner {
                        override fun click(id: String, pos: Int) {
                            // The chosen chapter is stored alongside the subject saved by the
                            // subject handler.
                            Prefs.putString("chapter_filter", id)
                            cFilterDoubtAdapter.notifyDataSetChanged()
                            chapt=id
                        }
                    },
                )
            }!!
            requireView().findViewById<RecyclerView>(R.id.rvChap).adapter = cFilterDoubtAdapter
        })
        // The answer-state options are fixed, with ids "0", "1" and "2", so this adapter is built
        // at once without waiting on a view model.
        val sortList = ArrayList<Batche>()
        sortList.add(Batche().apply { name="All"; id="0" })
        sortList.add(Batche().apply { name="Answered"; id="1" })
        sortList.add(Batche().apply { name="Un-Answered"; id="2" })

        requireView().findViewById<RecyclerView>(R.id.rvQuestions).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        qFilterDoubtAdapter = context?.let { it1 ->
            FilterDoubtsAdapter(
                it1,
                sortList,
                object : DoubtsFilterListner {
                    override fun click(id: String, pos: Int) {
                        // The chosen option id, for example "1" for Answered, is stored under
                        // "sortfilter" and copied to ques for the Done event.
                        Prefs.putString("sortfilter", id)
                        qFilterDoubtAdapter.notifyDataSetChanged()
                        ques=id
                    }
                },
            )
        }!!
        requireView().findViewById<RecyclerView>(R.id.rvQuestions).adapter = qFilterDoubtAdapter

    }

}
