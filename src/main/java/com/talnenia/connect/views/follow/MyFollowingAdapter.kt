/*
 * Fills each row of friends_list_adapter with one FollowingItem: the name from to.name and the
 * avatar from to.extras.avatar, loaded through Picasso. The follow button is always hidden. The
 * row count equals the list size, including null entries.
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
import com.talnenia.connect.model.follow.FollowingItem
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The list type allows null items, but binding force-unwraps the item, to and extras. A null at
 * any of these levels throws for that row.
 */
class MyFollowingAdapter(val context: Context,val list:List<FollowingItem?>) :RecyclerView.Adapter<MyFollowingAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself while still
        // using the parent's layout params.
        var view=  LayoutInflater.from(context).inflate(R.layout.friends_list_adapter,parent,false)
        return  ViewHolder(view)
    }

    override fun getItemCount(): Int {
return list.size    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text=list[position]!!.to!!.name
        // A null or empty avatar both take the default image branch.
        if(!list[position]!!.to!!.extras!!.avatar.isNullOrEmpty()){
            Picasso.get().load(list[position]!!.to!!.extras!!.avatar).into(holder.imgFriend)
        }else{
            // Default avatar when the user has none
            Picasso.get().load("https://cdn.example/1553536502721.png").into(holder.imgFriend)
        }

        // Set on every bind, so a recycled row never shows the follow button.
        holder.tvFollow.visibility=View.GONE
    }

    class ViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView) {
        val name  =itemView.findViewById<TextView>(R.id.componentName)
        val tvFollow:TextView=itemView.findViewById(R.id.tvFollow)
        val imgFriend:CircleImageView=itemView.findViewById(R.id.imgFriend)

    }
}
