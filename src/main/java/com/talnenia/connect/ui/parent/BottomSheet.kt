/*
 * Builds a menu sheet that fills its header from shared preferences and turns each row tap into
 * one listener call followed by dismissal. The listener comes from the constructor or, if none was
 * given, is resolved in onAttach, which runs before onCreateView, so it is set before any row can
 * be tapped. Labels reach the listener as plain strings, so receivers must match them exactly.
 */
package com.talnenia.connect.ui.parent

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alvalix.talnenia.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Shows the user's stored photo and name with links to the parent screens, and reports which link
 * was tapped to mListner. When the fragment manager recreates the sheet, no listener is passed in,
 * and the parent fragment or the activity is used if it is a BottomSheetClickListner.
 */
class BottomSheet(private var mListner: BottomSheetClickListner? = null) : BottomSheetDialogFragment() {


    interface BottomSheetListner {
        fun onButtonClicked(text: String)

    }


    /**
     * Inflates the sheet, fills the photo and name, and wires five rows; the returned view becomes
     * the sheet's content.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.bottomsheet_layout, container, false)
        val imgProfile = v.findViewById<CircleImageView>(R.id.imgProile)
        val tvName = v.findViewById<TextView>(R.id.tvName)
        val llDashBoard = v.findViewById<LinearLayout>(R.id.llDashboard)
        val llQuiz = v.findViewById<LinearLayout>(R.id.llQuiz)
        val llDoubts = v.findViewById<LinearLayout>(R.id.llDoubts)
        val llPractice = v.findViewById<LinearLayout>(R.id.llPractice)
        val llProfile = v.findViewById<LinearLayout>(R.id.llProfile)

        val demo_image = "https://ibb.co/CnqHHkL"
        // Picasso loads the image asynchronously into the view, using the stored userImage value
        // when present and the fixed fallback otherwise.
        Picasso.get().load(Prefs.getString("userImage", demo_image))
            .into(imgProfile)

        // Shows the text user when no name has been stored.
        tvName.text = Prefs.getString("userName", "user")

        // Each row sends its label and then dismisses; with a null listener the call is skipped
        // but the sheet still closes.
        llDashBoard.setOnClickListener(){
            mListner?.onButtonClicked("Dashboard")
            dismiss()
        }
        llQuiz.setOnClickListener(){
            mListner?.onButtonClicked("Quiz")
            dismiss()
        }
        llDoubts.setOnClickListener(){
            mListner?.onButtonClicked("Doubts")
            dismiss()
        }
        llPractice.setOnClickListener(){
            mListner?.onButtonClicked("Practice")
            dismiss()
        }
        llProfile.setOnClickListener(){
            mListner?.onButtonClicked("Profile")
            dismiss()
        }
        return v
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fills the listener only when none was passed, preferring the parent fragment over the
        // hosting activity; if neither implements the interface it stays null.
        if (mListner == null) mListner = parentFragment as? BottomSheetClickListner ?: context as? BottomSheetClickListner
    }

    /**
     * Applies the app's bottom sheet style to this dialog.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }
}
