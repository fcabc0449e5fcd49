/*
 * Shows a list of strings as chat bubbles in a RecyclerView, with one of two row layouts picked by
 * position. getItemViewType marks positions 0, 2 and 4 as ME and every other position as YOU.
 * onCreateViewHolder inflates the mine or your layout for that type, and onBindViewHolder copies
 * the string at that position into the holder's text view. Rows are read from newList, which
 * starts as the constructor list and is replaced by updateList.
 */
package com.talnenia.connect.views.complain

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.utils.ChapterSelectListner

import de.hdodenhof.circleimageview.CircleImageView

class ComplainAdapter(val context: Context, var list: List<String>, private val mListner:ChapterSelectListner) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder; the two
     * values only need to differ.
     */
    var ME: Int = 101
    var YOU: Int = 102
    var newList = list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ME) {
            MineViewHolder(LayoutInflater.from(context).inflate(R.layout.mine_chat_layout, parent, false))
        } else {
            YoursViewHolder(LayoutInflater.from(context).inflate(R.layout.your_chat_layout, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return newList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder class follows the view type, so position 1 gets a YoursViewHolder with its
        // user image hidden, while position 2 gets a MineViewHolder.
        if(holder is MineViewHolder){
            holder.tvChatMine.text = newList[position]
        holder.lay.visibility  = View.GONE

        }  else if(holder is YoursViewHolder){
            holder.imgUser.visibility  = View.GONE
            holder.tvChatYour.text = newList[position]
            holder.lay.visibility  = View.GONE
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A list of six strings gives ME, YOU, ME, YOU, ME, YOU; position 3 and anything from 5 on
        // fall to YOU.
        return if(position==2 || position==0 || position==4){
            ME
        } else{
            YOU
        }
    }

    class MineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvChatMine:TextView = itemView.findViewById(R.id.tvChat)
        val imguser:CircleImageView = itemView.findViewById(R.id.imgMyUser)
        val lay:LinearLayout = itemView.findViewById(R.id.llmLayout)


    }

    class YoursViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvChatYour:TextView = itemView.findViewById(R.id.tvChat)
        val imgUser:CircleImageView = itemView.findViewById(R.id.imgUser)
        val lay:LinearLayout = itemView.findViewById(R.id.llylayout)
    }



    /**
     * Swaps the list that getItemCount and onBindViewHolder read; the constructor's list property
     * keeps its old value.
     */
    fun updateList(mlist: List<String>) {
        this.newList = mlist

    }
}
