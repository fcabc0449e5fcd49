/*
 * Shows a list of archived quiz attempts as rows, each with a 1-based attempt number and the first
 * ten characters of its createdAt text. A row leads to analysis in two ways: the showAnalysis view
 * stores the attempt id in Prefs and starts QuizAnalysisActivity itself, while a tap anywhere else
 * on the row passes the attempt to the caller's onClick. Each ViewHolder gets its own Utils from
 * Koin for starting activities.
 */
package com.talnenia.connect.ui.parent.archive

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.archive.ArchiveAttempt
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity
import com.talnenia.connect.utils.Utils
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_archive_attempt.view.*
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class ArchiveAttemptAdapter(
        private val repositories: List<ArchiveAttempt>,
        private val context: Context,
        private val onClick: (ArchiveAttempt) -> Unit
) :
        RecyclerView.Adapter<ArchiveAttemptAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ArchiveAttemptAdapter.ViewHolder, position: Int): Unit {
        // Passes the adapter's context rather than the row view's context, so the showAnalysis
        // click starts the analysis screen from that context.
        holder.bindData(repositories[position], context)
    }

    override fun getItemCount(): Int = repositories.count()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArchiveAttemptAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. Every
        // holder receives the same onClick callback.
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_archive_attempt, parent, false), onClick)
    }

    class ViewHolder(
            override val containerView: View,
            val onClick: (ArchiveAttempt) -> Unit
    ) : RecyclerView.ViewHolder(containerView), KoinComponent, LayoutContainer{

        private val utils: Utils by inject()

        /**
         * Listeners are set again on each bind, replacing the previous ones, so a recycled row
         * always acts on the attempt it now shows.
         */
        fun bindData(repository: ArchiveAttempt, context: Context) {
            containerView.showAnalysis
                    .setOnClickListener {
                        // The analysis screen reads the attempt from "attempt_id".
                        Prefs.putString("attempt_id", repository.id)
                        utils.startNewActivity(context, null, QuizAnalysisActivity::class.java)
                    }

            // adapterPosition starts at 0, so the row at position 2 shows "3". The number reflects
            // list order, not any field of the attempt.
            containerView.attempted_count.text = (adapterPosition + 1).toString()
            // substring throws if createdAt has fewer than ten characters.
            var date = repository.createdAt
            containerView.date_of_attempt.text = date.substring(0, 10)

            // This whole-row listener and the showAnalysis listener are separate paths, and only
            // this one goes through the caller's callback.
            containerView.setOnClickListener {
                onClick(repository)
            }

        }
    }
}
