/*
 * Shows doubts in a RecyclerView, one item_doubt row per Doubt. The adapter inflates rows, and on
 * each bind it passes the holder the Doubt at that position together with the shared view model
 * and image helper. The holder fills in the title, description, asker name, relative timestamp,
 * optional picture and avatar, and sets up two clicks. The bookmark icon sends a bookmark request
 * through the view model and then shows the bookmarked icon. A tap on the row hands the Doubt to
 * onClick. Holders are recycled, so each bind resets image visibility, the avatar and the bookmark
 * icon.
 */
package com.talnenia.connect.ui.parent.doubts.subjectdoubt.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.data.model.doubts.Doubt
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.TimeUtility

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_doubt.view.*

class DoubtsAdapter(private val doubtsList: List<Doubt>,private val doubtViewModel:DoubtsViewModel, private val imageHelper: ImageHelper, private val onClick: (Doubt) -> Unit) :
    RecyclerView.Adapter<DoubtsAdapter.ViewHolder>() {


    // Each holder gets the onClick lambda when it is created, so every row reports taps through
    // the same callback.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoubtsAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_doubt, parent, false),onClick
        )
    }

    override fun getItemCount() = doubtsList.size

    override fun onBindViewHolder(holder: DoubtsAdapter.ViewHolder, position: Int) {
        holder.bindData(doubtsList[position],doubtViewModel,imageHelper)
    }

    class ViewHolder(
        override val containerView: View, private val onClick: (Doubt) -> Unit
    ) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        // The icon the layout inflates with, restored on every bind.
        private val defaultBookmarkIcon = containerView.markBookmark_one.drawable

        fun bindData(
            repository: Doubt,
            doubtViewModel: DoubtsViewModel,
            imageHelper: ImageHelper
        ) {
            // The picture shows only for a non-null string longer than two characters. For
            // example, null or "ab" hides the view with GONE, so the row takes no space for it.
            if (repository.image !=null && repository.image.length > 2){
                imageHelper.loadDoubtImage(containerView.doubt_image,repository.image)
                containerView.doubt_image.visibility = View.VISIBLE
            } else {
                containerView.doubt_image.visibility = View.GONE
            }
            containerView.doubt_title.text=repository.title
            containerView.doubt_desc.text=repository.description
            containerView.userName.text = repository.askedBy?.name
            // The creation time is converted to milliseconds and set as the reference point the
            // timestamp view counts from.
            containerView.timestamp.setReferenceTime(TimeUtility.convertTimeToMillisec( repository.created_at)!!)

            // When the avatar is null or empty, the default picture is loaded instead. A reused
            // row therefore never shows the avatar of an earlier asker.
            if (repository.askedBy?.avatar != "" && repository.askedBy?.avatar != null) {
                Picasso.get().load(repository.askedBy?.avatar).into(containerView.userImage)
            } else {
                Picasso.get()
                    .load("https://files.example/default_avatar.png")
                    .into(containerView.userImage)
            }
            // The icon is reset before the listener is attached, because a reused row may still
            // show the bookmarked icon from an earlier Doubt.
            containerView.markBookmark_one.setImageDrawable(defaultBookmarkIcon)
            // The request map holds the doubt id, the fixed category "doubt", and the title as
            // comments. The icon changes as soon as the call returns, without waiting for any
            // server result.
            containerView.markBookmark_one.setOnClickListener {
                val hashMap = HashMap<String,String>()
                hashMap["bookmarkId"] = repository.id!!
                hashMap["category"] = "doubt"
                hashMap["comments"] = repository.title!!
                doubtViewModel.storeBookMarkOnServer(hashMap)
                containerView.markBookmark_one.setImageResource(R.drawable.ic_bookmarked)
            }

            // The listener is replaced on every bind, so it captures the Doubt now shown and not
            // the one this holder showed before.
            containerView.setOnClickListener {
                onClick(repository)
            }

        }
    }
}
