package com.talnenia.connect.views.doubt

import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.doubts.DoubtsResponse

/**
 * Posts the doubt typed in the fragment with its chosen subject and chapter and the uploaded image
 * url, as AskDoubtActivity does. The one text box is sent as both title and description. A posted
 * doubt reaches DoubtPostedObserver, which resets the form.
 */
class PostDoubtClickListener(private val fragment: NewAskDoubtFragment) : View.OnClickListener {

    init {
        fragment.askDoubtViewModel.doubtsResult().observe(fragment.viewLifecycleOwner,
            DoubtPostedObserver<DoubtsResponse>(NewAskDoubtFragment.DoubtPostHandler(fragment)))
        fragment.askDoubtViewModel.doubtsError().observe(fragment.viewLifecycleOwner, Observer { fragment.utils.showError(it) })
    }

    override fun onClick(v: View?) {
        val etDoubt = fragment.requireView().findViewById<EditText>(R.id.etDoubtText)
        val text = etDoubt.text.toString()
        when {
            text.isBlank() -> etDoubt.error = "Doubt cannot be empty"
            fragment.subjectsId.isBlank() || fragment.chapterId.isBlank() ->
                fragment.utils.showError("Please select subject and its chapter")
            else -> {
                val map = HashMap<String, String>()
                map["title"] = text
                map["description"] = text
                map["subject"] = fragment.subjectsId
                map["chapter"] = fragment.chapterId
                map["orgId"] = fragment.utils.getOrgId()
                val image = fragment.imageUrl ?: Prefs.getString("uploaded_image_url", "")
                if (image.isNotBlank() && image != "noimage") map["image"] = image
                fragment.imageUrl = null
                fragment.askDoubtViewModel.postDoubt(map)
            }
        }
    }
}
