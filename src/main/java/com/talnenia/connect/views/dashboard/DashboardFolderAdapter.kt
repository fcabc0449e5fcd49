/*
 * Lists content folders in a RecyclerView, one row per RespAllContent entry, labelled with its
 * name and file count. Tapping a row opens MyContentFilesActivity for that folder. The row count,
 * each label and the id sent on click all come from the supplied list, looked up by position.
 */
package com.talnenia.connect.views.dashboard

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.model.dashboard.RespAllContent
import com.talnenia.connect.views.MyContentFilesActivity

class DashboardFolderAdapter(val context: Context, val list: List<RespAllContent>) : RecyclerView.Adapter<DashboardFolderAdapter.ViewHolder>() {
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * Both views are looked up once per holder, so rebinding a recycled row reuses them rather
         * than searching again.
         */
        val rlFolder: RelativeLayout = itemView.findViewById(R.id.rlFolder)
        val tvFolder: TextView = itemView.findViewById(R.id.tvFolder)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.folder_adapter_layout,parent,false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Example: a folder named Notes holding 12 files reads "Notes (12)".
        holder.tvFolder.text = "${list[position].name} (${list[position].files})"
        holder.rlFolder.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                val intent = Intent(context, MyContentFilesActivity::class.java)
                // The click reads the entry at the position this row was bound with and passes its
                // folderId under the key "folderid" for the opened activity to read.
                intent.putExtra("folderid", list[position].folderId)
                context.startActivity(intent)
            }

        })
    }
}
