/*
 * Shows each RespBatchWiseContent in the list as a card from the mycontent_adapter layout, with
 * its name and its files value in parentheses. A tap on the card passes the adapter position to
 * the ChapterSelectListner, so the caller reads the item back from the same list it gave the
 * adapter.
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
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.utils.ChapterSelectListner

class MyContentAdapter(val context: Context, val list : List<RespBatchWiseContent>, private val mListner : ChapterSelectListner) : RecyclerView.Adapter<MyContentAdapter.VieHolder>() {


    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val contentImage = itemView.findViewById<ImageView>(R.id.imgContent)
        val contentName = itemView.findViewById<TextView>(R.id.componentName)
        val contentDownload = itemView.findViewById<ImageView>(R.id.tvDetails)
        val cdMainLay = itemView.findViewById<CardView>(R.id.cdMainLay)
        val compDesc = itemView.findViewById<TextView>(R.id.compDesc)
    }

    /**
     * The parent is passed only for layout parameters; attachToRoot is false because RecyclerView
     * attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.mycontent_adapter, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        // One row per list element; an empty list shows no rows.
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.contentName.text = list[position].name
        holder.contentDownload.visibility = View.GONE
        // The files value goes through a string template, so a value of 3 shows as "(3)".
        holder.compDesc.text = "(${list[position].files})"
        holder.cdMainLay.setOnClickListener {
            mListner.click(position)
        }
        // The download icon is hidden, so its clicks do nothing
        holder.contentDownload.setOnClickListener {
        }
    }
}
