/*
 * Binds each entry of respSubTopic.subTopics to a row showing its name, a one-character bubble and
 * three action buttons. Every button first posts LoadingSubTopicPraticeEvent so the hosting screen
 * can show its spinner, then navigates. Practice goes through the ChapterSelectListner callback,
 * concepts opens ReferenceMaterialActivity directly, and challenge passes the subtopic id and type
 * through Prefs before opening ChallengeCreatorActivity.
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
import com.talnenia.connect.model.practice.subtopic.RespSubTopic
import com.talnenia.connect.ui.parent.practice.challenege.ChallengeCreatorActivity
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.LoadingSubTopicPraticeEvent

import org.greenrobot.eventbus.EventBus

class PracticeSubTopicAdapter(
    val context: Context?,
    val respSubTopic: RespSubTopic,
    val utils: Utils,
    private val mListner:ChapterSelectListner
) : RecyclerView.Adapter<PracticeSubTopicAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvsubtopicbubble: TextView = itemView.findViewById(R.id.subtopic_bubble)
        val btPacticeSubtopic: ImageView = itemView.findViewById(R.id.btPracticeSubtopic)
        val btSubTopicViewConcepts: ImageView = itemView.findViewById(R.id.btSubtopicViewConcept)
        val btChallenege: ImageView = itemView.findViewById(R.id.btChallenge)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.adapter_practice_subtopic, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {

        // The list is read through respSubTopic on every call, and the non-null assertion throws
        // if subTopics is null.
        return respSubTopic.subTopics!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = respSubTopic.subTopics!!.get(position)!!.name
        // The bubble shows the first character of the name, e.g. "Algebra" gives "A"; an empty
        // name gives an empty bubble, and a null name throws.
        holder.tvsubtopicbubble.text = respSubTopic.subTopics!!.get(position)!!.name!!.take(1)
        // Each listener captures the position passed at bind time and uses it to look up the
        // subtopic when clicked.
        holder.btPacticeSubtopic.setOnClickListener {
            EventBus.getDefault().post(LoadingSubTopicPraticeEvent())
            mListner.click(position)
        }

        holder.btSubTopicViewConcepts.setOnClickListener {
            EventBus.getDefault().post(LoadingSubTopicPraticeEvent())
            // The subtopic id goes to the reference screen as an intent extra under "subtopic".
            var bundle = Bundle().apply {
                putString("subtopic", respSubTopic.subTopics!!.get(position)!!._id)
            }
            // When context is null, the event has already been posted but no screen opens.
            if (context != null) {
                utils.startNewActivity(context, bundle, ReferenceMaterialActivity::class.java)
            }
        }

        holder.btChallenege.setOnClickListener{
            EventBus.getDefault().post(LoadingSubTopicPraticeEvent())
            // Unlike the other buttons, the challenge button passes its data through Prefs rather
            // than intent extras, so later Prefs writes under these keys replace these values.
            Prefs.putString("chapter_id",respSubTopic.subTopics!!.get(position)!!._id)
            Prefs.putString("chtype","Subtopic")

            val intent = Intent(context, ChallengeCreatorActivity::class.java)
            // A null context makes this assertion throw after the Prefs values have already been
            // written.
            context!!.startActivity(intent)

        }

    }
}
