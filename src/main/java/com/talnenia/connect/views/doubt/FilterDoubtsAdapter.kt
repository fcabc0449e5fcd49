/*
 * Shows each Batche name as a selectable chip and reports taps through DoubtsFilterListner with
 * the item's id and position. A row is highlighted if its index equals pos, which is set by a tap
 * or by upDateList. Otherwise it is highlighted if its id matches one of the saved subject,
 * chapter or sort filters in Prefs, and if neither applies it gets the default style. A tap only
 * records pos and calls the listener. The new highlight appears once upDateList calls
 * notifyDataSetChanged.
 */
package com.talnenia.connect.views.doubt

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche

class FilterDoubtsAdapter(
    val context: Context,
    val list: List<Batche>,
    val listner: DoubtsFilterListner
) :

    RecyclerView.Adapter<FilterDoubtsAdapter.ViewHolder>() {

    /**
     * -1 means no chip has been picked in this adapter, so only the saved Prefs filters decide the
     * highlight.
     */
    var pos = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.layout_doubts_filter, parent, false)
        return ViewHolder(v)

    }

    override fun getItemCount(): Int {
        return list.size
    }




    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Filters are read from Prefs on every bind, and a blank value counts as unset.
        val subjectId=Prefs.getString("subject_filter","")
        val chapterId=Prefs.getString("chapter_filter","")
        val sortid=Prefs.getString("sortfilter","")
        holder.tvText.text = list[position].name
        // When pos is set, every other row still falls through to the Prefs check, so a row
        // matching a saved filter can stay highlighted beside the picked one.
        if (pos != -1 && pos==position) {
            if(pos==position){
                holder.tvText.setBackgroundResource(R.drawable.all_time_bubble)
                holder.tvText.setTextColor(ContextCompat.getColor(context, R.color.white))
            }else{
                holder.tvText.setBackgroundResource(R.drawable.attendance_bubble)
                holder.tvText.setTextColor(ContextCompat.getColor(context, R.color.mainblue))
            }

        }
        // No item picked yet: highlight the one matching a saved filter
        else if(subjectId.isNotBlank() || chapterId.isNotBlank() || sortid.isNotBlank()){
            // Example: with pos -1 and subject_filter saved as "7", only the row whose id is "7"
            // gets the white text on all_time_bubble. Each id is compared against all three
            // filters in turn.
            if(list[position].id==subjectId){
                holder.tvText.setBackgroundResource(R.drawable.all_time_bubble)
                holder.tvText.setTextColor(ContextCompat.getColor(context, R.color.white))
            }else if(list[position].id==chapterId){
                holder.tvText.setBackgroundResource(R.drawable.all_time_bubble)
                holder.tvText.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
            else if(list[position].id==sortid){
                holder.tvText.setBackgroundResource(R.drawable.all_time_bubble)
                holder.tvText.setTextColor(ContextCompat.getColor(context, R.color.white))
            }else{
                holder.tvText.setBackgroundResource(R.drawable.attendance_bubble)
                holder.tvText.setTextColor(ContextCompat.getColor(context, R.color.mainblue))
            }

        } else{
            holder.tvText.setBackgroundResource(R.drawable.attendance_bubble)
            holder.tvText.setTextColor(ContextCompat.getColor(context, R.color.mainblue))
        }

        // Captures the bind-time position. Nothing is redrawn here, so the caller refreshes the
        // chips through upDateList.
        holder.tvText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pos = position
                listner.click(list[position].id, position)
            }
        })


    }




    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvText: TextView = itemView.findViewById(R.id.tvText)
    }

    /**
     * Sets the picked position and rebinds every row. Passing -1 brings back Prefs-based
     * highlighting.
     */
    fun upDateList(pos: Int) {
        this.pos = pos
        notifyDataSetChanged()
    }

}
