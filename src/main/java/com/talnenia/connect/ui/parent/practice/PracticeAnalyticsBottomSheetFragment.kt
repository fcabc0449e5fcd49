/*
 * Shows a bottom sheet summarizing a practice round from the right and wrong counts in Constants.
 * A ring shows the accuracy percentage, and a label shows its whole part in one of three colors
 * chosen by band. The percentage comes from fDiv and roundOffDecimal inside a try block whose
 * catch ignores any failure, so the count labels set after it are still filled.
 */
package com.talnenia.connect.ui.parent.practice

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alvalix.talnenia.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.orhanobut.logger.Logger
import com.timqi.sectorprogressview.ColorfulRingProgressView
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.utils.Constants

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class PracticeAnalyticsBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * This is called on an existing instance and simply returns a new one with no arguments.
     */
    fun newInstance(): PracticeAnalyticsBottomSheetFragment {
        return PracticeAnalyticsBottomSheetFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bottom_sheet_analytics, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var correctCount = Constants.RIGHT_COUNT
        var incorrectCount = Constants.INCORRECT_COUNT
        var total = correctCount + incorrectCount
        try {
            // For example, 3 right and 1 wrong give 75.0, so the ring gets 75.0f, the label shows
            // "75", and the middle color band applies.
            var p = fDiv(correctCount, total)
            p = p * 100
            Logger.d("Correct $correctCount Inc $incorrectCount acc $p")
            requireView().findViewById<ColorfulRingProgressView>(R.id.percentChart)
                .setPercent(roundOffDecimal(p)!!.toFloat())
            requireView().findViewById<TextView>(R.id.tvPercent).text = roundOffDecimal(p)!!.toInt().toString()
            // The bands use the whole-number percentage: above 75, from 51 to 75, and 50 or below.
            if (roundOffDecimal(p)!!.toInt() > 75) {
                requireView().findViewById<TextView>(R.id.tvPercent).setTextColor(Color.parseColor("#44f0a0"))
            } else if (51 <= roundOffDecimal(p)!!.toInt() && 75 >= roundOffDecimal(p)!!.toInt()) {
                requireView().findViewById<TextView>(R.id.tvPercent).setTextColor(Color.parseColor("#ffc848"))
            } else {
                requireView().findViewById<TextView>(R.id.tvPercent).setTextColor(Color.parseColor("#ff7e62"))

            }
        }
        catch (e : Exception){
            
        }
        requireView().findViewById<RegularTextView>(R.id.correct_count).text = correctCount.toString()
        requireView().findViewById<RegularTextView>(R.id.incorrect_count).text = incorrectCount.toString()
        requireView().findViewById<RegularTextView>(R.id.attempted_count).text = total.toString()


    }
    /**
     * Rounds up to at most two decimals with US symbols. Unlike the activity's copy it has no
     * fallback, so a parse failure reaches the catch in onViewCreated.
     */
    private fun  roundOffDecimal(number: Double): Double? {
        val df: DecimalFormat = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        df.roundingMode = RoundingMode.CEILING
        return df.format(number).toDouble()
    }

    private fun fDiv(right: Int, total: Int): Double {
        return (right.toDouble()) / total;
    }
}
