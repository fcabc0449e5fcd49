/*
 * Binds each pending follow request to a row showing the requester's avatar, name and an "Accept"
 * label. Rows come from the list the activity passes in. A tap reports only the row position
 * through the ChapterSelectListner and leaves the network call to the caller. The adapter never
 * modifies the list, so the list refreshes only when a new adapter is constructed.
 */
package com.talnenia.connect.views.follow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.follow.ItemFollowing
import com.talnenia.connect.utils.ChapterSelectListner
import de.hdodenhof.circleimageview.CircleImageView

class MyPendingRequestAdapter(val context: Context, val list: List<ItemFollowing>?, private val mListner: ChapterSelectListner): RecyclerView.Adapter<MyPendingRequestAdapter.ViewHolder>()  {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.friends_list_adapter, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty. The activity passes body.following directly.
        return list?.size ?: 0
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Fall back to a default image when the requester has no avatar
        if (list?.get(position)!!.by!!.extras!!.avatar.isNullOrBlank()) {
            Picasso.get().load("https://files.example/1553536502721.png")
                .into(holder.imgFriend)
        } else {
                Picasso.get().load(list?.get(position)!!.by!!.extras!!.avatar )
                    .into(holder.imgFriend)
        }
        holder.name.setText(list!![position].by!!.name)
        // The label is set on every bind because holders are recycled.
        holder.tvFollow.text = "Accept"
        // The position is captured at bind time. This stays accurate because the activity replaces
        // the whole adapter instead of editing the list in place.
        holder.tvFollow.setOnClickListener {
            mListner.click(position)
        }
    }

    /**
     * Looks up the row's views once per inflated layout, so binds don't search the view tree
     * again.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val imgFriend: CircleImageView = v.findViewById(R.id.imgFriend)
        val name: TextView = v.findViewById(R.id.componentName)
        val tvFollow: TextView = v.findViewById(R.id.tvFollow)
    }
}
