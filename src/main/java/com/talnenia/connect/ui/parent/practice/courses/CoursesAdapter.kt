/*
 * Binds CourseOffered items into item_course rows, each showing a Picasso-loaded logo (or a stock
 * icon when the logo is null or blank) and the course name. Selection state lives in the adapter's
 * update and pos fields. updateSelection sets both and redraws every row, and onBindViewHolder
 * passes them, with the row position, into ViewHolder.bindData. A row click reports the course and
 * its current adapter position to onClick.
 */
package com.talnenia.connect.ui.parent.practice.courses

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.data.model.courses.CourseOffered
import com.talnenia.connect.utils.ImageHelper
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_course.view.*

class CoursesAdapter(
    private val repositories: List<CourseOffered>,
    private val activity: Activity,
    private val imageHelper: ImageHelper, private val clicked: String, private val onClick: (CourseOffered, Int) -> Unit
) : RecyclerView.Adapter<CoursesAdapter.ViewHolder>() {

    var update = false
    val list =  mutableListOf<View>()
    var pos = -1
    var first = true
    override fun getItemCount() = repositories.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(repositories[position], clicked, imageHelper, activity,list,update,pos,position,first)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_course, parent, false)
        return ViewHolder(
            view,
            onClick
        )
    }
    // Redraws all rows rather than one, since every visible row's binding reads update and pos.
    fun updateSelection(position: Int) {
        pos = position
        update = true
        notifyDataSetChanged()
    }

    class ViewHolder(override val containerView: View,private val onClick: (CourseOffered, Int) -> Unit) : RecyclerView.ViewHolder(containerView),LayoutContainer {
        fun bindData(
            repository: CourseOffered,
            clicked: String,
            imageHelper: ImageHelper,
            activity: Activity,
            list: MutableList<View>,
            update: Boolean,
            pos: Int,
            p: Int,
            first: Boolean,
        ) {
            if (!repository.logo.isNullOrBlank()) {
                Picasso.get().load(repository.logo).into(containerView.imgCourse)
            } else {
                // Cancelling first stops an earlier load for a recycled row from finishing later
                // and replacing the placeholder.
                Picasso.get().cancelRequest(containerView.imgCourse)
                containerView.imgCourse.setImageResource(android.R.drawable.ic_menu_agenda)
            }
            // Before any selection, row 0 gets its name only while first is true; rows 1 and up
            // get it through the next check.
            if (!update&&first && p == 0) {
                containerView.course_name.text = repository.name
            }
            if (!update &&p != 0) {
                containerView.course_name.text = repository.name

            } else if (update) {
                if (p == pos && pos != -1) {
                    containerView.course_name.text = repository.name
                }else{
                    containerView.course_name.text = repository.name
                }

            }
            // adapterPosition is read at click time, so the index matches the row's current place
            // even after the list shifts.
            containerView.setOnClickListener { onClick(repository, adapterPosition) }
        }
    }
}
