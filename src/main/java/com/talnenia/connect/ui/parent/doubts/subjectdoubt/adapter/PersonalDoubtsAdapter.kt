/*
 * Shows the user's own doubts in a RecyclerView using the item_doubt_personal layout, one row per
 * Doubt. The adapter creates holders that share one onClick callback. On each bind it gives the
 * holder the Doubt at that position, the view model and the image helper. The holder fills in the
 * text fields, timestamp, picture and avatar, and wires the bookmark icon to the view model's
 * bookmark call. A row tap goes back to the caller. Every bind resets image visibility, the avatar
 * and the bookmark icon, so a recycled row shows nothing from its previous Doubt.
 */
package com.talnenia.connect.ui.parent.doubts.subjectdoubt.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.data.model.doubts.Doubt
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.TimeUtility

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_doubt_personal.view.*

class PersonalDoubtsAdapter(private val doubtsList:List<Doubt>,
private val doubtsViewModel: DoubtsViewModel,private val imageHelper: ImageHelper, private val onClick: (Doubt) -> Unit):
    RecyclerView.Adapter<PersonalDoubtsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonalDoubtsAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_doubt_personal,
                parent, false), onClick)
    }

    override fun getItemCount()=doubtsList.size

    override fun onBindViewHolder(holder: PersonalDoubtsAdapter.ViewHolder, position: Int) {
        holder.bindData(doubtsList[position],doubtsViewModel,imageHelper)

    }

    // The holder keeps only the view and the click callback. The Doubt, view model and helper
    // arrive anew with each bindData call.
    class ViewHolder(override val containerView:View, private val onClick: (Doubt) -> Unit)
    : RecyclerView.ViewHolder(containerView),LayoutContainer{

         /**
          * This is read once when the holder is built, while the row still shows its inflated
          * icon. Each bind puts it back.
          */
         private val defaultBookmarkIcon = containerView.markBookmark.drawable

         fun bindData(repository: Doubt,doubtsViewModel: DoubtsViewModel,imageHelper: ImageHelper) {
             // A picture string must be non-null and longer than two characters to be loaded. For
             // example, "xy" hides the image view with GONE.
             if (repository.image !=null && repository.image.length > 2){
                 imageHelper.loadDoubtImage(containerView.doubt_image,repository.image)
                 containerView.doubt_image.visibility = View.VISIBLE
             } else {
                 containerView.doubt_image.visibility = View.GONE
             }
             containerView.doubt_title.text = repository.title
             containerView.doubt_desc.text = repository.description
             containerView.userName.text = repository.askedBy?.name
             // The creation time, converted to milliseconds, becomes the reference time for the
             // relative timestamp.
             containerView.timestamp.setReferenceTime(TimeUtility.convertTimeToMillisec(repository.created_at)!!)

             // A non-empty avatar is loaded. An empty string or null gets the default picture,
             // so a recycled holder never keeps the previous asker's image.
             if (repository.askedBy?.avatar != "" && repository.askedBy?.avatar != null)
                 Picasso.get().load(repository.askedBy?.avatar).into(containerView.userImage)
             else {
                 Picasso.get().load("https://files.example/default_avatar.png").into(containerView.userImage)
             }

             // Restoring the inflated icon here undoes a bookmarked icon left over from a Doubt
             // this holder showed earlier.
             containerView.markBookmark.setImageDrawable(defaultBookmarkIcon)
             // A tap builds a map of the doubt id, the category "doubt" and the title, then passes
             // it to the view model.
             containerView.markBookmark.setOnClickListener {
                 val hashMap = HashMap<String, String>()
                 hashMap["bookmarkId"] = repository.id!!
                 hashMap["category"] = "doubt"
                 hashMap["comments"] = repository.title!!

                 doubtsViewModel.storeBookMarkOnServer(hashMap)

                 // The bookmarked icon is set right after the request is handed off, with no check
                 // on its outcome.
                 containerView.markBookmark.setImageResource(R.drawable.ic_bookmarked)

             }
             // Setting the listener on each bind ties the tap to the current Doubt.
             containerView.setOnClickListener { onClick(repository) }


         }


}

}
