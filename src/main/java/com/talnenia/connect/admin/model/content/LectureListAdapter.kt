/*
 * Shows a fixed list of RespLecturesList entries in a RecyclerView, one row per entry, each
 * inflated from the video_list_adapter layout. Binding a row sets a striped background and the
 * entry's name. It also wires edit and delete icons that open EditFileDialog or ShowDeleteDialog
 * with that entry's id.
 */
package com.talnenia.connect.admin.model.content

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
import com.talnenia.connect.admin.views.content.EditFileDialog
import com.talnenia.connect.admin.views.content.ShowDeleteDialog

class LectureListAdapter(val context: Context, val list: List<RespLecturesList>) :
    RecyclerView.Adapter<LectureListAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.video_list_adapter, parent, false)
        return ViewHolder(v);
    }

    override fun getItemCount(): Int {
        return list.size;
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        // Even positions get the lighter of the two shades and odd ones the darker, so rows 0, 2,
        // 4 alternate with rows 1, 3, 5.
        if (position % 2 == 0) {
            holder.courses_layout.setBackgroundColor(Color.parseColor("#1e2532"));
        } else {
            holder.courses_layout.setBackgroundColor(Color.parseColor("#171d28"));
        }

        holder.videoName.text = list.get(position).name
        // INVISIBLE hides tvView but keeps its space, so the row's layout does not shift.
        holder.tvView.visibility = View.INVISIBLE

        holder.imgEdit.setOnClickListener()
        {
            // The listener reads list at the captured position only when clicked; a null id or
            // name there throws from the !! operator.
            EditFileDialog().showDialog(
                context,
                list.get(position).id!!,
                list.get(position).name!!,
                5,
                "Edit Video Name"
            )
        }

        holder.imgDelete.setOnClickListener()
        {
            ShowDeleteDialog().showDialog(context, list.get(position).id!!,"Are you sure you want to delete this video?","")
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        val courses_layout: RelativeLayout = itemView.findViewById(R.id.courses_layout)
        val videoName: TextView = itemView.findViewById(R.id.tvFName)
        val tvView: TextView = itemView.findViewById(R.id.tvView)
        val imgEdit: ImageView = itemView.findViewById(R.id.imgEdit)
        val imgDelete: ImageView = itemView.findViewById(R.id.imgDelete)

    }
}
