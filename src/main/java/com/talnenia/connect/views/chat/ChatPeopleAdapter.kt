/*
 * Lists chat contacts as cards that show each contact's name and avatar, and passes taps back to
 * the VideoClickListner given to the constructor. Each card reports its position with 0 for a
 * plain click and 1 for a long click, and the listener decides what happens next. setDialogBox
 * separately shows a two-button message dialog built on the adapter's context.
 */
package com.talnenia.connect.views.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.chat.RespChatUsers
import com.talnenia.connect.utils.VideoClickListner

import de.hdodenhof.circleimageview.CircleImageView

class ChatPeopleAdapter(
    val context: Context,
    val list: List<RespChatUsers>,
    val listner: VideoClickListner
) : RecyclerView.Adapter<ChatPeopleAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ChatPeopleAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_chat_user_layout, parent, false))
    }

    override fun getItemCount(): Int {
            return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = list[position].name
        // extras must be non-null or this throws; a null or blank avatar loads the default image
        // URL instead.
        if (!list[position].extras!!.avatar.isNullOrBlank()){
            Picasso.get().load(list[position].extras!!.avatar).into(holder.imgUser)
        }else {
            Picasso.get().load("https://cdn.example/images/default-user.png").into(holder.imgUser)
        }
        holder.chatLayout.setOnClickListener {
           // position is captured when the row is bound, so the listener receives the index the
           // row had at that time.
           listner.click(position, 0)
        }

        holder.chatLayout.setOnLongClickListener {
            listner.click(position, 1)
            // Returning true marks the long press as handled, so no plain click is delivered along
            // with it.
            true
        }
    }

/**
 * Because the dialog is not cancelable, back presses and outside taps are ignored, and one of the
 * two buttons must be pressed to close it.
 */
fun setDialogBox(content: String, button_one: String, button_two: String) {
    val builder = AlertDialog.Builder(context)
    builder.setMessage(content)
            .setCancelable(false)
            // both buttons just close the dialog
            .setPositiveButton(button_one) { dialogInterface, _ ->
                dialogInterface.cancel()
            }
            .setNegativeButton(button_two) { dialogInterface, _ ->
                dialogInterface.cancel()
            }
    val dialog = builder.create()
    dialog.show()
}

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      val imgUser = itemView.findViewById<CircleImageView>(R.id.imgChatUser)
      val name = itemView.findViewById<TextView>(R.id.tvChatUserName)
      val chatLayout = itemView.findViewById<CardView>(R.id.rlChatParentLayout)
      val tvFollow = itemView.findViewById<TextView>(R.id.tvFollow)
    }



}
