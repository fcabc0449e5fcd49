/*
 * Renders a chat thread as a RecyclerView list, using one of two row layouts per message.
 * getItemViewType compares each message's from field with ME and returns mine or your,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in the text and
 * avatar according to which holder class it receives. The row count and view type read newList,
 * while the bound text reads list; both start as the same list passed to the constructor.
 */
package com.talnenia.connect.views.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.chat.ChatModel

import de.hdodenhof.circleimageview.CircleImageView

class ChatAdapter(
    val context: Context,
    var list: List<ChatModel>,
    val me: String,
    val you: String,
    val avatar: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * These are the view type codes: onCreateViewHolder inflates the mine layout only for 0, so
     * any other value produces a YoursViewHolder.
     */
    var mine: Int = 0
    var your: Int = 1
    var ME: String = me
    var YOU: String = you
    var newList: List<ChatModel> = list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {


        return if (viewType == mine){
            MineViewHolder(LayoutInflater.from(context).inflate(R.layout.mine_chat_layout, parent, false))
        }else{
            YoursViewHolder(LayoutInflater.from(context).inflate(R.layout.your_chat_layout, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return newList.size
    }



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

       if (holder is MineViewHolder){
            holder.tvChatMine.text = list[position].message
           // Own rows always load the image stored under the userImage preference, or the default
           // URL when no image is stored.
           Picasso.get().load(Prefs.getString("userImage", "https://cdn.example/images/default-user.png"))
               .into(holder.userImage)
       }else if (holder is YoursViewHolder){
           holder.tvChatYour.text = list[position].message
           // Incoming rows hide the lay container every time they are bound.
           holder.lay.visibility = View.GONE

           // A blank avatar falls back to the same userImage preference that own rows use.
           if (avatar.isNotBlank()){
               Picasso.get().load(avatar).into(holder.userImage)
           }else {
               Picasso.get()
                   .load(Prefs.getString("userImage", "https://cdn.example/images/default-user.png"))
                   .into(holder.userImage)
           }

       }

    }

    class MineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvChatMine : TextView = itemView.findViewById(R.id.tvChat)
        val userImage  = itemView.findViewById<CircleImageView>(R.id.imgMyUser)
    }

   class YoursViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
       val tvChatYour : TextView = itemView.findViewById(R.id.tvChat)
       val userImage  = itemView.findViewById<CircleImageView>(R.id.imgUser)
       val lay = itemView.findViewById<LinearLayout>(R.id.llylayout)
    }


    // Messages sent by the current user use the "mine" layout
    override fun getItemViewType(position: Int): Int {
        // A null from throws here, and any sender not equal to ME is drawn with the your layout.
        return if (newList[position].from!!.equals(ME)) mine else your
    }



}
