/*
 * A RecyclerView adapter that shows a list of Batche items as cards and highlights every card
 * whose name equals the selected name held in batchName. onBindViewHolder compares each item's
 * name with batchName and picks either the accent styling or the white styling. A tap on a card
 * passes that item to onClick. Each update method stores the chosen item's name and id under its
 * own pair of Prefs keys, makes it the new selection and redraws every row.
 */
package com.talnenia.connect.ui.parent.dashboard

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_batches.view.*

class BatchAdapter(
    private val repositories: List<Batche>,
    private val context: Context,
    private var batchName: String,
    private val onClick: (Batche) -> Unit
) : RecyclerView.Adapter<BatchAdapter.ViewHolder>() {

    // The holder keeps the click callback so that each bind can attach a listener that passes the
    // item just bound.
    class ViewHolder(override val containerView: View, val onClick: (Batche) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(context: Context, repository: Batche) {
            // An empty name is shown as "Batch 1". The highlight check in onBindViewHolder still
            // uses the raw empty name, so such a row is highlighted only when batchName is also
            // empty.
            if (repository.name.isNotEmpty()) {
                containerView.batch_name.text = repository.name
            } else containerView.batch_name.text = "Batch 1"
            // Both styling helpers set the text colour and the card background. Recycled views may
            // still carry the accent colours from a row that was highlighted before, and this
            // resets them.
            changeLayoutWhite(context, containerView.batch_name, containerView.mainBackground)
            containerView.setOnClickListener { onClick(repository) }

        }

        fun bindDataWithColor(repository: Batche, context: Context) {
            if (repository.name.isNotEmpty()) {
                containerView.batch_name.text = repository.name
            } else containerView.batch_name.text = "Batch 1"
            changeLayout(context, containerView.batch_name, containerView.mainBackground)
            containerView.setOnClickListener { onClick(repository) }
        }

        private fun changeLayout(context: Context, batchName: TextView, cardView: CardView) {
            batchName.setTextColor(Color.WHITE)
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentDarkThem))
        }

        private fun changeLayoutWhite(context: Context, batchName: TextView, cardView: CardView) {
            batchName.setTextColor(ContextCompat.getColor(context, R.color.textColor))
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_batches, parent, false)
        return ViewHolder(view, onClick)
    }

    /**
     * Bind data to view
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // contentEquals is an exact, case-sensitive match. With batchName "Batch A", the row
        // "Batch A" is highlighted but "batch a" is not. If two items share the selected name,
        // both are highlighted.
        if (repositories[position].name.contentEquals(batchName))
            holder.bindDataWithColor(repositories[position], context)
        else
            holder.bindData(context, repositories[position])
    }

    override fun getItemCount(): Int {
        return repositories.size
    }

    // Stores the selection under the current_batch keys, so the name and id are available beyond
    // this adapter.
    fun update(batchName: Batche) {
        Prefs.putString("current_batch", batchName.name)
        Prefs.putString("current_batch_id", batchName.id)
        this.batchName = batchName.name
        // Every row is rebound because the adapter does not track which positions held the old and
        // new highlight.
        notifyDataSetChanged()
    }

    fun updateLectureBatch(batchName: Batche) {
        Prefs.putString("current_lecture_batch", batchName.name)
        Prefs.putString("current_lecture_batch_id", batchName.id)
        this.batchName = batchName.name
        notifyDataSetChanged()

    }

    fun updateDoubtsCourse(batchName: Batche) {
        Prefs.putString("doubt_course_name", batchName.name)
        Prefs.putString("doubt_course_id", batchName.id)
        this.batchName = batchName.name
        notifyDataSetChanged()

    }
    fun updateAskCourse(batchName: Batche) {
        Prefs.putString("ask_course_name", batchName.name)
        Prefs.putString("ask_course_id", batchName.id)
        this.batchName = batchName.name
        notifyDataSetChanged()

    }

    fun updateAskSubject(batchName: Batche) {
        Prefs.putString("ask_subject_name", batchName.name)
        Prefs.putString("ask_subject_id", batchName.id)
        this.batchName = batchName.name
        notifyDataSetChanged()

    }
    fun updateAskChapter(batchName: Batche) {
        Prefs.putString("ask_chapter_name", batchName.name)
        Prefs.putString("ask_chapter_id", batchName.id)
        this.batchName = batchName.name
        notifyDataSetChanged()

    }
    // Same flow as update, but the selection is saved under the doubt filter keys.
    fun sortDoubt(batchName: Batche) {
        Prefs.putString("doubtfiltername", batchName.name)
        Prefs.putString("doubtfilterid", batchName.id)
        this.batchName = batchName.name
        notifyDataSetChanged()
    }
}
