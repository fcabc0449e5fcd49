/*
 * Shows the results of a practice round by reading the right, wrong and time totals held in
 * Constants and filling the score, percentage bar, attempt count and response time views. onCreate
 * sets up the toolbar and opens a non-cancelable feedback sheet on first creation. It then calls
 * setData, which derives the percentage through fDiv and roundOffDecimal. onDestroy clears the
 * stored time only when the activity is finishing, so the value survives recreation.
 */
package com.talnenia.connect.ui.parent.practice

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alvalix.talnenia.R
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.views.quiz.FeedBackBottomSheetFragment

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import org.koin.android.ext.android.inject

class PracticeAnalysisActivity : AppCompatActivity() {

    private val toolbarHelper: ToolbarHelper by inject()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_analysis)
        findViewById<TextView>(R.id.tvToolbarHeading)!!.text = "Analyisis"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            onBackPressed()
        }
        // The sheet is shown only on first creation, because after recreation the fragment manager
        // restores the sheet it already holds and showing it again would stack a second one.
        if (savedInstanceState == null) {
        val fragment = FeedBackBottomSheetFragment()
        fragment.show(supportFragmentManager,"Rating fragment")
        // Being non-cancelable, the sheet is not dismissed by a back press or a tap outside it.
        fragment.isCancelable =false
        }
        setData()

    }

    private fun setData() {
        val correctCount = Constants.RIGHT_COUNT
        val incorrectCount = Constants.INCORRECT_COUNT
        val overAllTime = Constants.TIME_TAKEN
        findViewById<TextView>(R.id.tvCorrectQuestions).setText(correctCount.toString())
        findViewById<TextView>(R.id.tvWrongQuestion).setText(incorrectCount.toString())
        var total = 0
        total = (correctCount + incorrectCount)
        // This guards the division, so with no answers the bar and label show zero.
        if(total > 0) {
            // For example, 2 right and 1 wrong give 2/3*100 = 66.666..., which rounds up to 66.67,
            // so the bar gets 66 and the label shows "66.67".
            var p = fDiv(correctCount, total)
            p = p * 100
            findViewById<RoundedHorizontalProgressBar>(R.id.percentChart).setProgress(roundOffDecimal(p)!!.toInt())
            findViewById<TextView>(R.id.tvpercent).setText(roundOffDecimal(p).toString())
        }else{
            findViewById<RoundedHorizontalProgressBar>(R.id.percentChart).setProgress(0)
            findViewById<TextView>(R.id.tvpercent).setText("0 %")
        }

        // The seconds total is split into units, so 3725 gives 1 hr 2 min 5 sec. Only units from
        // the largest non-zero one down are shown, so 125 displays "02 min 05 sec ".
        val hours: Int = overAllTime / 3600
        val minutes: Int = overAllTime % 3600 / 60
        val secs: Int = overAllTime % 60
        if (hours != 0) {
            val t = String.format("%02d hr %02d min %02d sec ", hours, minutes, secs)
            findViewById<TextView>(R.id.tvResponseTime).setText(t)
        } else if(minutes!=0) {
            val t = String.format("%02d min %02d sec ", minutes, secs)
            findViewById<TextView>(R.id.tvResponseTime).setText(t)
        }
        else{

            val t = String.format("%02d sec ", secs)
            findViewById<TextView>(R.id.tvResponseTime).setText(t)
        }

        findViewById<TextView>(R.id.tvQestionsAttempted).setText(total.toString())


    }

    private fun roundOffDecimal(number: Double): Double? {
        val df: DecimalFormat = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        df.roundingMode = RoundingMode.CEILING
        var finalValue: Double = 0.0
        try {
            finalValue = df.format(number).toDouble()
        } catch (e: NumberFormatException) {
            finalValue = df.format(0).toDouble()
        }
        return finalValue
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            Constants.TIME_TAKEN =0
        }
    }

    private fun fDiv(right: Int, total: Int): Double {
        return (right.toDouble()) / total
    }
    override fun onBackPressed() {
        super.onBackPressed()
    }
}
