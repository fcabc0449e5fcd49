/*
 * Renders each subscription package as a row showing its title, its amount followed by "/-", and
 * its validity in days. The adapter does not act on a purchase itself. Tapping a row's buy label
 * passes that row's position to the ChapterSelectListner supplied by the caller, and the caller
 * maps the position back into the list it supplied.
 */
package com.talnenia.connect.views.payment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.model.payment.RespSubscriptionPkg
import com.talnenia.connect.utils.ChapterSelectListner

class SubscriptionPackageAdapter(
    val context: Context,
    val list: List<RespSubscriptionPkg>,
    private val mListner: ChapterSelectListner
) : RecyclerView.Adapter<SubscriptionPackageAdapter.ViewHolder>() {


    /**
     * Looks up each row view once when the holder is created, so binding only sets text and the
     * click handler.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.pkgTitle)
        val tvAmount: TextView = itemView.findViewById(R.id.pkgAmount)
        val tvDuration: TextView = itemView.findViewById(R.id.pkgValidity)
        val pkgCard: RelativeLayout = itemView.findViewById(R.id.pkgCard)
        val pkgBuy: TextView = itemView.findViewById(R.id.pkgBuy)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view =
            LayoutInflater.from(context).inflate(R.layout.subscription_package_adapter, parent, false)
        return ViewHolder(view)

    }

    override fun getItemCount(): Int {

        return list.size

    }


    /**
     * For example, amount 499 with validity 30 is shown as "499 /-" and "30 days".
     */
    override fun onBindViewHolder(holder: SubscriptionPackageAdapter.ViewHolder, position: Int) {

        holder.tvTitle.text = list.get(position).title

        holder.tvAmount.text = "${list.get(position).amount} /-"
        holder.tvDuration.text = "${list.get(position).validity} days"



        // Captures the position given at this bind. The click reports the row as it was when
        // bound.
        holder.pkgBuy.setOnClickListener {

            mListner.click(position)

        }

    }

}
