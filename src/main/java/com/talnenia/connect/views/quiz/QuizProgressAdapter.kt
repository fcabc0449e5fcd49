/*
 * Shows one section of quiz questions as numbered circular cells. Each cell's number continues on
 * from the sections before it, counted through subNameList and subMap. Each cell is coloured from
 * the shared MainQuizActivity.answerMap, using the answer status stored for the question's id. A
 * tap passes the cell's adapter position to the ChapterSelectListner.
 */
package com.talnenia.connect.views.quiz

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.customviews.CircularTextView
import com.talnenia.connect.model.quiz.DataItem
import com.talnenia.connect.utils.ChapterSelectListner

class QuizProgressAdapter(
        val context: Context,
        val list: List<DataItem>,
        val subNameList: List<String>,
        val subMap: HashMap<String, out List<DataItem>>,
        val mainPos: Int,
        val mListner: ChapterSelectListner
) : RecyclerView.Adapter<QuizProgressAdapter.ViewHolder>() {
    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
                LayoutInflater.from(context).inflate(R.layout.item_number, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(@NonNull holder: ViewHolder, position: Int) {
        // Numbering for the first section starts at 1 from the adapter position. Other sections
        // continue from the combined size of every earlier section.
        if(mainPos==0)
            holder.number.text=(position+1).toString()
        else{
            // count the items of all sections before the current one
            var previous=0
            // Adds up the sizes of all sections before mainPos. For example, if mainPos is 2 and
            // the earlier sections hold 10 and 8 items, previous is 18, so position 0 shows 19.
            for(k in 0 until mainPos){
                // The !! throws if a name in subNameList has no entry in subMap. mainPos must not
                // exceed the size of subNameList.
                previous+=subMap.get(subNameList.get(k))!!.size
            }
            holder.number.text=(previous+position+1).toString()
        }

        // Recycled holders may still carry a status colour from an earlier bind. So every bind
        // first restores the background and text colours captured when the holder was created.
        holder.number.background = holder.defaultBackground?.newDrawable(context.resources)
        holder.number.setTextColor(holder.defaultTextColors)

        // Only questions with an entry in answerMap and a non-empty answer are coloured. Status 0,
        // 1 and 2 pick the shimmer, correct and incorrect colours, and any other status keeps the
        // defaults.
        if(MainQuizActivity.answerMap!=null&& MainQuizActivity.answerMap!![list.get(position).id]!=null){
            Log.i("init1",position.toString())
            // The !! on answer throws if the stored entry has a null answer.
            if (MainQuizActivity.answerMap!![list.get(position).id]!!.answer!!.isNotEmpty()){
                Log.i("init2",position.toString())
                when(MainQuizActivity.answerMap!![list.get(position).id]!!.status){
                    0->{
                        holder.number.setBackgroundColor(ContextCompat.getColor(context, R.color.shimmer_background_color))
                        holder.number.setTextColor(context.resources.getColor(R.color.white));
                    }
                    1->{
                        holder.number.setBackgroundColor(ContextCompat.getColor(context, R.color.correct_color))
                        holder.number.setTextColor(context.resources.getColor(R.color.white));
                    }
                    2->{
                        holder.number.setBackgroundColor(ContextCompat.getColor(context, R.color.incorrect_color))
                        holder.number.setTextColor(context.resources.getColor(R.color.white));
                    }
                }
            }
        }

        holder.number.setOnClickListener {
            // Reports the position within this section, not the number shown in the cell.
            mListner.click(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val number: CircularTextView = itemView.findViewById(R.id.numberView)
        val defaultTextColors: ColorStateList = number.textColors
        /**
         * The constant state is kept rather than the drawable, so each bind builds its own copy
         * with newDrawable.
         */
        val defaultBackground: Drawable.ConstantState? = number.background?.constantState
    }
}
