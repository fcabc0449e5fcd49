/*
 * Shows a fixed list of organisations as rows with name and logo, and reports a tapped row's
 * organisation to the caller. Each holder gets the click callback when created, and the item plus
 * image helper at each bind.
 */
package com.talnenia.connect.ui.organisation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.user.Organisation
import com.talnenia.connect.utils.ImageHelper
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_organisation.view.*

class OrganisationAdapter(
    private val organisations: List<Organisation>,
    private val imageHelper: ImageHelper,
    private val onClick: (Organisation) -> Unit
) : RecyclerView.Adapter<OrganisationAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return organisations.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binding again replaces the row's click listener, so a recycled holder reports the
        // organisation it now shows, not the one it first held.
        holder.bindData(organisations[position],imageHelper)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing the parent with attachToRoot false lets the row's layout params resolve against
        // it, while RecyclerView attaches the row itself.
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_organisation,
                parent,
                false
            ),
            onClick
        )
    }

    class ViewHolder(
        override val containerView: View,
        private val onClick: (Organisation) -> Unit
    ) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(repository: Organisation,imageHelper: ImageHelper) {
            containerView.coachingName.text = repository.name
            imageHelper.loadImage(containerView.logo_image, repository.logo)
            containerView.setOnClickListener {
                onClick(repository)
            }
        }
    }
}
