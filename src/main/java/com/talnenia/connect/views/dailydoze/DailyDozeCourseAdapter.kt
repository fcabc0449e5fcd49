/*
 * Binds a list of offered courses to the rows of the Daily Dose course list. Each row shows the
 * course name and logo, and a tap passes the row's index to the supplied listener. Row views are
 * looked up once per ViewHolder and reused as rows scroll.
 */
package com.talnenia.connect.views.dailydoze

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.data.model.courses.CourseOffered
import com.talnenia.connect.utils.ChapterSelectListner

class DailyDozeCourseAdapter(
    val context: Context,
    val courseOffered: List<CourseOffered>,
    val mListner: ChapterSelectListner
) : RecyclerView.Adapter<DailyDozeCourseAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.dailydoze_course_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return courseOffered.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = courseOffered[position].name
        // A null or blank logo skips loading, cancels any pending load and shows the layout's
        // default icon.
        if (!courseOffered[position].logo.isNullOrBlank())
            Picasso.get().load(courseOffered[position].logo).into(holder.imgCourse)
        else {
            Picasso.get().cancelRequest(holder.imgCourse)
            holder.imgCourse.setImageResource(android.R.drawable.ic_menu_agenda)
        }
            // The position captured here is the one at bind time. The listener gets that index,
            // which refers into the same courseOffered list the caller supplied.
            holder.rv_courses.setOnClickListener {
            mListner.click(
                position = position
            )
        }

    }

    /**
     * Caches the name label, the logo image and the clickable row container, so binding does not
     * repeat findViewById.
     */
    class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.course_name)
        val imgCourse: ImageView = itemView.findViewById(R.id.imgCourse)
        val rv_courses: RelativeLayout = itemView.findViewById(R.id.rl_courses)

    }


}
