/*
 * Shows bookmark counts by category, one item_bookmark_count row per BookmarkCount, and passes row
 * taps to the caller. The adapter inflates rows with its click callback and hands each item to
 * bindData. There the item's id selects both the title text and the icon.
 */
package com.talnenia.connect.ui.parent.profile.bookmarks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.bookmark.BookmarkCount

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_bookmark_count.view.*

class BookMarkCountAdapter(private val repositories: List<BookmarkCount>, private val onClick: (BookmarkCount) -> Unit)
    : RecyclerView.Adapter<BookMarkCountAdapter.ViewHolder>() {

    /**
     * Inflate item layout and return ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bookmark_count, parent, false)
        return ViewHolder(view, onClick)
    }

    /**
     * Bind data to the item layout views
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val repository = repositories[position]
        holder.bindData(repository)
    }

    /**
     * Return total items in the list
     */
    override fun getItemCount() = repositories.size

    /**
     * ViewHolder class
     */
    class ViewHolder(override val containerView: View, val onClick: (BookmarkCount) -> Unit)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(repository: BookmarkCount) {
            containerView.bookmark_count.text = repository.count.toString()
            // capitalize upper-cases only the first letter, so id "doubt" is titled "Doubt".
            containerView.bookmark_title.text = repository.id.capitalize()

            // "subtopic", "mcq" and "passage" share one icon; for any other id no image is set
            // here, so the view keeps whatever it already shows.
            when (repository.id) {
            "subtopic" -> containerView.imageIcon.setImageResource(R.drawable.ic_mcq)
            "mcq" -> containerView.imageIcon.setImageResource(R.drawable.ic_mcq)
            "passage" -> containerView.imageIcon.setImageResource(R.drawable.ic_mcq)
            "doubt" -> containerView.imageIcon.setImageResource(R.drawable.doubts_icon)
            "announcement" -> containerView.imageIcon.setImageResource(R.drawable.ic_announcement_dark)
            }

            // Rebinding replaces the listener, so taps report the item currently shown.
            containerView.setOnClickListener { onClick.invoke(repository) }
        }
    }

}
