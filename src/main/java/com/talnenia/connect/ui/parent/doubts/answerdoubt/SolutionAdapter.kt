/*
 * Binds a fixed list of Solution answers to item_solution rows. Each row shows the optional answer
 * image, the solution text and the answerer's name and avatar. ImageHelper does all image loading,
 * and a tap on any row hands that row's Solution to the onClick callback supplied by the owner.
 */
package com.talnenia.connect.ui.parent.doubts.answerdoubt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.doubts.Solution
import com.talnenia.connect.utils.ImageHelper
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_solution.view.*

class SolutionAdapter(private val solutionList: List<Solution>, private val imageHelper: ImageHelper, private val onClick: (Solution) -> Unit) : RecyclerView.Adapter<SolutionAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return solutionList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_solution, parent, false), onClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The shared ImageHelper is passed in at bind time, while each holder keeps only the click
        // callback it got at creation.
        holder.bindData(solutionList[position], imageHelper)
    }

    class ViewHolder(override val containerView: View, private val onClick: (Solution) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(repository: Solution, imageHelper: ImageHelper) {
            val image = repository.image
            // Clearing the drawable when there is no image stops a recycled row from still showing
            // the previous solution's picture.
            if (image != null) imageHelper.loadBannerImage(containerView.doubt_image, image) else containerView.doubt_image.setImageDrawable(null)
            containerView.doubt_desc.text = repository.solution
            containerView.userName.text = repository.answeredBy.name

            // Answerers without an avatar get a fixed default profile picture, so a recycled row
            // never keeps another user's avatar.
            if (repository.answeredBy.avatar != null) {
                imageHelper.loadProfileImage(containerView.userImage, repository.answeredBy.avatar)
            } else {
                imageHelper.loadProfileImage(containerView.userImage, "https://files.example/1553536502721.png")
            }

            containerView.setOnClickListener { onClick(repository) }
        }
    }
}
