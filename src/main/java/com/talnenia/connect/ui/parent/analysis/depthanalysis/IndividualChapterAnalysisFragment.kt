/*
 * Lists the chapters of one subject. The data comes from the chapter analysis Hawk holds under
 * "current_user_chapter", and the subject is named in the arguments. Tapping a chapter opens
 * MoreAnalysisActivity with that chapter's id in a bundle. Everything is read once, in
 * onViewCreated, with no observer, so later changes to the stored data are not shown.
 */
package com.talnenia.connect.ui.parent.analysis.depthanalysis

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.talnenia.connect.data.model.analysis.ChapterAnalysis
import com.talnenia.connect.ui.parent.analysis.fullanalysis.adapters.ChapterAnalysisAdapter
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class IndividualChapterAnalysisFragment : Fragment(){
private lateinit var chapterindividualAdapter: ChapterAnalysisAdapter
    private val utils by inject<Utils>()
    /**
     * Same text as the companion's subjectName, so the value newInstance stores is found here.
     */
    private  val subjectKey = "subject_name"
    /**
     * Bundle key under which the tapped chapter's id is handed to MoreAnalysisActivity.
     */
    private val chapterName = "chapter_name"

    companion object{
        private const val subjectName = "subject_name"

        /**
         * caught is the subject name to select.
         */
        fun newInstance(caught : String): IndividualChapterAnalysisFragment {
            val mBundle  = Bundle()
            mBundle.putString(subjectName, caught)
            val fragment =
                IndividualChapterAnalysisFragment()
            fragment.arguments = mBundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_individual_chapter_analysis, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val chapData: List<ChapterAnalysis> = Hawk.get<List<ChapterAnalysis>>("current_user_chapter")
        val mSubject = arguments!!.getString(subjectKey)
        // Falls back to the first subject when none matches; if several match, the last one wins.
        // An empty list leaves the chapter list unset.
        if (chapData.isEmpty()) return
        // Example: subjects [A, B, A] with A requested give index 2, and with C requested give 0.
        var index = 0
        for(i in 0 until chapData.size){
            val mData =  chapData[i].subject
            // mSubject!! throws when the argument is missing, but only once the list is non-empty.
            if(mData.contentEquals(mSubject!!)){
                index = i
            }
        }
        // The click callback gets the tapped chapter, and its id becomes the next screen's
        // "chapter_name" extra.
        chapterindividualAdapter = ChapterAnalysisAdapter(chapData[index].chapters){
            val ndBundle = Bundle()
            ndBundle.putString(chapterName, it.id)
            utils.startNewActivity(context!!, ndBundle, MoreAnalysisActivity::class.java)
        }
        requireView().findViewById<RecyclerView>(R.id.chapter_analysis_recycler).layoutManager  = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.chapter_analysis_recycler).adapter = chapterindividualAdapter
    }
}
