/*
 * Resets the ask-doubt form after a doubt post is reported. It clears the question text and hides
 * the thumbnail and the course, subject and chapter selectors. It blanks the stored selections in
 * both Prefs and the fragment's id fields, shows a success toast, then asks the doubts view model
 * to reload the user's doubts. Every view lookup goes through requireView, so it must only fire
 * while the fragment's view exists.
 */
package com.talnenia.connect.views.doubt

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.doubts.DoubtsResponse

internal class DoubtPostedObserver<T> constructor(private val handler: NewAskDoubtFragment.DoubtPostHandler) :


    Observer<DoubtsResponse> {
    /**
     * The response is never read; its arrival alone triggers the reset.
     */
    override fun onChanged(response:DoubtsResponse) {
        handler.fragment.requireView().findViewById<EditText>(R.id.etDoubtText).text.clear()
        handler.fragment.requireView().findViewById<ImageView>(R.id.imgDoubtThumb).visibility = View.INVISIBLE
        // The image URL is reset to the literal noimage rather than an empty string, while the
        // three ask_ keys below are emptied.
        Prefs.putString("uploaded_image_url", "noimage")
        Prefs.putString("ask_chapter_name", "")
        Prefs.putString("ask_course_name", "")
        Prefs.putString("ask_subject_name", "")
        handler.fragment.requireView().findViewById<RelativeLayout>(R.id.btChapter).visibility = View.GONE
        handler.fragment.requireView().findViewById<RelativeLayout>(R.id.btSub).visibility = View.GONE

        handler.fragment.requireView().findViewById<ImageView>(R.id.imgCourse).visibility = View.GONE
        handler.fragment.requireView().findViewById<ImageView>(R.id.imgSubject).visibility = View.GONE
        handler.fragment.requireView().findViewById<ImageView>(R.id.imgChapter).visibility = View.GONE
        // Blank ids make the fragment's state agree with the cleared Prefs entries.
        handler.fragment.courseId = ""
        handler.fragment.subjectsId = ""
        handler.fragment.chapterId = ""
        Toast.makeText(handler.fragment.context, "Doubt posted successfully", Toast.LENGTH_SHORT).show()
        // The reload runs last, so the list refreshes only after the form is reset.
        handler.fragment.doubtsViewModel.fetchMyDoubts()


    }
}
