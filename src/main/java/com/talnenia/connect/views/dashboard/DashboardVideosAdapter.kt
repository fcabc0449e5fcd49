/*
 * Lists video folders in a RecyclerView, one row per RespAllVideos entry, labelled with its name
 * and file count. Tapping a row opens VideoDetailsActivity for that entry. The row count, each
 * label and the id sent on click all come from the supplied list, looked up by position.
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
import com.talnenia.connect.model.dashboard.RespAllVideos
import com.talnenia.connect.views.content.VideoDetailsActivity

class DashboardVideosAdapter(val context: Context, val list: List<RespAllVideos>) : RecyclerView.Adapter<DashboardVideosAdapter.ViewHolder>() {

    class ViewHolder( itemView: View): RecyclerView.ViewHolder(itemView){
        /**
         * Both views are looked up once per holder, so rebinding a recycled row reuses them rather
         * than searching again.
         */
        val rlClass: RelativeLayout = itemView.findViewById(R.id.rlClass)
        val tvClass: TextView = itemView.findViewById(R.id.tvClass)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.videofolder_adapter_layout, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Example: an entry named Algebra with 5 files reads "Algebra (5)".
        holder.tvClass.text = "${list[position].name} (${list[position].files})"
        holder.rlClass.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                val intent = Intent(context, VideoDetailsActivity::class.java)
                // The click reads the entry at the position this row was bound with and passes its
                // id under the key "cid" for the opened activity to read.
                intent.putExtra("cid",list[position].id)
                context.startActivity(intent)
            }

        })
    }
}
