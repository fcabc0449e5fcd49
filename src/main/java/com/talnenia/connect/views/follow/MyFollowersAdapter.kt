/*
 * Shows FollowersItem entries in the same row layout that FriendsAdapter uses, but read-only: the
 * follow label is hidden and no click handlers are set. Each row shows the name taken from the
 * entry's nested by object, next to a default avatar loaded with Picasso.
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
import com.talnenia.connect.model.follow.FollowersItem

import de.hdodenhof.circleimageview.CircleImageView

class MyFollowersAdapter(val context: Context, val list: List<FollowersItem>) :
    RecyclerView.Adapter<MyFollowersAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val iv =
            LayoutInflater.from(context).inflate(R.layout.friends_list_adapter, parent, false)

        return ViewHolder(iv)

    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Hidden on every bind because these rows offer no follow action.
        holder.tvFollow.visibility =View.GONE

        // The name comes from the nested by object, not from the entry itself.
        holder.name.text = list[position].by!!.name

        // Followers are always shown with the default avatar
        Picasso.get().load("https://files.example/default-avatar.png")
            .into(holder.imgFriend)


    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgFriend = itemView.findViewById<CircleImageView>(R.id.imgFriend)
        val name = itemView.findViewById<TextView>(R.id.componentName)
        val tvFollow = itemView.findViewById<TextView>(R.id.tvFollow)

    }
}
