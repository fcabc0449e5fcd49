/*
 * Shows each entry of respMyFollowers.following as a row with a name, an avatar and a checkbox,
 * and remembers which rows are ticked. Ticks live in checkedPositions, keyed by adapter position,
 * so a recycled view gets its own state back on bind. Each tap updates that set and then passes
 * the position to the ChapterSelectListner. Counting and binding both go through following, to and
 * extras with !!, so a null at any of those steps throws.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.follow.RespMyFollowers
import com.talnenia.connect.utils.ChapterSelectListner

import de.hdodenhof.circleimageview.CircleImageView

class ChallengeCreatorAdapter ( val context: Context, val respMyFollowers:RespMyFollowers,private val mListner: ChapterSelectListner):RecyclerView.Adapter<ChallengeCreatorAdapter.ViewHolder>(){
    /**
     * Ticks are stored as row indexes, not follower objects, so they line up with rows only while
     * following keeps its order.
     */
    private val checkedPositions = HashSet<Int>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view=LayoutInflater.from(context).inflate(R.layout.challenge_creator_adapter,parent,false)
        return ViewHolder(view)
    }
    override fun getItemCount(): Int {
    return respMyFollowers.following!!.size
    }
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val oponentName:TextView=itemView.findViewById(R.id.componentName)
        val ckBox:CheckBox=itemView.findViewById(R.id.cBox)
        val opponetImg:CircleImageView=itemView.findViewById(R.id.imgOpponent)
    }
override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.oponentName.text=respMyFollowers.following!![position]!!.to!!.name
val picasso=Picasso.get()
    // Without an avatar, a default image is shown
    if (!respMyFollowers.following!![position]!!.to!!.extras!!.avatar.isNullOrBlank()){
        picasso.load(respMyFollowers.following!![position]!!.to!!.extras!!.avatar).into(holder.opponetImg)
    }else{
        picasso.load("https://files.example/1553536502721.png").into(holder.opponetImg)
    }
    // This is set on every bind because a recycled view still carries the checkbox state of the
    // row it showed before.
    holder.ckBox.isChecked = checkedPositions.contains(position)
    holder.ckBox.setOnClickListener {
        // By the time the click fires, the checkbox has already toggled, so isChecked is the new
        // state; the listener is told only after the set is updated.
        if (holder.ckBox.isChecked) checkedPositions.add(position) else checkedPositions.remove(position)
        mListner.click(position)
    }
}
}
