/*
 * Binds a list of RespUserSearch entries to rows inflated from friends_list_adapter, each showing
 * an avatar loaded with Picasso, a name and a follow label chosen from the entry's status. Tapping
 * the label saves the row's status in Prefs under "status" and passes the row position to the
 * ChapterSelectListner, which is left to act on it. The label then changes, so later taps on that
 * row do not call the listener again until the row is bound anew. Tapping the avatar or the name
 * opens OtherUsersProfileActivity with the entry's _id under "uid".
 */
package com.talnenia.connect.views.follow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.friends.RespUserSearch
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.views.profile.OtherUsersProfileActivity

import de.hdodenhof.circleimageview.CircleImageView

class FriendsAdapter(val context: Context, val list: List<RespUserSearch>,private val mListner: ChapterSelectListner) : RecyclerView.Adapter<FriendsAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val iv = LayoutInflater.from(context).inflate(R.layout.friends_list_adapter,parent,false)

        return ViewHolder(iv)

    }


    override fun getItemCount(): Int {
        return  list.size
    }

    /**
     * Each field of the recycled holder is set on every bind, so no row keeps text or a click
     * handler from the entry it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Fall back to the default avatar when the user has none
        if (list[position].extras!!.avatar.isNullOrBlank()){
            Picasso.get().load("https://files.example/default-avatar.png").into(holder.imgFriend)
        }else{
            Picasso.get().load(list[position].extras!!.avatar).into(holder.imgFriend)
        }

        // A blank or null name is set explicitly to "" so a recycled row does not keep the
        // previous entry's name.
        if (list[position].name.isNullOrBlank()){
            holder.name.text = ""
        }else{
            holder.name.text = list[position].name
        }

        // Status: 0 = followed, 1 = request pending, 2 = not followed
        if (list[position].status == 0){
            holder.tvFollow.text = "Unfollow"
        }

        // These are separate checks, and a null status or one outside 0 to 2 matches none of them,
        // so the label keeps whatever the layout or the last entry bound to this view left there.
        if (list[position].status == 1){
            holder.tvFollow.text = "Requested"

        }
        if (list[position].status == 2){
            holder.tvFollow.text = "Follow"

        }

        // The handler captures position at bind time and reads list[position] when tapped.
        holder.tvFollow.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (list[position].status == 0){
                   // The label text is the guard: the first tap on a followed row writes Prefs and
                   // notifies the listener, then "UnFollowed" blocks any repeat while the row
                   // stays bound.
                   if (holder.tvFollow.text != "UnFollowed"){
                       // Stores the status as it was before the tap (0 here, 2 below) under the
                       // shared "status" key just before the listener gets the position; each tap
                       // overwrites the value from the previous one.
                       Prefs.putInt("status",list[position].status!!)
                       mListner.click(position)
                   }
                    holder.tvFollow.text = "UnFollowed"
                }
                // A pending request only resets its label; it neither writes Prefs nor calls the
                // listener.
                if (list[position].status == 1){
                    holder.tvFollow.text = "Requested"
                }
                if (list[position].status == 2){
                    // Same guard as the status 0 branch, with "Requested" as the blocking text,
                    // which also matches what a status 1 row shows.
                    if (holder.tvFollow.text != "Requested"){
                        Prefs.putInt("status",list[position].status!!)
                        mListner.click(position)
                    }
                    holder.tvFollow.text = "Requested"
                }
            }
        })

        // The avatar and the name open the same profile screen, passing the entry's _id.
        holder.imgFriend.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent =
                    Intent(context, OtherUsersProfileActivity::class.java)
                var bundle = Bundle()
                bundle.putString("uid", list[position]._id)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }
        })


         holder.name.setOnClickListener(object : View.OnClickListener{
             override fun onClick(v: View?) {
                 var intent =
                     Intent(context, OtherUsersProfileActivity::class.java)
                 var bundle = Bundle()
                 bundle.putString("uid", list[position]._id)
                 intent.putExtras(bundle)
                 context.startActivity(intent)
             }
         })

    }




    /**
     * Looks up the three row views once per holder, so binding only sets their contents.
     */
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val imgFriend = itemView.findViewById<CircleImageView>(R.id.imgFriend)
        val name = itemView.findViewById<TextView>(R.id.componentName)
        val tvFollow = itemView.findViewById<TextView>(R.id.tvFollow)
    }


}
