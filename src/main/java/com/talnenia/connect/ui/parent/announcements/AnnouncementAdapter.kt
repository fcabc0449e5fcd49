/*
 * Binds a list of announcements to rows of item_individual_announcement, setting each row's text
 * to the announcement's content and passing row taps to the onClick callback given to the
 * constructor. The list is held as given, so the row count is its size. Each holder gets the
 * callback when it is created and sets a new click listener on every bind, so a recycled row
 * reports the announcement it currently shows.
 */
package com.talnenia.connect.ui.parent.announcements

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.announcement.Announcement
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_individual_announcement.view.*

class AnnouncementAdapter(
    private val quesList: List<Announcement>,
    private val onClick: (Announcement) -> Unit
) : RecyclerView.Adapter<AnnouncementAdapter.ViewHolder>() {

    // RecyclerView passes positions from zero up to getItemCount minus one, so the index stays
    // within quesList.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(quesList[position])
    }

    override fun getItemCount(): Int {
        return quesList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_individual_announcement, parent, false)
        return ViewHolder(view, onClick)
    }

    class ViewHolder(override val containerView: View, private val onClick: (Announcement) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        @SuppressLint("WrongViewCast")
        fun bindData(repository: Announcement) {
            containerView.not_priority.text = repository.content
            containerView.setOnClickListener {
                onClick(repository)
            }
        }
    }

}
