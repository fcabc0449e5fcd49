/*
 * Lists the files of the first entry of a folder reply, one row per element of list[0].files, in
 * the same row layout MyContentAdapter uses. Only the download icon is wired: tapping it passes
 * the row position, an index into list[0].files, to the listener.
 */
package com.talnenia.connect.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.model.content.RespFolderWiseContent
import com.talnenia.connect.utils.ChapterSelectListner

class MyContentFilesAdapter(val context: Context, val list : List<RespFolderWiseContent>, val mListner : ChapterSelectListner) : RecyclerView.Adapter<MyContentFilesAdapter.VieHolder>() {


    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val contentImage = itemView.findViewById<ImageView>(R.id.imgContent)
        val contentName = itemView.findViewById<TextView>(R.id.componentName)
        val contentDownload = itemView.findViewById<ImageView>(R.id.tvDetails)
        val cdMainLay = itemView.findViewById<CardView>(R.id.cdMainLay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.mycontent_adapter, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        // Entries after the first are ignored, so a list whose entries hold 4 and 7 files gives 4
        // rows. The list must have a first entry with non-null files, or this throws.
        return list[0].files?.size!!
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.contentName.text = list[0].files!![position]!!.name
        holder.contentDownload.setOnClickListener {
            mListner.click(position)
        }
    }
}
