/*
 * Binds each Solution in the list to a reply row showing the answerer's avatar and name, an
 * optional attached image and optional reply text. A blank image URL removes the image view from
 * the layout. Blank reply text only hides the text view, so the text keeps its space. Tapping a
 * shown image opens BigImageActivity with the URL under the "imgurl" extra. The list is read by
 * position at bind time and again at click time, so it must stay in step with what the adapter was
 * last notified about.
 */
package com.talnenia.connect.views.doubt

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.data.model.doubts.Solution
import com.talnenia.connect.ui.parent.doubts.answerdoubt.BigImageActivity
import de.hdodenhof.circleimageview.CircleImageView

class DoubtsReplyAdapter(val context: Context, val list: List<Solution>) :
    RecyclerView.Adapter<DoubtsReplyAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.adapter_doubts_reply, parent, false)
        return ViewHolder(v)

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Fall back to a default avatar when the answerer has none
        if (list[position].answeredBy.avatar.isNullOrBlank()) {
            Picasso.get()
                .load("https://static.example/1553536502721.png")
                .into(holder.imgUser)
        } else {
            Picasso.get()
                .load(list[position].answeredBy.avatar)
                .into(holder.imgUser)
        }
        holder.tvUserName.text = list[position].answeredBy.name
        // A blank image URL sets GONE; otherwise VISIBLE is set again before loading, so a
        // recycled holder that last hid its image shows it again.
        if (list[position].image.isNullOrBlank()) {
            holder.imgDoubt.visibility = View.GONE
        } else {
            holder.imgDoubt.visibility = View.VISIBLE
            Picasso.get().load(list[position].image).into(holder.imgDoubt)
        }
        if (list[position].solution.isNullOrBlank()) {
            // INVISIBLE keeps the row's height stable, and the old text is not cleared, so a
            // recycled row keeps its previous text, only hidden.
            holder.tvReplyDecs.visibility = View.INVISIBLE
        } else {
            holder.tvReplyDecs.visibility = View.VISIBLE
            holder.tvReplyDecs.text = list[position].solution
        }

        // The listener captures the bind-time position, and the click checks visibility and the
        // image URL again, so a hidden or blank image starts nothing.
        holder.imgDoubt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (holder.imgDoubt.visibility == View.VISIBLE) {
                    val urls = ArrayList<String>()
                    if (!list[position].image.isNullOrBlank()) {
                        val imageUrl: String = list[position].image!!
                        urls.add(imageUrl)
                        val intent = Intent(context, BigImageActivity::class.java)
                        // The URL is passed as a plain string extra keyed "imgurl".
                        intent.putExtra("imgurl", list[position].image)
                        context.startActivity(intent)
                    }
                }
            }
        })
    }

    /**
     * Looks up the four row views once per holder so that every later bind reuses them instead of
     * searching the view tree.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgUser: CircleImageView = itemView.findViewById(R.id.imgUser)
        val tvUserName: TextView = itemView.findViewById(R.id.tvUserName)
        val imgDoubt: ImageView = itemView.findViewById(R.id.imgDoubt)
        val tvReplyDecs: TextView = itemView.findViewById(R.id.tvReplyDesc)

    }
}
