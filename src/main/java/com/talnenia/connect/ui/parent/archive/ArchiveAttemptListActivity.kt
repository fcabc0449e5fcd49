/*
 * Lists the past attempts for the quiz whose id arrives as the "quiz_id" intent extra. The id is
 * saved to Prefs as "current_quiz_id", and QuizViewModel is asked to load that quiz's attempts.
 * Three observers then react: the attempt list builds the adapter, loader hides the progress bar,
 * and batchError shows errors. Tapping a row stores that attempt's id in Prefs and opens
 * QuizAnalysisActivity after 100 ms.
 */
package com.talnenia.connect.ui.parent.archive

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_archive_attempt_list.*
import org.koin.android.ext.android.inject

class ArchiveAttemptListActivity : AppCompatActivity() {

    private val toolbarHelper: ToolbarHelper by inject()
    private val quizViewModel: QuizViewModel by inject()
    private val utils: Utils by inject()

    lateinit var mAdapter: ArchiveAttemptAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_archive_attempt_list)

        tvToolbarHeading.text = "Show Analysis"
        btToolbarBack.setOnClickListener{
            // Calls AppCompatActivity's own back handling, which closes this screen.
            super@ArchiveAttemptListActivity.onBackPressed()
        }

        // getStringExtra returns null when the extra is absent, and that null is stored in Prefs
        // and passed on unchanged.
        val quizId = intent.getStringExtra("quiz_id")
        Prefs.putString("current_quiz_id", quizId)


        // The load starts before the observers are attached. LiveData still hands the latest value
        // to an observer once the activity is active.
        quizViewModel.getAllAttemptList(quizId)

        quizViewModel.attemptListData
                .observe(this@ArchiveAttemptListActivity, Observer {
                    // A null value means there is nothing to show yet, so it is skipped.
                    if (it == null) return@Observer
                    // An empty list shows a message and closes the screen rather than showing an
                    // empty list.
                    if (it.isEmpty()) {
                        utils.showMessage("No attempts found")
                        finish()
                        return@Observer
                    }

                    // Every emission builds a new adapter, which replaces the one already on the
                    // RecyclerView.
                    mAdapter = ArchiveAttemptAdapter(it, this@ArchiveAttemptListActivity) { currentAttempt ->
                        Prefs.putString("attempt_id", currentAttempt.id)
                        // Handler() uses the main looper here, so the launch runs on the UI thread
                        // 100 ms after the tap.
                        Handler().postDelayed({
                            utils.startNewActivity(this@ArchiveAttemptListActivity, null, QuizAnalysisActivity::class.java)
                        },100L)

                    }
                    archive_recycler_view.layoutManager = LinearLayoutManager(applicationContext)
                    archive_recycler_view.adapter = mAdapter

                })

        quizViewModel
                .loader()
                .observe(this@ArchiveAttemptListActivity, Observer {
                    // Any loader emission hides the bar, whatever its value, and nothing here
                    // shows it again.
                    progressBar.visibility = View.GONE
                })
        quizViewModel
                .batchError()
                .observe(this@ArchiveAttemptListActivity, Observer {
                    utils.showError(it)
                })
    }

}
