/*
 * Shows a list of Content items as rows, each with a title and a second "know more" view, and
 * reports a tap on either of them to the caller's onClick with that row's Content.
 * onCreateViewHolder inflates item_content and gives each holder the same callback. On every bind,
 * the holder looks up its views again and replaces both click listeners. That way a recycled row
 * always reports the item it currently shows.
 */
package com.talnenia.connect.ui.parent.practice.referencefragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.practice.Content

import kotlinx.android.extensions.LayoutContainer

class ContentAdapter(
    private val repositories: List<Content>,
    private val onClick: (Content) -> Unit
) : RecyclerView.Adapter<ContentAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position comes from RecyclerView within 0 until getItemCount, so it indexes repositories
        // directly without a bounds check.
        return holder.bindData(repositories[position])
    }

    override fun getItemCount(): Int {
        return repositories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_content, parent, false)
        return ViewHolder(
            inflatedView,
            onClick
        )
    }

    class ViewHolder(override val containerView: View, val onClick: (Content) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {


        /**
         * The row itself and the know_more view both invoke onClick with the same item, so the
         * caller cannot tell which one was tapped.
         */
        fun bindData(repository: Content) {
            containerView.findViewById<RegularTextView>(R.id.content_name).text = repository.title
            containerView.setOnClickListener { onClick(repository) }

            containerView.findViewById<RegularTextView>(R.id.know_more)
                .setOnClickListener { onClick(repository) }

        }
    }
}
