/*
 * Lists lecture names as rows and highlights one selected row. A click reports the row's position
 * to mListener, stores it in pos, and rebinds every row, so only the new row is drawn as selected.
 * A row whose name equals the "firstvideo" preference is also highlighted once, when it is bound,
 * and the preference is then cleared.
 */
package com.talnenia.connect.views.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.liveclasses.LecturesItem
import com.talnenia.connect.utils.ChapterSelectListner

class VideoSubHeadingAdapter(val context: Context, var list: List<LecturesItem>, val mListener : ChapterSelectListner) : RecyclerView.Adapter<VideoSubHeadingAdapter.ViewHolder>() {
    /**
     * -1 means no row is selected; it is set only by a click.
     */
    var pos = -1
    var isSeen = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.video_subheading_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvSubheading.text = list[position].name
        // The unselected look is applied first on every bind because ViewHolders are reused;
        // without this, a recycled row would keep the highlight of the position it showed before.
        holder.subLayout.setBackgroundDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.video_unselected_bg) })
        holder.imgPlay.setImageDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.video_unselected_icon) })
        holder.tvSubheading.setTextColor(context.resources.getColorStateList(R.color.colorGreyFade))
        // The selected look overrides the defaults set just above.
        if(pos == position){
            holder.subLayout.setBackgroundDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.video_selected_bg) })
            holder.imgPlay.setImageDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.video_selected_icon) })
            holder.tvSubheading.setTextColor(context.resources.getColorStateList(R.color.white))

        }
        // Highlight the stored first video once, then clear the stored name
        if(Prefs.getString("firstvideo","") == list[position].name && !isSeen){
            holder.subLayout.setBackgroundDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.video_selected_bg) })
            holder.imgPlay.setImageDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.video_selected_icon) })
            holder.tvSubheading.setTextColor(context.resources.getColorStateList(R.color.white))
            // After this, later rebinds (for example, the full rebind after a click) check only
            // pos. The first-video row then loses its highlight unless it is the clicked row.
            Prefs.putString("firstvideo","")
        }

        holder.subLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The listener is called before pos changes, with the position captured when this
                // row was bound.
                mListener.click(position)
                pos = position
                // A full rebind is needed so that the previously selected row is reset to the
                // unselected look.
                notifyDataSetChanged()
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSubheading: TextView = itemView.findViewById(R.id.tvSubHeading)
        val subLayout: RelativeLayout = itemView.findViewById(R.id.subLayout)
        val imgPlay: ImageView = itemView.findViewById(R.id.imgplay)
    }
}
