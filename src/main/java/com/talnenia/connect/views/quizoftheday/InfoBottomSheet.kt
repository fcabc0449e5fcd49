/*
 * A bottom sheet that shows four strings (course, subject, chapter and subtopic) taken from its
 * arguments Bundle. onCreateView inflates the layout, and onViewCreated then fills the text views,
 * so the arguments must be set before the sheet is shown.
 */
package com.talnenia.connect.views.quizoftheday

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alvalix.talnenia.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class InfoBottomSheet: BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // arguments!! throws if the fragment has no arguments Bundle. A missing key yields null,
        // and the TextView then shows empty text.
        requireView().findViewById<TextView>(R.id.tvCourse).text = arguments!!.getString("course")
        requireView().findViewById<TextView>(R.id.tvSubject).text = arguments!!.getString("subject")
        requireView().findViewById<TextView>(R.id.tvChapter).text = arguments!!.getString("chapter")
        requireView().findViewById<TextView>(R.id.tvSubtopic).text = arguments!!.getString("subtopic")
    }

}
