/*
 * Lists chapters, each row showing the chapter name, a concepts button and a practice button. The
 * adapter injects Utils through Koin and hands it, along with the context and the type string, to
 * each ViewHolder when binding. Both buttons record the tapped chapter name at the head of the
 * Hawk "recently_studied" list and start a new activity with a Bundle carrying the chapter id. The
 * concepts button picks its target activity from the type, while the practice button always opens
 * PracticeActivity.
 */
package com.talnenia.connect.ui.parent.practice.fullcourse

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.analysis.Chapters
import com.talnenia.connect.ui.parent.practice.PracticeActivity
import com.talnenia.connect.ui.parent.practice.ReferenceMaterialActivity
import com.talnenia.connect.ui.parent.practice.SubtopicActivity
import com.talnenia.connect.utils.Utils

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_chapter.view.*

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class ChapterAdapter(private val repositories: List<Chapters>,private val context: Context,private val type:String) :
    RecyclerView.Adapter<ChapterAdapter.ViewHolder>(), KoinComponent {
    /**
     * Lazily injected through Koin once per adapter and shared by every row it binds.
     */
    private val utils:Utils by inject()
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The position indexes the constructor list directly, so that list must keep the same size
        // that getItemCount reports.
        viewHolder.bindData(repositories[position],utils,context,type)
    }

    override fun getItemCount() = repositories.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        // The view is not attached to the parent here, because RecyclerView adds it itself.
        val view = layoutInflater.inflate(R.layout.item_chapter, viewGroup, false)
        return ViewHolder(view)
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),LayoutContainer {

        fun bindData(chapter: Chapters,utils: Utils,context: Context,type:String) {
            containerView.chapter_name.text = chapter.name
            // Cleared on every bind so a recycled row does not keep text set earlier.
            containerView.count.text = ""
            containerView.view_concepts.setOnClickListener {
                // An exact, case-sensitive match on "Subtopic" opens ReferenceMaterialActivity
                // under key "subtopic"; any other type opens SubtopicActivity under "chapterId".
                if (type.contentEquals("Subtopic")){
                    val bundle = Bundle()
                    bundle.putString("subtopic", chapter.id)
                    utils.startNewActivity(context, bundle, ReferenceMaterialActivity::class.java)
                }else{
                    val bundle = Bundle()
                    bundle.putString("chapterId", chapter.id)
                    utils.startNewActivity(context, bundle, SubtopicActivity::class.java)
                }


                // Keeps the chapter names studied last, newest first
                val recentlyList: MutableList<String>? = Hawk.get("recently_studied")
                // With two or more entries, the old head overwrites index 1 and the new name takes
                // index 0, so the size stays the same: ["A","B"] plus tap "C" gives ["C","A"],
                // while tapping "A" leaves ["A","B"].
                if (recentlyList != null && !recentlyList.isEmpty() && recentlyList.size > 1) {
                    val oldValue = recentlyList!!.get(0)
                    if (oldValue != chapter.name) recentlyList.set(1, oldValue)
                    recentlyList.set(0, chapter.name)
                    Hawk.put("recently_studied", recentlyList)
                }else if(recentlyList != null && !recentlyList.isEmpty() && recentlyList.size == 1) {
                    val oldValue = recentlyList!!.get(0)
                    recentlyList.set(0, chapter.name)
                    if (oldValue != chapter.name) recentlyList.add(oldValue)

                    Hawk.put("recently_studied", recentlyList)
                }
                else{
                    val newValue: MutableList<String> = ArrayList()
                    newValue.add(chapter.name)
                    Hawk.put("recently_studied", newValue)
                }

            }
            containerView.practice_concepts.setOnClickListener {

                // Same recent-list update as the concepts button, but here it runs before the
                // activity starts.
                val recentlyList: MutableList<String>? = Hawk.get("recently_studied")
                if (recentlyList != null && !recentlyList.isEmpty() && recentlyList.size > 1) {
                    val oldValue = recentlyList!!.get(0)
                    if (oldValue != chapter.name) recentlyList.set(1, oldValue)
                    recentlyList.set(0, chapter.name)
                    Hawk.put("recently_studied", recentlyList)
                }else if(recentlyList != null && !recentlyList.isEmpty() && recentlyList.size == 1) {
                    val oldValue = recentlyList!!.get(0)
                    recentlyList.set(0, chapter.name)
                    if (oldValue != chapter.name) recentlyList.add(oldValue)

                    Hawk.put("recently_studied", recentlyList)
                }
                else{
                    val newValue: MutableList<String> = ArrayList()
                    newValue.add(chapter.name)
                    Hawk.put("recently_studied", newValue)
                }

                val bundle = Bundle()
                bundle.putString("practice_topic_id", chapter.id)
                // The adapter's type is forwarded unchanged, so PracticeActivity receives whatever
                // string the adapter was created with.
                bundle.putString("practice_type",type)
                utils.startNewActivity(context,bundle,
                    PracticeActivity::class.java)
            }
        }
    }
}
