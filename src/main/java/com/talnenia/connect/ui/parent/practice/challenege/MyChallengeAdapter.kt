/*
 * Lists PostChallengeModel items, each with the challenger's name, an avatar and an action label.
 * The label comes from the item's type: "challenges" gives "YOUR TURN" and "completed" gives
 * "ANALYSIS". A tap on the label then reports an action code and the row position to the
 * VideoClickListner.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.practice.PostChallengeModel
import com.talnenia.connect.utils.VideoClickListner

import de.hdodenhof.circleimageview.CircleImageView

class MyChallengeAdapter (val context: Context?, val list: List<PostChallengeModel>,val mListner: VideoClickListner): RecyclerView.Adapter<MyChallengeAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view=LayoutInflater.from(context).inflate(R.layout.mychallenge_adapter,parent,false)
        return ViewHolder(view)
    }
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val tvDecide:TextView=itemView.findViewById(R.id.tvDecide)
        val tvChallengeBy:TextView=itemView.findViewById(R.id.tvChallengeby)
        val imgPer:CircleImageView=itemView.findViewById(R.id.imgPer)

    }
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        holder.tvChallengeBy.text=list[position].name
        // isNullOrBlank treats a null, empty or whitespace-only avatar alike, so each of them
        // falls to the else branch.
        if (!list[position].avatar.isNullOrBlank()){
            Picasso.get().load(list[position].avatar).into(holder.imgPer)
        }else{
            Picasso.get().load("https://files.example/1553536502721.png").into(holder.imgPer)

        }

        // type is compared by string content, so an item whose type is "completed" skips this
        // branch and is labelled ANALYSIS below.
        if (list[position].type=="challenges"){
            holder.tvDecide.text="YOUR TURN"

        }
        else if(list[position].type=="completed"){
            holder.tvDecide.text="ANALYSIS"
        }
        // The shown label decides which action is reported: 1 to play, 2 for analysis
        holder.tvDecide.setOnClickListener {
            // The label's text is read back instead of type, so the reported code follows whatever
            // this row shows when it is tapped.
            if (holder.tvDecide.text=="YOUR TURN"){
                // position is the index this holder was bound with, captured in the lambda; for
                // the third item a tap on YOUR TURN reports click(1, 2).
                mListner.click(1,position)
            }
            else if(holder.tvDecide.text=="ANALYSIS"){
                mListner.click(2,position)
            }



        }

    }


}
