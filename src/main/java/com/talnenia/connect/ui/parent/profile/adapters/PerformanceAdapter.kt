/*
 * Shows a list of Performance records in a RecyclerView, one item_performance row each, and
 * reports row taps to the caller. The adapter inflates rows and gives every ViewHolder its click
 * callback. On each bind it hands the item at that position to bindData, which fills the subject,
 * the percentile label and the progress bar.
 */
package com.talnenia.connect.ui.parent.profile.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.user.Performance

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_performance.view.*

class PerformanceAdapter(private val repositories: List<Performance>, private val onClick: (Performance) -> Unit)
    : RecyclerView.Adapter<PerformanceAdapter.ViewHolder>() {

    /**
     * Inflate item layout and return ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_performance, parent, false)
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
    class ViewHolder(override val containerView: View, val onClick: (Performance) -> Unit)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(repository: Performance) {
            containerView.subjectName.text = repository.subject
            // Label and bar come from the same number: a percentile of 87 shows "87 Percentile"
            // and sets progress to 87.
            containerView.percentile_text.text = "${repository.percentile} Percentile"
            containerView.subject_percentile_progress.progress = repository.percentile
            // The listener is replaced on every bind, so a recycled row reports the item it now
            // shows.
            containerView.setOnClickListener { onClick.invoke(repository) }
        }
    }

}
