/*
 * Lists an organisation's batches as cards, and a tap saves the chosen batch id and the
 * organisation id in Prefs, then opens RegisterUserDetailsActivity. Row count, row text and the
 * tapped batch all come from resp.batches at the moment they are needed, so the response object is
 * the adapter's only data source.
 */
package com.talnenia.connect.views.selfonboarding

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.BoldTextView
import com.talnenia.connect.model.selfonboarding.RespOrgBatches

class OrgBatchesAdapter(
    val context : Context,
    val resp : RespOrgBatches,
    val orgId: String
) : RecyclerView.Adapter<OrgBatchesAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
       val view : View  = LayoutInflater.from(context)
            .inflate(
                R.layout.org_batches_adapter,
                parent, false
            )


        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return resp.batches!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvBatchName.text = resp.batches!![position]!!.name

        holder.cdBatches.setOnClickListener {
            val batch = resp.batches!![position]!!
            // These keys are the same ones RegisterActivity writes after a successful code check,
            // so the details screen finds the ids in one place whichever path the user took.
            Prefs.putString("register_batch", batch._id)
            Prefs.putString("register_institute", orgId)

            val intent = Intent(context, RegisterUserDetailsActivity::class.java)

            // No codes were typed on this path, so both extras are left empty while the ids travel
            // through Prefs.
            intent.putExtra("institutecode", "")
            intent.putExtra("batchcode", "")

            context.startActivity(intent)
        }
    }

    /**
     * Looks up the name text and the tappable card once per inflated row, so binding only sets
     * text and a listener.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvBatchName = itemView.findViewById<BoldTextView>(R.id.tvBatchName)
        val cdBatches = itemView.findViewById<CardView>(R.id.cdBatches)
    }



}
