/*
 * Binds RespFetchVideos items to the same video_list_adapter rows used by VideoFilesListAdapter,
 * with the same alternating backgrounds and the same delete and edit dialogs keyed by each item's
 * _id. The difference is the view tap: instead of opening an activity, it hands the row position
 * to the ChapterSelectListner given to the constructor, leaving the action to the caller.
 */
package com.talnenia.connect.admin.views.content

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.model.content.RespFetchVideos
import com.talnenia.connect.utils.ChapterSelectListner

class VideoListAdapter(val context: Context, val list : List<RespFetchVideos>,val mListener : ChapterSelectListner):
    RecyclerView.Adapter<VideoListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.video_list_adapter,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Even positions use "#1e2532" and odd ones "#171d28"; row 4 gets the first, row 5 the
        // second, and recycled holders are recoloured on every bind.
        if (position%2==0){
            holder.courses_layout.setBackgroundColor(Color.parseColor("#1e2532"))
        }else{
            holder.courses_layout.setBackgroundColor(Color.parseColor("#171d28"))
        }

        holder.tvView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Passes the position captured at bind time, not the item or its _id.
                mListener.click(position)
            }
        })

        holder.imgDelete.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Throws NullPointerException on tap if the item's _id is null.
                ShowDeleteDialog().showDialog(context,list[position]._id!!,"Are you sure you want to delete this video?",""
                )
            }

        })

        holder.imgEdit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Both _id and name must be non-null at tap time, or the !! throws.
                EditFileDialog().showDialog(context,list[position]._id!!,list[position].name!!,1,"Edit Video Name")
            }
        })

        // Set after the listeners; a null name leaves the row's text empty.
        holder.videoName.text = list[position].name

    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        val courses_layout = itemView.findViewById<RelativeLayout>(R.id.courses_layout)
        val videoName = itemView.findViewById<TextView>(R.id.tvFName)
        val tvView = itemView.findViewById<TextView>(R.id.tvView)
        val imgDelete = itemView.findViewById<ImageView>(R.id.imgDelete)
        val imgEdit = itemView.findViewById<ImageView>(R.id.imgEdit)

    }
}
