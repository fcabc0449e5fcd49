/*
 * Shows a detailed quiz analysis. On creation it asks QuizFetchViewModel for the data, and each
 * detailedData emission is logged, saved in Hawk and then builds the tab pager: a single
 * IndividualAnalysisFragment tab in a FragmentPagerItemAdapter, linked to a SmartTabLayout. Errors
 * from subjectAnalysisError go to Utils.showError.
 */
package com.talnenia.connect.ui.parent.analysis

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.alvalix.talnenia.R
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger
import com.talnenia.connect.ui.parent.analysis.fullanalysis.fragments.IndividualAnalysisFragment
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

class DetailedAnalysisActivity : AppCompatActivity() {

    private val quizFetchViewModel: QuizFetchViewModel by inject()
    private val utils: Utils by inject()
    private val ARG_CAUGHT = "analysis_data"
    private val analysisData = "subject_analysis_data"
    private val toolbarHelper: ToolbarHelper by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailed_analysis)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Detailed Analysis"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        // Starts the request, and results come back only through the two observers registered
        // below.
        quizFetchViewModel.getDetailedAnalysis()

        quizFetchViewModel.detailedData.observe(this, Observer { tabsData ->

            if (!tabsData.message.isBlank()) {

                // A non-blank message only adds this toast; the response is still saved and the
                // tabs are still built.
                Toast.makeText(this, "Solution will be release after exam", Toast.LENGTH_SHORT).show()
            }
            Logger.d(tabsData)
            // The response is stored under this key before the pager is built, so it is already in
            // Hawk when the tab fragment is created.
            Hawk.put("current_user_response", tabsData)
            // Runs on every emission, and each run replaces the pager's adapter with a new one.
            setTabsForAnalysis()
        })

        quizFetchViewModel.subjectAnalysisError().observe(this, Observer {
            utils.showError(it)
        })
    }

    private fun setTabsForAnalysis() {
        val pages =
            with(FragmentPagerItems.with(this)) {

                // The tab's title comes from all_question_view, and its arguments carry one string
                // under the ARG_CAUGHT key.
                add(R.string.all_question_view,
                    IndividualAnalysisFragment::class.java,
                    Bundler().putString(ARG_CAUGHT, "humans").get())

                val listOfSubjects: List<String>? = Hawk.get(analysisData)

                create()
            }
        val adapterViewPager = FragmentPagerItemAdapter(
            supportFragmentManager, pages)

        findViewById<ViewPager>(R.id.viewpager).adapter = adapterViewPager

        findViewById<SmartTabLayout>(R.id.viewpagerTab).setViewPager(findViewById(R.id.viewpager))
        // The progress bar stays visible until the first detailedData emission builds the tabs.
        findViewById<ProgressBar>(R.id.progress_view).visibility = View.GONE

    }


}
