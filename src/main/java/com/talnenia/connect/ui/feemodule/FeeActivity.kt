/*
 * Shows fee totals and payment history loaded through FeeViewModel. onCreate starts the request
 * and observes two LiveData streams. A result fills the amount fields and the list, then swaps the
 * progress view for the content, while an error shows a message and closes the screen. onDestroy
 * disposes the pending request.
 */
package com.talnenia.connect.ui.feemodule

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvalix.talnenia.R
import com.talnenia.connect.ui.feemodule.feeadapter.FeeAdapter
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.activity_fee.*

import org.koin.android.ext.android.inject

class FeeActivity : AppCompatActivity() {

    private val feeViewModel: FeeViewModel by inject()

    private val imageHelper: ImageHelper by inject()

    private val utils: Utils by inject()

    private val toolbarHelper: ToolbarHelper by inject()

    private lateinit var mAdapter: FeeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fee)
        toolbarHelper.apply {
            setToolbarBackButton(
                this@FeeActivity,
                "Fee Details",
                false
            )
        }

        feeViewModel.apply {
            // The fetch starts before the observers attach, but LiveData hands its latest value to
            // a new observer, so an early result is not lost.
            fetchDetailOfFees()
            feeResult().observe(this@FeeActivity, Observer {
                it?.let {
                    total_amount.text = it.details.total.toString()
                    paid_amount.text = it.details.paid.toString()
                    // The due amount is derived here, so a total of 5000 and 3200 paid shows 1800.
                    due_amount.text = (it.details.total - it.details.paid).toString()
                    // A new adapter replaces the old one on every delivered result.
                    mAdapter = FeeAdapter(it.details.paymentHistory, imageHelper) {

                    }
                    fee_recycler.layoutManager =
                        LinearLayoutManager(this@FeeActivity, RecyclerView.VERTICAL, false)
                    fee_recycler.adapter = mAdapter
                    // The content stays hidden until the first result arrives, so the error path
                    // never shows it.
                    outer_layout.visibility = View.VISIBLE
                    progress.visibility = View.GONE
                }
            })

            feeError().observe(this@FeeActivity, Observer {
                it?.let {
                    utils.showMessage(it)
                    // Closing the activity after any error means no retry happens on this screen.
                    finish()
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model comes from a Koin factory, so onCleared never runs; the request is
        // disposed here.
        feeViewModel.disposeElements()
    }
}
