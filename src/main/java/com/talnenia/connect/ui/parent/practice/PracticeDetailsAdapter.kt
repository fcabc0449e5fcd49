/*
 * Binds each chapter of a RespChapter to a row showing its name, a one-letter bubble and three
 * buttons. Every button first posts LoadingPracticeEvent so the hosting activity swaps its list
 * for a spinner, then opens a screen. View concepts hands the position back through mListner, done
 * starts PracticeActivity with the chapter id in a bundle, and challenge stores the id in Prefs
 * and starts ChallengeCreatorActivity. The chapters list is read from respChapter on every call,
 * so it must stay non-null while the adapter is attached.
 */
package com.talnenia.connect.ui.parent.practice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.practice.chapter.RespChapter
import com.talnenia.connect.ui.parent.practice.challenege.ChallengeCreatorActivity
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.LoadingPracticeEvent

import org.greenrobot.eventbus.EventBus

/**
 * context may be null; the done button checks it before starting an activity, while the challenge
 * button asserts it with !!.
 */
class PracticeDetailsAdapter(val context: Context?,
                             val respChapter: RespChapter,
                             val utils: Utils,
                             private val mListner: ChapterSelectListner
) :
    RecyclerView.Adapter<PracticeDetailsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.adapter_practice_details, parent, false)
        )
    }

    /**
     * The row count equals the chapter count; a null subjectData or chapters throws here.
     */
    override fun getItemCount(): Int {
        return respChapter!!.subjectData!!.chapters!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvChapterName.text = respChapter!!.subjectData!!.chapters!![position].name
        // take(1) keeps only the first character, so "Algebra" shows "A"; an empty name leaves the
        // bubble empty and a null name throws.
        holder.subtopic_bubble.text = respChapter!!.subjectData!!.chapters!![position].name!!.take(1)

        // Each listener captures the position at bind time and uses it to index the chapters list
        // when tapped.
        holder.btViewConcepts.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                EventBus.getDefault().post(LoadingPracticeEvent())
                // The activity's listener decides what happens next, using the same position.
                mListner.click(position)

            }

        })

        holder.btDone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                EventBus.getDefault().post(LoadingPracticeEvent())
                var bundle = Bundle()
                // PracticeActivity receives the chapter id with the practice type fixed to
                // "Chapter".
                bundle.putString(
                    "practice_topic_id",
                    respChapter!!.subjectData!!.chapters!![position]._id
                )
                bundle.putString("practice_type", "Chapter")
                if (context != null) {
                    utils.startNewActivity(context, bundle, PracticeActivity::class.java)
                }

            }

        })

        holder.btChallenge.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                EventBus.getDefault().post(LoadingPracticeEvent())
                // The challenge screen receives its chapter id and type through Prefs instead of
                // intent extras.
                Prefs.putString("chapter_id",respChapter!!.subjectData!!.chapters!![position]._id)
                Prefs.putString("chtype","Chapter")
                    val intent = Intent(context, ChallengeCreatorActivity::class.java)

                context!!.startActivity(intent)


            }

        })
    }

    /**
     * Looks up the row's views once per inflated row so that binding only has to set text and
     * listeners.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvChapterName: TextView = itemView.findViewById(R.id.Doubts_1)
        val subtopic_bubble:TextView=itemView.findViewById(R.id.subtopic_bubble)
        val btViewConcepts: ImageView = itemView.findViewById(R.id.btViewConcepts)
        val btDone: ImageView = itemView.findViewById(R.id.btDone)
        val btChallenge: ImageView = itemView.findViewById(R.id.btChallenge)
    }
}
