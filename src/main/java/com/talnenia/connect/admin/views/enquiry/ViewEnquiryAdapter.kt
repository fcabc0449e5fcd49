/*
 * Lists enquiries in a RecyclerView, one striped row per RespFetchEnquiry, each showing the
 * contact name and phone from the enquiry's details. Tapping the view text opens a
 * ShowEnquiryDetail dialog for that enquiry. Tapping the send image hands the row position to the
 * ChapterSelectListner supplied by the caller.
 */
package com.talnenia.connect.admin.views.enquiry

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
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.views.events.ShowEnquiryDetail
import com.talnenia.connect.utils.ChapterSelectListner

/**
 * The caller supplies both the list and the listener, and the adapter only reads the list by
 * position.
 */
class ViewEnquiryAdapter(
    val context: Context,
    val list: List<RespFetchEnquiry>,
    val mListener: ChapterSelectListner
) :
    RecyclerView.Adapter<ViewEnquiryAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlViewEnquiry = itemView.findViewById<RelativeLayout>(R.id.rlViewEnquiry)
        val imgMsgSend = itemView.findViewById<ImageView>(R.id.imgMsqSend)
        val tvView = itemView.findViewById<TextView>(R.id.tvView)
        val tvName = itemView.findViewById<TextView>(R.id.name)
        val number = itemView.findViewById<TextView>(R.id.number)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.view_enquiry_adapter,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Striping alternates by position: position 0 gets #1e2532, position 1 gets #171d28, and
        // the pattern repeats down the list.
        if ((position % 2) == 0) {
            holder.rlViewEnquiry.setBackgroundColor(Color.parseColor("#1e2532"))
        } else {
            holder.rlViewEnquiry.setBackgroundColor(Color.parseColor("#171d28"))
        }
        // Every enquiry must carry non-null details, or the !! here throws a NullPointerException
        // while the row is bound.
        holder.tvName.text = list[position].details!!.name
        holder.number.text = list[position].details!!.phone

        // The detail dialog gets the tapped enquiry object itself, not its position.
        holder.tvView.setOnClickListener {
            ShowEnquiryDetail().showDialog(context, list[position])
        }

        // Only the position goes to the listener, without the enquiry item.
        holder.imgMsgSend.setOnClickListener {
            mListener.click(position)
        }
    }
}
