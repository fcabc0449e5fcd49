/*
 * Shows one row per RespVideoDetails section, each with its name and a nested list of its
 * lectures. Every bind creates a fresh VideoSubHeadingAdapter, so each section keeps its own
 * lecture selection. A lecture click is forwarded as (section position, lecture position), and the
 * section position is stored in po.
 */
package com.talnenia.connect.views.content

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.model.liveclasses.LecturesItem
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.utils.ChapterSelectListner

class VideoTitleAdapter(val context: Context, var list: List<RespVideoDetails>, val mListener : VideoListClickListener) : RecyclerView.Adapter<VideoTitleAdapter.ViewHolder>() {
    var c = -1
    var s = -1
    var po = -1
    /**
     * Refers only to the adapter created by the most recent bind; it is replaced on every bind.
     */
    lateinit var videoSubHeadingAdapter: VideoSubHeadingAdapter
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.video_title_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
       return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // lectures must be a non-null List, or the cast throws.
        val lectures = list[position].lectures as List<LecturesItem>
        // Because a new adapter is built here, rebinding a section resets its lecture selection to
        // none.
        videoSubHeadingAdapter = VideoSubHeadingAdapter(context, lectures, object : ChapterSelectListner{
            override fun click(pos: Int) {
                mListener.click(position,pos)
                // Set after the listener call, so po still holds the earlier section while
                // mListener runs.
                po = position
            }
        })
        holder.tvHeading.text = list[position].name

        holder.rvSubheading.layoutManager = LinearLayoutManager(context)
        holder.rvSubheading.adapter = videoSubHeadingAdapter
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHeading : TextView = itemView.findViewById(R.id.tvHeading)
        val rvSubheading : RecyclerView = itemView.findViewById(R.id.rvSubheading)
    }
}
