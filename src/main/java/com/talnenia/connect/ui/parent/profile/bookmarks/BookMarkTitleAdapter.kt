/*
 * Lists Bookmark items by title, one item_bookmark_title row each, and passes the tapped Bookmark
 * to the caller's callback. The adapter inflates rows and gives every ViewHolder the same
 * callback. On bind it passes the item at that position to bindData.
 */
package com.talnenia.connect.ui.parent.profile.bookmarks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.bookmark.Bookmark

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_bookmark_title.view.*

class BookMarkTitleAdapter(private val repositories: List<Bookmark>, private val onClick: (Bookmark) -> Unit)
    : RecyclerView.Adapter<BookMarkTitleAdapter.ViewHolder>() {

    /**
     * Inflate item layout and return ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bookmark_title, parent, false)
        return ViewHolder(view, onClick)
    }

    /**
     * Bind data to the item layout views
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Items are read straight from the list given at construction, so position must stay below
        // getItemCount, the list's size.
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
    class ViewHolder(override val containerView: View, val onClick: (Bookmark) -> Unit)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(repository: Bookmark) {
            containerView.bookmark_title.text = repository.title
            // Setting the listener on each bind keeps a recycled row tied to its current Bookmark.
            containerView.setOnClickListener { onClick.invoke(repository) }
        }
    }

}
