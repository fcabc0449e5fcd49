/*
 * Shows a full-screen dialog that lists up to seven feature descriptions passed in its arguments
 * under the key "featurelist". onCreateView copies that list into the list field and inflates the
 * layout. onStart then stretches the dialog window, fills one numbered row for each non-blank
 * entry and wires the close button. The field must be filled in onCreateView before onStart reads
 * it, and requireView only works once that inflated view exists.
 */
package com.talnenia.connect.views

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.alvalix.talnenia.R

class WhatsNewDialog : DialogFragment() {

    /**
     * Starts empty and is replaced from the arguments; onStart reads indexes 0 through 6, so the
     * list passed in needs at least seven entries.
     */
    var list=ArrayList<String>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The arguments bundle must be set before the dialog is shown, and the value under
        // "featurelist" is cast to a list of strings without a check.
        list= arguments!!.getSerializable("featurelist") as ArrayList<String>
        Log.i("newfeaturelist",list.toString())

        return inflater.inflate(R.layout.whatsnew_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // This is done in onStart because the dialog's window exists by then; MATCH_PARENT in both
        // directions makes the dialog fill the screen.
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Each row is tied to a fixed index, so numbering follows position rather than count: for
        // ["A", "", "C", …], rows "1." and "3." are filled, and row two keeps its layout
        // visibility.
        if (!list[0].isNullOrBlank()){
            requireView().findViewById<LinearLayout>(R.id.lOne).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCountOne).text="1."
            requireView().findViewById<TextView>(R.id.tvDescOne).text=list[0]
        }
        if (!list[1].isNullOrBlank()){
            requireView().findViewById<LinearLayout>(R.id.lTwo).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCountTwo).text="2."
            requireView().findViewById<TextView>(R.id.tvDescTwo).text=list[1]
        }
        if (!list[2].isNullOrBlank()){
            requireView().findViewById<LinearLayout>(R.id.lThree).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCountThree).text="3."
            requireView().findViewById<TextView>(R.id.tvDescThree).text=list[2]
        }
        if (!list[3].isNullOrBlank()){
            requireView().findViewById<LinearLayout>(R.id.lFour).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCountFour).text="4."
            requireView().findViewById<TextView>(R.id.tvDescFour).text=list[3]
        }
        if (!list[4].isNullOrBlank()){
            requireView().findViewById<LinearLayout>(R.id.lFive).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCountFive).text="5."
            requireView().findViewById<TextView>(R.id.tvDescFive).text=list[4]
        }
        if (!list[5].isNullOrBlank()){
            requireView().findViewById<LinearLayout>(R.id.lSix).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCountSix).text="6."
            requireView().findViewById<TextView>(R.id.tvDescSix).text=list[5]
        }
        if (!list[6].isNullOrBlank()){
            requireView().findViewById<LinearLayout>(R.id.lSeven).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCountSeven).text="7."
            requireView().findViewById<TextView>(R.id.tvDescSeven).text=list[6]
        }
        // Closing goes only through this view, which is a RelativeLayout used as a button.
        requireView().findViewById<RelativeLayout>(R.id.btClose).setOnClickListener {
            dismiss()
        }
    }
}
