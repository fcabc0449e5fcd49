/*
 * Shows a bottom sheet with a list of messages as one text block and a button that opens the app's
 * store listing. newInstance puts the list in the arguments Bundle under "message", and
 * onViewCreated reads it back, so the fragment must receive arguments before its view is created.
 */
package com.talnenia.connect.ui.appupdate

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.alvalix.talnenia.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSheetFragment:BottomSheetDialogFragment() {
    /**
     * Arguments are used because the Bundle is restored when the system recreates the fragment.
     */
    fun newInstance(message: ArrayList<String>): BottomSheetFragment {
        val bottomFragment = BottomSheetFragment()
        val args = Bundle()
        args.putStringArrayList("message", message)
        bottomFragment.arguments = args
        return bottomFragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bottom_sheet_normal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments!!
        val messages = bundle.getStringArrayList("message")
        var wholeText = ""
        messages?.forEach {
            // Each message is followed by a line separator, so ["A", "B"] becomes two lines with a
            // trailing break; a null list leaves the text empty.
            wholeText += "$it${System.getProperty("line.separator")}"
        }
        val textView = requireView().findViewById<View>(R.id.newFeatures) as TextView
        textView.text = wholeText
        val button = requireView().findViewById<View>(R.id.updateApp) as Button
        button.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                try {
                    // The market: link needs a store app to handle it; without one, the web URL
                    // for the same package is opened.
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context!!.packageName)))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context!!.packageName)))
                }
            }
        })

    }
}
