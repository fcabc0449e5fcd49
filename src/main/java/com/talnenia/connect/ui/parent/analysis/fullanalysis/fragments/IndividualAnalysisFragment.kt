/*
 * Shows the detailed analysis saved in Hawk under "current_user_response" as a two-column grid,
 * and tapping an item opens HolderActivity with that item passed in a bundle. onCreateView only
 * inflates the layout. onViewCreated then reads the saved analysis, builds the adapter with a
 * click callback, and attaches a grid layout manager and the adapter to the recycler.
 */
package com.talnenia.connect.ui.parent.analysis.fullanalysis.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.talnenia.connect.data.model.analysis.DetailedAnalysis
import com.talnenia.connect.ui.parent.analysis.fragments.HolderActivity
import com.talnenia.connect.ui.parent.analysis.fullanalysis.adapters.IndividualAdapter
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.fragment_individual_analysis.view.*
import org.koin.android.ext.android.inject

class IndividualAnalysisFragment : Fragment() {
    private val utils: Utils by inject()
    private lateinit var individualAdapter: IndividualAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_individual_analysis, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The analysis must already be saved under this key before the view is created, because
        // its data list is passed straight to the adapter.
        val detailedAnalysis = Hawk.get<DetailedAnalysis>("current_user_response")

        individualAdapter = IndividualAdapter(detailedAnalysis.data) { question ->
            val bundle = Bundle()
            // The clicked question is stored under the key "que", and putSerializable requires its
            // type to be Serializable.
            bundle.putSerializable("que", question)
            // context!! assumes the fragment is still attached when the item is clicked.
            utils.startNewActivity(
                context!!,
                bundle,
                HolderActivity::class.java
            )
        }

        // A span count of 2 lays the items out two per row, filling left to right.
        requireView().individual_recycler.layoutManager = GridLayoutManager(
            context,
            2
        )
        requireView().individual_recycler.adapter = individualAdapter
    }
}
