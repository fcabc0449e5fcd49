/*
 * Opens a chapter-level analysis for one subject, whose name arrives in the "subject" intent extra
 * and is used as the toolbar title. It asks the injected QuizFetchViewModel to load chapter data
 * and observes the result. Each non-null result is stored in Hawk and then shown in a freshly
 * created IndividualChapterAnalysisFragment. Errors are only logged.
 */
package com.talnenia.connect.ui.parent.analysis.depthanalysis

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.ToolbarHelper

import org.koin.android.ext.android.inject

class ChapterAnalysisActivity : AppCompatActivity() {

    private val toolbarHelper: ToolbarHelper by inject()
    private val quizFetchViewModel: QuizFetchViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_depth_analysis)

        val subject = intent.getStringExtra("subject")
        toolbarHelper.setToolbarBackButton(this,subject,false)

        quizFetchViewModel.getChapterAnalysis()

        // Every non-null emission replaces the current fragment with a new one, so a repeated
        // emission rebuilds the view.
        quizFetchViewModel.chapterAnalysisData().observe(this, Observer {chapterAnalysis ->
            chapterAnalysis?.let {
                val individualChapterAnalysisFragment = IndividualChapterAnalysisFragment.newInstance(subject)
                // Stored before the fragment transaction is committed, so the value is already
                // saved when the new fragment starts.
                Hawk.put("current_user_chapter",chapterAnalysis)
                replaceFragment(individualChapterAnalysisFragment)
            }
        })

        // Errors are read from the subject-analysis error stream and only logged, so the user sees
        // no message.
        quizFetchViewModel.subjectAnalysisError().observe(this, Observer {error ->
            error?.let{
                Logger.d(it)
            }
        })
    }

    private fun replaceFragment(someFragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, someFragment)
        // commit schedules the replacement rather than running it at once.
        transaction.commit()
    }
}
