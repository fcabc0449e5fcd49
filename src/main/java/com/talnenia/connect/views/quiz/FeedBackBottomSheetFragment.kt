/*
 * Shows a bottom sheet where the user picks a smiley rating, writes a comment and submits feedback
 * to the server. Choosing a smiley stores a rating string in rat and reveals the submit button.
 * Tapping submit builds a ReqFeedback from that rating, the comment text, the injected Utils and
 * values saved in Prefs, then posts it asynchronously through UserService, whose callback
 * dismisses the sheet or shows a toast depending on the outcome.
 */
package com.talnenia.connect.views.quiz

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.alvalix.talnenia.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.hsalf.smilerating.SmileRating
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.feedback.ReqFeedback
import com.talnenia.connect.model.feedback.RespFeedback
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedBackBottomSheetFragment() : BottomSheetDialogFragment() {
    private val utils by inject<Utils>()
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Rating sent to the server; it stays empty until a smiley is selected.
     */
    var rat = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_feed_back_bottom_sheet, container, false)
        // Uses activity!!, so the fragment must be attached when its view is created; keeps the
        // keyboard hidden when the sheet opens.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This listener only logs; the rating is taken from the smiley selection listener below.
        requireView().findViewById<SmileRating>(R.id.smile_rating)
            .setOnRatingSelectedListener(SmileRating.OnRatingSelectedListener { level, reselected ->
                Log.i("FeedBackBottomSheetFragment", "kjbkcn")
            })
        requireView().findViewById<SmileRating>(R.id.smile_rating)
            .setOnSmileySelectionListener(SmileRating.OnSmileySelectionListener { smiley, reselected ->
                requireView().findViewById<Button>(R.id.btSubmit).visibility = View.VISIBLE
                // Maps smiley index 0 to 4 onto ratings "1" to "5", so index 2 sends "3"; any
                // other index sends "7".
                when (smiley) {
                    0 -> {
                        rat = "1"
                    }
                    1 -> {
                        rat = "2"
                    }
                    2 -> {
                        rat = "3"
                    }
                    3 -> {
                        rat = "4"
                    }
                    4 -> {
                        rat = "5"
                    }
                    else -> {
                        rat = "7"
                    }
                }
            })


        requireView().findViewById<Button>(R.id.btSubmit).setOnClickListener {
            callFeedbackApi()
        }


    }


    fun callFeedbackApi() {

        // Reads the saved token from Prefs and prefixes it with "Bearer " for postFeedback.
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqFeedback = ReqFeedback()
        reqFeedback.orgId = utils.getOrgId()
        // Reads the comment at submit time through requireView, which throws if the fragment's
        // view has been destroyed.
        reqFeedback.comment = requireView().findViewById<EditText>(R.id.etFeedback).text.toString()
        // Feedback type and target id come from Prefs, so the caller must store them under these
        // keys before opening the sheet.
        reqFeedback.feedbackType = Prefs.getString("feedbacktype", "")
        reqFeedback.feedbackableId = Prefs.getString("feedbackid", "")
        reqFeedback.source = "mobile"
        reqFeedback.rating = rat
        reqFeedback.resolution = ""


        // enqueue returns at once and the callback runs later, when the fragment may already be
        // detached, which is why both branches check context before showing a toast.
        userService.postFeedback(token, reqFeedback).enqueue(object : Callback<RespFeedback> {
            override fun onResponse(
                call: Call<RespFeedback>,
                response: Response<RespFeedback>,
            ) {
                // The sheet dismisses on any HTTP response; one other than 200 tells the user the
                // feedback was not submitted. The sheet cannot be cancelled, so a refusal must not
                // keep it open.
                if (response.code() == 200) {
                    this@FeedBackBottomSheetFragment.dismiss()
                } else {
                    context?.let {
                        Toast.makeText(it, "Could not submit feedback.", Toast.LENGTH_SHORT).show()
                    }
                    this@FeedBackBottomSheetFragment.dismiss()
                }
            }

            // A network failure leaves the sheet open, tells the user and sends nothing further.
            override fun onFailure(call: Call<RespFeedback>, t: Throwable) {
                context?.let {
                    Toast.makeText(it, "Could not submit feedback. Please check your connection and try again.", Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

}
