/*
 * Binds content folders to RecyclerView rows, one row per RespFetchFolder, each showing the
 * folder's name followed by its files value in brackets. Taps on the delete and edit images go
 * back to the BatchClick listener with the row position. Tapping the view text opens
 * ContentFilesActivity for that folder directly.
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
import com.talnenia.connect.admin.model.content.RespFetchFolder
import com.talnenia.connect.admin.views.batch.BatchClick

class ViewContentAdapter(val context: Context, val list: List<RespFetchFolder>,val listener:BatchClick) :
    RecyclerView.Adapter<ViewContentAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlViewContent = itemView.findViewById<RelativeLayout>(R.id.rlViewContent)
        val tvView = itemView.findViewById<TextView>(R.id.tvView)
        val studentsName = itemView.findViewById<TextView>(R.id.studentsName)
        val batchName = itemView.findViewById<TextView>(R.id.batchName)
        val imgDelete = itemView.findViewById<ImageView>(R.id.imgDelete)
        val imgEdit = itemView.findViewById<ImageView>(R.id.imgEdit)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.view_content_adapter, parent, false)
        )
    }

    /**
     * The row count follows the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are striped by position: even positions such as 0 and 2 get the lighter #1e2532,
        // and odd positions such as 1 and 3 get #171d28.
        if ((position % 2) == 0) {
            holder.rlViewContent.setBackgroundColor(Color.parseColor("#1e2532"))
        } else {
            holder.rlViewContent.setBackgroundColor(Color.parseColor("#171d28"))
        }
        // The row layout also holds a batch label, and this list always hides it.
        holder.batchName.visibility = View.GONE
        holder.studentsName.text = list[position].name + " (" + list[position].files + ")"

        // Delete passes the codes 1,1 and edit below passes 2,2 along with the position, so the
        // listener tells the two actions apart by these numbers.
        holder.imgDelete.setOnClickListener {
            listener.onClick(position,1,1)
        }

        holder.imgEdit.setOnClickListener {
            listener.onClick(position,2,2)
        }

        // Opens the files screen for this row's folder and passes its folderId as an extra.
        holder.tvView.setOnClickListener {
            val i = Intent(context,ContentFilesActivity::class.java)
            i.putExtra("folderid",list[position].folderId)
            context.startActivity(i)
        }
    }
}
