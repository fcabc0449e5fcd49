/*
 * Binds a list of content files to RecyclerView rows, each showing the file name with delete, edit
 * and download icons. Delete and edit open ShowDeleteDialog or EditFileDialog with the file's id.
 * Download goes back to the owning screen through the ChapterSelectListner with the row position.
 * The adapter never changes the list itself.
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
import com.talnenia.connect.admin.model.content.FilesItem
import com.talnenia.connect.utils.ChapterSelectListner

class ContentFileAdapter(
        val context: Context,
        val list: List<FilesItem>,
        val mListener: ChapterSelectListner) : RecyclerView.Adapter<ContentFileAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {


        val v = LayoutInflater.from(context)
                .inflate(R.layout.content_file_adapter, parent, false)

        return ViewHolder(v)


    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Even and odd positions get different fills so adjacent rows alternate, e.g. rows 0 and 2
        // use #1e2532 and row 1 uses #171d28.
        if (position % 2 == 0) {
            holder.rlFile.setBackgroundColor(Color.parseColor("#1e2532"))
        } else {
            holder.rlFile.setBackgroundColor(Color.parseColor("#171d28"))
        }

        holder.tvFName.text = list.get(position).name

        holder.imgDelete.setOnClickListener {
            // The !! makes a missing _id, or a missing name on edit, throw a NullPointerException
            // at tap time, so every item needs them.
            ShowDeleteDialog().showDialog(context, list.get(position)._id!!, "Are you sure you want to delete this file?", "")
        }
        holder.imgEdit.setOnClickListener {
            val dialog = EditFileDialog()
            dialog.showDialog(context, list.get(position)._id!!, list.get(position).name!!, 1, "Edit File Name")
        }

        holder.imgDownload.setOnClickListener {
            // Only the position captured at bind time is sent, so the listener must look the item
            // up in its own list.
            mListener.click(position)
        }


    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        val rlFile: RelativeLayout = itemView.findViewById(R.id.rlFile)

        val tvFName: TextView = itemView.findViewById(R.id.tvFName)
        val imgDownload: ImageView = itemView.findViewById(R.id.imgDownload)
        val imgEdit: ImageView = itemView.findViewById(R.id.imgEdit)
        val imgDelete: ImageView = itemView.findViewById(R.id.imgDelete)


    }


}
