/*
 * Renders one item per DateModel, showing its date, month and day text, plus up to three dot
 * images driven by the RespDailyActivity at the same index. getItemViewType picks the view type
 * for each position, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills that holder. itemList and resp are both read by position, so resp needs
 * at least as many entries as itemList. Only the position equal to cDate uses the selected layout.
 */
package com.talnenia.connect.views.quizoftheday

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.model.qod.DateModel
import com.talnenia.connect.model.qod.RespDailyActivity

class DateAdapter(
    val context: Context,
    list: ArrayList<DateModel>,
    val resp: List<RespDailyActivity>,
    currDate: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val itemList = list
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    val DESELECTED = 1
    val SELECTED = 2
    /**
     * Position index drawn with the selected layout; if it matches no position, every item uses
     * the deselected layout.
     */
    val cDate = currDate

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than DESELECTED falls through to the selected layout.
        if (viewType == DESELECTED) {
            val view = LayoutInflater.from(context).inflate(R.layout.date_adapter, parent, false)
            return ViewHolderOne(view)
        } else {
            val view =
                LayoutInflater.from(context).inflate(R.layout.selected_date_adapter, parent, false)
            return ViewHolderTwo(view)
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderOne) {
            holder.tvDateOne.text = itemList[position].date
            holder.tvMonthOne.text = itemList[position].month
            holder.tvDayOne.text = itemList[position].day
            // Recycled holders may still show dots from an earlier position, so each dot is reset
            // to the visibility it had in the inflated layout before the response is checked.
            holder.dot_1.visibility = holder.dot_1Default
            holder.dot_2.visibility = holder.dot_2Default
            holder.dot_3.visibility = holder.dot_3Default

            // A null or empty response list leaves all three dots at their layout defaults.
            if (resp[position].response.isNullOrEmpty() == false) {
                // Each entry can only turn a dot on. For example, entries with dailyDoseType 1 and
                // 3 show dot_1 and dot_3, while a null type or any other number changes nothing.
                for (index in 0..resp[position].response!!.count() - 1) {
                    if (resp[position].response!![index]!!.dailyDoseType != null && resp[position].response!![index]!!.dailyDoseType == 1) {
                        holder.dot_1.visibility = VISIBLE
                    }
                    if (resp[position].response!![index]!!.dailyDoseType != null && resp[position].response!![index]!!.dailyDoseType == 2) {
                        holder.dot_2.visibility = VISIBLE
                    }
                    if (resp[position].response!![index]!!.dailyDoseType != null && resp[position].response!![index]!!.dailyDoseType == 3) {
                        holder.dot_3.visibility = VISIBLE
                    }
                }
            }
        }
        else if (holder is ViewHolderTwo) {
            // Same binding as the deselected branch, applied to the selected layout's views.
            holder.tvDateTwo.text = itemList[position].date
            holder.tvMonthTwo.text = itemList[position].month
            holder.tvDayTwo.text = itemList[position].day
            holder.dot_1.visibility = holder.dot_1Default
            holder.dot_2.visibility = holder.dot_2Default
            holder.dot_3.visibility = holder.dot_3Default

            if (resp[position].response.isNullOrEmpty() == false) {
                for (index in 0..resp[position].response!!.count() - 1) {
                    if (resp[position].response!![index]!!.dailyDoseType != null && resp[position].response!![index]!!.dailyDoseType == 1) {
                        holder.dot_1.visibility = VISIBLE
                    }
                    if (resp[position].response!![index]!!.dailyDoseType != null && resp[position].response!![index]!!.dailyDoseType == 2) {
                        holder.dot_2.visibility = VISIBLE
                    }
                    if (resp[position].response!![index]!!.dailyDoseType != null && resp[position].response!![index]!!.dailyDoseType == 3) {
                        holder.dot_3.visibility = VISIBLE
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // For example, with cDate 3, position 3 returns SELECTED and every other position returns
        // DESELECTED.
        if (position == cDate) {
            return SELECTED
        } else {
            return DESELECTED
        }
    }


    /**
     * Holds the views of the date_adapter layout, looked up once per holder.
     */
    class ViewHolderOne(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvDateOne = itemView.findViewById<TextView>(R.id.tvDateOne)
        val tvMonthOne = itemView.findViewById<TextView>(R.id.tvMonthOne)
        val tvDayOne = itemView.findViewById<TextView>(R.id.tvDayOne)
        val dot_1 = itemView.findViewById<ImageView>(R.id.dot_1)
        val dot_2 = itemView.findViewById<ImageView>(R.id.dot_2)
        val dot_3 = itemView.findViewById<ImageView>(R.id.dot_3)
        /**
         * These values are read at construction, before any bind changes them, so they serve as
         * the reset values used in onBindViewHolder.
         */
        val dot_1Default = dot_1.visibility
        val dot_2Default = dot_2.visibility
        val dot_3Default = dot_3.visibility
    }

    class ViewHolderTwo(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvDateTwo = itemView.findViewById<TextView>(R.id.tvDateTwo)
        val tvMonthTwo = itemView.findViewById<TextView>(R.id.tvMonthTwo)
        val tvDayTwo = itemView.findViewById<TextView>(R.id.tvDayTwo)
        /**
         * The selected layout uses the sdot ids, but the fields keep the same names so both bind
         * branches read alike.
         */
        val dot_1 = itemView.findViewById<ImageView>(R.id.sdot_1)
        val dot_2 = itemView.findViewById<ImageView>(R.id.sdot_2)
        val dot_3 = itemView.findViewById<ImageView>(R.id.sdot_3)
        val dot_1Default = dot_1.visibility
        val dot_2Default = dot_2.visibility
        val dot_3Default = dot_3.visibility

    }
}
