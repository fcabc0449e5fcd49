/*
 * Binds a list of courses to subject cards in a RecyclerView. Each row shows the course name and
 * loads its image with Picasso when a URL is present. The image background is tinted from the
 * course colour. Taps on the continue card are forwarded to the ChapterSelectListner as the row
 * position.
 */
package com.talnenia.connect.ui.parent.practice

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.data.model.courses.Courses
import com.talnenia.connect.utils.ChapterSelectListner

class SubjectAdapter(val context: Context?, var courseList: List<Courses>, private val mListner: ChapterSelectListner) : RecyclerView.Adapter<SubjectAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_subject, parent, false))
    }

    override fun getItemCount(): Int {
        return courseList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvSubject.text = courseList[position].courseName
        if (!courseList[position].imageUrl.isNullOrBlank()) {
            Picasso.get().load(courseList[position].imageUrl)
                .into(holder.imgSub)
        } else {
            // Rows are recycled, so a pending Picasso load for an earlier course is cancelled and
            // the old image cleared; otherwise a previous course's picture could appear.
            Picasso.get().cancelRequest(holder.imgSub)
            holder.imgSub.setImageDrawable(null)
        }
        if (!courseList[position].bgColor.isNullOrBlank()) {
            // Only values starting with '#' reach Color.parseColor; for example "0088ff" without
            // the hash falls back to the default blue.
            if (courseList[position].bgColor!![0] == '#') {
                holder.imgSub.setBackgroundColor(Color.parseColor(courseList[position].bgColor.toString()))
            } else {
                holder.imgSub.setBackgroundColor(Color.parseColor("#0088ff"))
            }
        } else {
            holder.imgSub.setBackgroundColor(Color.parseColor("#0088ff"))
        }
        holder.btContinue.setOnClickListener {
            // The position captured at bind time is sent, so the listener receives an index into
            // courseList.
            mListner.click(position)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSubject = itemView.findViewById<TextView>(R.id.tv_subject)
        val btContinue = itemView.findViewById<CardView>(R.id.btContinue)
        val imgSub = itemView.findViewById<ImageView>(R.id.imgSub)
    }
}
