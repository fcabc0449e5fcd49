package com.talnenia.connect.views.doubt

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls onLoadMore once when scrolling down reaches the last item, and again only after the list
 * has grown.
 */
abstract class RvScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    private var lastTotal = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val total = layoutManager.itemCount
        if (dy > 0 && total > lastTotal && layoutManager.findLastVisibleItemPosition() >= total - 1) {
            lastTotal = total
            onLoadMore(total)
        }
    }

    abstract fun onLoadMore(totalItemCount: Int)
}
