/*
 * Binds one row per chapter with correct and incorrect counts, total marks, response time, and
 * accuracy shown as both a percentage text and a progress bar. Marks are trimmed by slicing their
 * text, and accuracy is rounded up to two decimals by roundOffDecimal. Tapping a row's analysis
 * button reports the bound position to the ChapterSelectListner.
 */
package com.talnenia.connect.ui.parent.analysis

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar
import com.talnenia.connect.model.chapteranalysismodel.ChaptersItem
import com.talnenia.connect.utils.ChapterSelectListner

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ChapterAnalysisAdapter(
    val context: Context,
    val chapters : List<ChaptersItem>,
    private val mListner: ChapterSelectListner
):RecyclerView.Adapter<ChapterAnalysisAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with the parent for layout params but unattached, since RecyclerView attaches
        // the view itself.
        var view = LayoutInflater.from(context).inflate(R.layout.adapter_chapter_analysis,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return chapters.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvCorrect.text = chapters[position].correct.toString() + " Questions correct"
        holder.tvIncorrect.text = chapters[position].inCorrect.toString() + " Questions incorrect"
        val mark = chapters[position].marks
            .toString()
        // Splits the text of marks at its first dot, which it requires to exist; for example 12.0
        // gives parsedscore 12 and newno 0, while 12.5 gives newno 5.
        val dotat = mark.indexOf(".")
        val no = mark.substring(dotat)
        val newno = no.substring(1)
        val dotIndex = mark.indexOf(".")
        val parsedscore = mark.substring(0,dotIndex)
        // Show the fractional part only when it has a non-zero digit
        var onlynonzero = false
        for (i in 0 until newno.length)
        {
            if (newno[i]!='0')
            {
                onlynonzero = true
                break
            }
        }
        // Example: newno 0 leaves the flag false, so 12.0 shows as 12 Total Score, while 12.5
        // shows unchanged.
        if (onlynonzero)
        {
            holder.tvTotal.text = mark + " Total Score"
        }else {
            holder.tvTotal.text = parsedscore + " Total Score"
        }
        holder.tvResponse.text = chapters[position].responseTime.toString() + " sec response time"
        holder.tvChapName.text = chapters[position]._id
        // Both counts are nullable, and !! throws when either is missing.
        val corr = chapters[position].correct!!
        val incorr = chapters[position].inCorrect!!
        val noq = corr +incorr
        // Guards the division, so a chapter with no answered questions shows 0% instead of NaN.
        if (noq > 0)
        {
            // Example: 2 correct and 1 incorrect give 66.666..., shown as 66.67% with progress 66
            // because toInt truncates.
            val percent = fDiv(chapters[position].correct!!,noq) *100
            holder.tvPercent.text = roundOffDecimal(percent).toString()+"%"
            holder.progressbar.setProgress(percent.toInt())
        }else
        {
            holder.tvPercent.text = "0%"
            holder.progressbar.setProgress(0)

        }


        holder.btAnalysis.setOnClickListener {
            // Sends the position captured at bind time, not one re-read when the click happens.
            mListner.click(position)
        }

    }
    private fun fDiv(x: Int, y: Int): Double
    {
        return x.toDouble() / y
    }
    private fun roundOffDecimal(number: Double):Double {

        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        df.roundingMode = RoundingMode.CEILING
        val finalValue = df.format(number).toDouble()
        return finalValue

    }

    /**
     * Looks up every view once per holder, so binding only sets text and progress.
     */
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        val btAnalysis: TextView = itemView.findViewById(R.id.btAnalysis)
        val tvCorrect: TextView = itemView.findViewById(R.id.tvCorrect)
        val tvIncorrect: TextView = itemView.findViewById(R.id.tvIncorrect)
        val tvTotal: TextView = itemView.findViewById(R.id.tvTotal)
        val tvResponse: TextView = itemView.findViewById(R.id.tvResponse)
        val tvPercent: TextView = itemView.findViewById(R.id.tvPercentage)
        val tvChapName: TextView = itemView.findViewById(R.id.tvChapName)
        val progressbar: RoundedHorizontalProgressBar = itemView.findViewById(R.id.progress_bar_1)

    }
}
