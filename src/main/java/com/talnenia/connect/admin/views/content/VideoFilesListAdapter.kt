/*
 * Binds a list of RespVideoDetails to rows of the video_list_adapter layout, one row per item,
 * with alternating dark backgrounds. Each row shows the item's name and wires three taps: the view
 * text opens VideoLecturesActivity for that item, the delete icon opens ShowDeleteDialog and the
 * edit icon opens EditFileDialog, all keyed by the item's _id. The cid given to the constructor is
 * forwarded unchanged as the "cId" extra.
 */
package com.talnenia.connect.admin.views.content

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.model.liveclasses.RespVideoDetails

class VideoFilesListAdapter(val context: Context,val list : List<RespVideoDetails>,val cid : String):
    RecyclerView.Adapter<VideoFilesListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.video_list_adapter,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Even positions get "#1e2532" and odd ones "#171d28", so rows 0, 1, 2 alternate first,
        // second, first; the colour is set on every bind because a recycled holder keeps whatever
        // colour it had last.
        if (position%2==0){
            holder.courses_layout.setBackgroundColor(Color.parseColor("#1e2532"))
        }else{
            holder.courses_layout.setBackgroundColor(Color.parseColor("#171d28"))
        }

        holder.videoName.text = list[position].name
        holder.tvView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(context,VideoLecturesActivity::class.java)
                // VideoLecturesActivity reads these two extras in onCreate as sectionId and cId,
                // so the keys must match there.
                intent.putExtra("sectionId",list[position]._id)
                intent.putExtra("cId",cid)
                context.startActivity(intent)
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
                // Both _id and name must be non-null when tapped, or the !! throws.
                EditFileDialog().showDialog(context,list[position]._id!!,list[position].name!!,1,"Edit Video Name")
            }
        })

    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        val courses_layout = itemView.findViewById<RelativeLayout>(R.id.courses_layout)
        val videoName = itemView.findViewById<TextView>(R.id.tvFName)
        val tvView = itemView.findViewById<TextView>(R.id.tvView)
        val imgEdit = itemView.findViewById<ImageView>(R.id.imgEdit)
        val imgDelete = itemView.findViewById<ImageView>(R.id.imgDelete)

    }
}
