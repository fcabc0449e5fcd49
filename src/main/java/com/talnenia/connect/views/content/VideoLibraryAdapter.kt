/*
 * Shows video courses in a RecyclerView. Each row displays an item's name with its section and
 * lecture counts, and a tap passes the row position to the ChapterSelectListner.
 */
package com.talnenia.connect.views.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.model.content.RespFetchVideos
import com.talnenia.connect.utils.ChapterSelectListner

class VideoLibraryAdapter(
    val context: Context,
    val list: List<RespFetchVideos>,
    val mListener: ChapterSelectListner,
) : RecyclerView.Adapter<VideoLibraryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.video_library_adapter, parent, false)
        return ViewHolder(v)

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The click listener is set again on every bind, so it captures the position of the item
        // currently bound to this holder.
        holder.courses_layout.setOnClickListener {
            mListener.click(position)
        }
        holder.videoName.text = list[position].name
        // Each count is converted to text with a fixed suffix, so 3 becomes "3 Sections" and 1
        // becomes "1 Sections".
        holder.tvSection.text = list[position].sections.toString() + " Sections"
        holder.tvLecture.text = list[position].lectures.toString() + " Lectures"
    }

    /**
     * The row's views are looked up once when the holder is created and are reused on every
     * rebind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val courses_layout: RelativeLayout = itemView.findViewById(R.id.courses_layout)
        val videoName: TextView = itemView.findViewById(R.id.videoName)
        val tvSection: TextView = itemView.findViewById(R.id.tvSection)
        val tvLecture: TextView = itemView.findViewById(R.id.tvLecture)
    }
}
