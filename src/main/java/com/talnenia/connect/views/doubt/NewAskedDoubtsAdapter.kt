/*
 * Shows a list of Doubt items in a RecyclerView, one row per item, built from the
 * adapter_new_ask_doubts layout. onCreateViewHolder inflates a row, ViewHolder looks up its child
 * views once, and onBindViewHolder fills them from list[position]. In both bind branches the image
 * layout is shown with the asker's avatar and name, and the doubt picture appears only when the
 * item has one. Tapping the row starts DoubtsReplyActivity with the doubt id.
 */
package com.talnenia.connect.views.doubt

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.github.curioustechizen.ago.RelativeTimeTextView
import com.squareup.picasso.Picasso
import com.talnenia.connect.data.model.doubts.Doubt
import com.talnenia.connect.utils.TimeUtility

import de.hdodenhof.circleimageview.CircleImageView

/**
 * The context is used both to inflate rows and to start the reply activity, so it should be an
 * Activity because no new-task flag is set on the Intent.
 */
class NewAskedDoubtsAdapter(val context: Context, val list: List<Doubt>) :
    RecyclerView.Adapter<NewAskedDoubtsAdapter.ViewHolder>() {

    /**
     * Child views are looked up once per holder, so rebinding a recycled row does not search its
     * view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val doubtTextLayout =
            itemView.findViewById<LinearLayout>(R.id.doubtTextLayout)
        val imgUserImageOne =
            itemView.findViewById<CircleImageView>(R.id.imgUserImageOne)
        val tvUserNameOne = itemView.findViewById<TextView>(R.id.tvUserNameOne)
        val tvQueAskedOne = itemView.findViewById<TextView>(R.id.tvQueAskedOne)
        val doubtsImgLayout =
            itemView.findViewById<LinearLayout>(R.id.doubtsImgLayout)
        val imgUserImageTwo =
            itemView.findViewById<CircleImageView>(R.id.imgUserImageTwo)
        val tvUserNameTwo = itemView.findViewById<TextView>(R.id.tvUserNameTwo)
        val imgDoubt = itemView.findViewById<ImageView>(R.id.imgDoubt)
        val tvQueAskedTwo = itemView.findViewById<TextView>(R.id.tvQueAskedTwo)
        val tvReplyCount = itemView.findViewById<TextView>(R.id.tvReplyCount)
        val timestamp = itemView.findViewById<RelativeTimeTextView>(R.id.timestamp)
        val tvSubject = itemView.findViewById<TextView>(R.id.tvSubject)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row to its parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.adapter_new_ask_doubts, parent, false)

        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // A null or blank image picks the text-only path, and imgDoubt is set GONE so that a
        // recycled row that last showed a picture does not keep it.
        if (list[position].image.isNullOrBlank()) {
            holder.doubtsImgLayout.setVisibility(View.VISIBLE);
            if (!list[position].askedBy.avatar.isNullOrEmpty()) {
                Picasso.get().load(list[position].askedBy.avatar)
                    .into(holder.imgUserImageTwo);
            } else {
                // Fallback avatar when the user has none
                Picasso.get()
                    .load("https://files.example/default_avatar.png")
                    .into(holder.imgUserImageTwo)
            }
            holder.tvUserNameTwo.text = list[position].askedBy.name;
            holder.imgDoubt.setVisibility(View.GONE);
            // Hiding the text when the description is blank stops a recycled row from keeping a
            // previous item's question.
            if (!list[position].description.isNullOrBlank()) {
                holder.tvQueAskedTwo.setVisibility(View.VISIBLE);
                holder.tvQueAskedTwo.text = list[position].description;
            } else {
                holder.tvQueAskedTwo.setVisibility(View.GONE);
            }
        } else {
            holder.doubtsImgLayout.setVisibility(View.VISIBLE);
            if (!list[position].askedBy.avatar.isNullOrEmpty()) {
                Picasso.get().load(list[position].askedBy.avatar)
                    .into(holder.imgUserImageTwo);
            } else {
                // Fallback avatar when the user has none
                Picasso.get()
                    .load("https://files.example/default_avatar.png")
                    .into(holder.imgUserImageTwo)
            }
            holder.tvUserNameTwo.text = list[position].askedBy.name;

            // imgDoubt is made visible again here because the other branch may have set it GONE on
            // this recycled row.
            if (!list[position].image.isNullOrBlank()) {
                holder.imgDoubt.setVisibility(View.VISIBLE);
                Picasso.get().load(list[position].image).into(holder.imgDoubt)
            }
            if (!list[position].description.isNullOrBlank()) {
                holder.tvQueAskedTwo.setVisibility(View.VISIBLE);
                holder.tvQueAskedTwo.text = list[position].description;
            } else {
                holder.tvQueAskedTwo.setVisibility(View.GONE);
            }
        }
        // INVISIBLE keeps the subject's space in the layout, unlike GONE. Only null hides it, so
        // an empty subject is shown as empty text.
        if (list[position].subject == null) {
            holder.tvSubject.setVisibility(View.INVISIBLE)
        } else {
            holder.tvSubject.setVisibility(View.VISIBLE)
            holder.tvSubject.setText(list[position].subject)
        }
        // Both layouts build the same Intent, carrying the doubt id under the key "VENUE_NAME".
        // The lambda captures the position from bind time, so a click reads that index of list.
        holder.doubtTextLayout.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("VENUE_NAME", list[position].id)
            val intent = Intent(context, DoubtsReplyActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
        holder.doubtsImgLayout.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("VENUE_NAME", list[position].id)
            val intent = Intent(context, DoubtsReplyActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        // A loaded solutions list takes priority over the stored total. With 3 solutions the text
        // is "3 answered", and with null solutions and totalSolutions 5 it is "5 answered " with a
        // trailing space.
        if (list[position].solutions != null) {
            holder.tvReplyCount.setText(
                list[position].solutions.size.toString() + " answered"
            )
        } else {
            holder.tvReplyCount.setText(list[position].totalSolutions.toString() + " answered ")
        }

        // created_at is turned into epoch milliseconds by TimeUtility, and RelativeTimeTextView
        // displays that moment relative to the current time.
        holder.timestamp.setReferenceTime(TimeUtility.convertTimeToMillisec(list[position].created_at))

    }

}
