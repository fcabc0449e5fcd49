/*
 * Lists batches as tappable cards and highlights the one whose name matches the adapter's current
 * batchName. Every row binds through one of two ViewHolder paths: a matching row gets white text
 * on an accent-coloured card, and any other row gets the regular text colour on a white card. Taps
 * go to the onClick lambda passed in by the caller. update stores the chosen batch's name and id
 * in Prefs, replaces batchName and redraws all rows, which moves the highlight.
 */
package com.talnenia.connect.ui.parent.quiz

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
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.user.Batche

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_batches.view.*

class QuizzesCourseAdapter(private val repositories: List<Batche>, private val context: Context, private var batchName: String, private val onClick: (Batche) -> Unit) :
    RecyclerView.Adapter<QuizzesCourseAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_batches, parent, false),
            onClick
        )
    }

    override fun getItemCount(): Int {
        return repositories.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // contentEquals compares the text exactly and is case-sensitive. If two batches share a
        // name, both are highlighted.
        if (repositories[position].name.contentEquals(batchName)) {
            holder.bindDataWithColor(repositories[position], context)
        } else {
            holder.bindData(context, repositories[position])
        }
    }

    // Prefs is written before the field changes. Other screens reading quiz_course_name and
    // quiz_course_id therefore see the same batch that is highlighted here.
    fun update(batchName: Batche) {
        Prefs.putString("quiz_course_name", batchName.name)
        Prefs.putString("quiz_course_id", batchName.id)
        this.batchName = batchName.name
        // Rebinding every row is what returns the old highlighted row to white. Without it, stale
        // colours would stay until rows were recycled.
        notifyDataSetChanged()
    }

    class ViewHolder(override val containerView: View, private val onClick: (Batche) -> Unit) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        /**
         * Both colours are set on every bind because recycled holders may still carry the
         * highlight from a previous row.
         */
        fun bindData(context: Context, repository: Batche) {
            if (repository.name.isNotEmpty()) {
                containerView.batch_name.text = repository.name
            } else {
                // A batch with an empty name shows this placeholder. It is highlighted only when
                // batchName is also empty.
                containerView.batch_name.text = "Batch 1"
            }
            changeLayoutWhite(context, containerView.batch_name, containerView.mainBackground)

            // The listener is replaced on each bind so it captures this row's batch rather than
            // one from an earlier binding.
            containerView.setOnClickListener {
                onClick(repository)
            }

        }

        fun bindDataWithColor(repository: Batche, context: Context) {
            if (repository.name.isNotEmpty()) {
                containerView.batch_name.text = repository.name
            } else {
                containerView.batch_name.text = "Batch 1"
            }

            changeLayout(context, containerView.batch_name, containerView.mainBackground)

            containerView.setOnClickListener {
                onClick(repository)
            }

        }

        private fun changeLayout(context: Context, batchName: TextView, cardView: CardView) {
            batchName.setTextColor(Color.WHITE)
            cardView.setCardBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorAccentDarkThem
                )
            )
        }

        private fun changeLayoutWhite(context: Context, batchName: TextView, cardView: CardView) {
            batchName.setTextColor(ContextCompat.getColor(context, R.color.textColor))
            cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }


    }

}
