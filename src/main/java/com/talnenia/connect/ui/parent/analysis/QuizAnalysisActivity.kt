/*
 * Builds a summary screen from per-subject analysis: it asks QuizFetchViewModel for the data, sums
 * marks, correct and incorrect answers and time across all subjects, and fills the score,
 * percentage, chart and response-time views. Each list the view model delivers is also cached in
 * Hawk under a fixed key, so a restored instance can redraw from that cache. When opened with
 * callingactivity "Quiz", a non-dismissible feedback sheet is shown first. The tiles open the
 * subject, chapter, comparison and detailed analysis screens.
 */
package com.talnenia.connect.ui.parent.analysis

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.analysis.SubjectAnalysis
import com.talnenia.connect.ui.parent.instructions.quiz.QuizFetchViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.quiz.FeedBackBottomSheetFragment

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.analysis_new.*
import org.koin.android.ext.android.inject

class QuizAnalysisActivity : AppCompatActivity() {
    private val quizFetchViewModel by inject<QuizFetchViewModel>()
    private val utils by inject<Utils>()
    /**
     * Serves as both the Hawk cache key and the saved-state flag name, so the two must stay equal.
     */
    private val analysisData = "subject_analysis_data"
    private val toolbarHelper: ToolbarHelper by inject()
    var percent = 70

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.analysis_new)
        if (intent.extras != null) {
            // A missing extra gives null here, which does not equal "Quiz", so no sheet is shown.
            if (intent.extras!!.getString("callingactivity") == "Quiz") {
                val fragment = FeedBackBottomSheetFragment()

                Prefs.putString("feedbacktype", "quiz")
                fragment.show(supportFragmentManager, "Rating fragment")
                // Stops the sheet from being dismissed by a back press or an outside touch.
                fragment.isCancelable = false
            }
        }
        val textView: TextView = findViewById(R.id.tvToolbarHeading)
        textView.text = "Analysis"

        val linearLayout: LinearLayout = findViewById(R.id.btToolbarBack)
        linearLayout.setOnClickListener {
            super.onBackPressed()
        }

        // The observers are registered after the request, but LiveData hands the latest value to
        // an observer once it becomes active, so a result that arrives first still reaches
        // setData.
        quizFetchViewModel.getSubjectAnalysis()
        quizFetchViewModel.subjectAnalysis().observe(this, Observer {
            setData(it)
            // This cached list is what onRestoreInstanceState reads back.
            Hawk.put(analysisData, it)

        })
        quizFetchViewModel.subjectAnalysisError().observe(this, Observer {
            utils.showError(it)

        })

        val rlSubjectAnalysis: RelativeLayout = findViewById(R.id.rl_subjects)
        rlSubjectAnalysis.setOnClickListener {
            // Fully qualified because the imported model class has the same simple name,
            // SubjectAnalysis.
            val intent = Intent(this, com.talnenia.connect.ui.parent.analysis.SubjectAnalysis::class.java)
            startActivity(intent)
        }

        val rlchapterAnalysis: RelativeLayout = findViewById(R.id.rl_chapter)
        rlchapterAnalysis.setOnClickListener {
            val intent = Intent(this, ChapterAnalysisActivity::class.java)
            startActivity(intent)
        }

        val rlComparisionAnalysis: RelativeLayout = findViewById(R.id.rl_comparison)
        rlComparisionAnalysis.setOnClickListener {
            val intent = Intent(this, ComparisonActivity::class.java)
            startActivity(intent)
        }

        val rlDetailedAnalysis: RelativeLayout = findViewById(R.id.btDetailedAnalysis)
        rlDetailedAnalysis.setOnClickListener {
            utils.startNewActivity(this, null, DetailedAnalysisActivity::class.java)
        }

    }
    /**
     * The framework calls this overload only for activities declared with a persistable mode.
     */
    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState?.putBoolean(analysisData, true)
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Set only once a list is cached, as the restore path reads it back as non-null.
        outState.putBoolean(analysisData, Hawk.contains(analysisData))
    }
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState != null) {
            val exists = savedInstanceState.getBoolean(analysisData, false)

            if (exists) {
                // The saved flag is true only when a list was cached, so this read has a value.
                var data: List<SubjectAnalysis> = Hawk.get(analysisData)

                setData(data)
            }
        }
    }

    private fun setData(it: List<SubjectAnalysis>) {
        var totalMarks = 0.0f
        var totalCorrect = 0
        var totalIncorrect = 0
        var totalTime = 0
        it.forEach {
            totalMarks += it.marks.toFloat()
            totalCorrect += it.correct
            totalIncorrect += it.incorrect
            totalTime += it.time
        }
        // Example: 12.5f gives "12.5", so onlyDecimal is "5" and the score shows "12.5". 12.0f
        // gives "12.0", so onlyDecimal is "0" and only "12" is shown.
        val rawNumber = totalMarks.toString()
        val fractionPart = rawNumber.substring(rawNumber.indexOf("."))
        val onlyDecimal = fractionPart.substring(1)
        val wholeNumber = rawNumber.substring(0, rawNumber.indexOf("."))

        // Show the fraction only when it is not all zeros
        if (onlyDecimal.any { it != '0' }) {
            tvTotalScore.text = totalMarks.toString()
        } else {
            tvTotalScore.text = wholeNumber
        }

        tvCorrectQuestions.text = totalCorrect.toString()
        tvWrongQuestion.text = totalIncorrect.toString()

        val total = totalIncorrect + totalCorrect
        tvQestionsAttempted.text = "${total}"
        // Guarding against zero attempts avoids 0/0 (NaN) in the percentage.
        if (total > 0) {
            // Example: 7 correct out of 9 gives 77.777…, which is shown as 77.78%. The chart gets
            // 77, because toInt truncates.
            val percent = ((totalCorrect.fDiv(total)) * 100)




            tvpercent.text = "${roundOffDecimal(percent)}%"
            percentChart.progress = percent.toInt()
        } else {
            tvpercent.text = "0%"
            percentChart.progress = 0
        }
        // Example: 3725 seconds gives "01 hr 02 min 05 sec ", and 125 seconds gives "02 min 05 sec
        // ". The hours part is dropped when it is zero.
        val hours = totalTime / 3600
        val minutes = (totalTime % 3600) / 60
        val seconds = totalTime % 60

        if (hours != 0) {
            val result: String = String.format("%02d hr %02d min %02d sec ", hours, minutes, seconds)
            tvResponseTime.text = result

        } else {
            val result: String = String.format("%02d min %02d sec ", minutes, seconds)
            tvResponseTime.text = result
        }

    }

    private fun roundOffDecimal(number: Double): Double {
        val df = DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US))
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }

    /**
     * Converting to Double before dividing avoids integer division, which would make 7/9 equal 0.
     */
    private fun Int.fDiv(i: Int): Double {
        return this.toDouble() / i
    }
}
