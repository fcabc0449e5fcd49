/*
 * Supplies a RecyclerView with exactly four rows, each inflated from the dashboard upcoming
 * layout, with nothing bound into them.
 */
package com.talnenia.connect.views.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R

class DashBoardUpcomingAdapter(val context: Context): RecyclerView.Adapter<DashBoardUpcomingAdapter.ViewHolder>() {
    class ViewHolder(view: View): RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.dashboard_upcoming_layout, parent, false));
    }

    /**
     * Defers to the base adapter, which returns RecyclerView.NO_ID.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getItemCount(): Int {
        // The count depends on no data, so the list always shows four rows.
        return 4
    }

    /**
     * No data is set here, so each row shows its layout as inflated.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }
}
