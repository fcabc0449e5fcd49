/*
 * Shows payment history entries in a RecyclerView, one row per list entry. onCreateViewHolder
 * inflates the row layout and hands the click callback to each ViewHolder. onBindViewHolder passes
 * the entry at the given position to bindData, which sets the mode icon, amount and date and sends
 * row clicks back to the callback.
 */
package com.talnenia.connect.ui.feemodule.feeadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.fee.PaymentHistory
import com.talnenia.connect.utils.ImageHelper

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_payment_history.view.*

class FeeAdapter(private val feeHistory: List<PaymentHistory>, private val imageHelper: ImageHelper,private val onClick: ((payment : PaymentHistory) -> Unit)): RecyclerView.Adapter<FeeAdapter.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(feeHistory[position],imageHelper);
    }

    override fun getItemCount(): Int {
        return feeHistory.size;
    }

    class ViewHolder(override val containerView: View, private val onClick: (payment : PaymentHistory) -> Unit): RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(repository: PaymentHistory,imageHelper: ImageHelper) {
            // Matching is case-sensitive; any other mode clears the icon.
            when(repository.modeOfPayment){
                "UPI" -> containerView.mode.setImageResource(R.drawable.upi);
                "Cash" ->  containerView.mode.setImageResource(R.drawable.ic_cash);
                else -> containerView.mode.setImageDrawable(null);
            }
            containerView.fee_amount.text = repository.amount.toString();
            // Only the date part (yyyy-MM-dd) of the timestamp is shown
            containerView.fee_date.text = repository.date!!.substring(0,10);


            // The listener is set again on every bind, so a recycled row reports the entry it now
            // shows rather than an earlier one.
            containerView.setOnClickListener {
                onClick(repository)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_payment_history, parent, false);
        return ViewHolder(view,onClick);

    }


}
