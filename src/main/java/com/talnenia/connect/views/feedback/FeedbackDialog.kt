/*
 * Shows a rating dialog where the user picks a smiley and types a comment, then posts both to the
 * server as feedback. The smiley listener stores the chosen rating in rat and reveals the submit
 * button; the submit listener, attached in onViewCreated, calls callFeedbackApi, which reads rat,
 * the comment field, the org id and two Prefs values. The request runs asynchronously, and its
 * callbacks swap contentScreen for success_screen, returning early if the view has already been
 * destroyed.
 */
package com.talnenia.connect.views.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alvalix.talnenia.R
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

class FeedbackDialog : DialogFragment() {

    /**
     * Obtained when the fragment is constructed, before any view exists; only callFeedbackApi uses
     * it.
     */
    val userService: UserService = ApiUtils.getUserService()
    private val utils: Utils by inject()
    /**
     * Stays empty until a smiley is selected; callFeedbackApi sends whatever it holds at submit
     * time.
     */
    var rat=""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_feedback_dialog, container, false)
        // activity!! throws if the fragment is not attached; keeps the keyboard closed when the
        // dialog opens.
        activity!!.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        view.findViewById<SmileRating>(R.id.smile_rating).setOnSmileySelectionListener(object: SmileRating.OnSmileySelectionListener {
            override fun onSmileySelected(smiley: Int, reselected: Boolean) {
                // Looked up in the view captured by this closure, so it works before onCreateView
                // has returned the view.
                val textSubmit = view.findViewById(R.id.btSubmit) as Button
                textSubmit.setVisibility(View.VISIBLE)
                // Map the selected smiley index to the rating sent to the server
                when (smiley) {
                    0 -> {
                        // Indices are shifted up by one, so smiley 0 sends "1" and smiley 4 sends
                        // "5".
                        rat="1"
                    }
                    1 -> {
                        rat="2"
                    }
                    2 -> {
                        rat="3"
                    }
                    3 -> {
                        rat="4"
                    }
                    4 -> {
                        rat="5"
                    }
                    else->{
                        // Any index outside 0 to 4 lands here.
                        rat="7"
                    }

                }
            }

        })
        val btClose = view.findViewById<TextView>(R.id.tvClose)
        btClose.setOnClickListener(  object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closes without sending anything; rat and the typed comment are discarded with
                // the fragment.
                dismiss()
            }
        })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView succeeds here because onCreateView has already returned the inflated view.
        val textSubmit = requireView().findViewById(R.id.btSubmit) as Button
        textSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callFeedbackApi()
            }
        })

    }

    override fun onStart() {
        super.onStart()
        // dialog!! throws if the fragment is not being shown as a dialog; the window is only laid
        // out once onStart runs.
        val dialog = dialog!!

        val width = ViewGroup.LayoutParams.MATCH_PARENT
        // A fixed height in pixels, while the width fills the parent.
        val height = 1300
        dialog.window!!.setLayout(width, height)
    }

    fun callFeedbackApi() {

        // The stored token is sent with the Bearer scheme in the authorization argument.
        val token = "Bearer " + Prefs.getString("token", " ")
        val feedback=ReqFeedback()
        feedback.orgId = utils.getOrgId()
        feedback.comment = requireView().findViewById<EditText>(R.id.etFeedback).text.toString()
        // Both values come from Prefs, and an empty string is sent when a key is absent.
        feedback.feedbackType = Prefs.getString("feedbacktype","")
        feedback.feedbackableId = Prefs.getString("feedbackid","")
        feedback.source = "mobile"
        feedback.rating = rat
        feedback.resolution = ""


        // Retrofit runs the call off the main thread and delivers the callbacks back on it, so the
        // callbacks can touch views.
        userService.postFeedback(token,feedback).enqueue(object : Callback<RespFeedback> {
            override fun onFailure(call: Call<RespFeedback>, throwable: Throwable) {
                // The dialog may be dismissed before the call returns; without this check
                // requireView would throw.
                if (view == null) return
                val contetSc = requireView().findViewById<LinearLayout>(R.id.contentScreen)
                contetSc.visibility=View.GONE
                val Successsc = requireView().findViewById<LinearLayout>(R.id.success_screen)
                Successsc.setVisibility(View.VISIBLE)

            }
            override fun onResponse(call: Call<RespFeedback>, response: Response<RespFeedback>) {
                if (view == null) return
                // Both branches perform the same screen swap, so only the content of the null
                // checks matters here.
                if(response.code()==200){
                    if (requireView().findViewById<LinearLayout>(R.id.contentScreen) != null && requireView().findViewById<LinearLayout>(R.id.success_screen) != null) {
                        val contetSc = requireView().findViewById<LinearLayout>(R.id.contentScreen)
                        contetSc.visibility=View.GONE
                        val Successsc = requireView().findViewById<LinearLayout>(R.id.success_screen)
                        Successsc.setVisibility(View.VISIBLE)
                    }
                }
                else{
                    if (requireView().findViewById<LinearLayout>(R.id.contentScreen) != null && requireView().findViewById<LinearLayout>(R.id.success_screen) != null) {
                        val contetSc = requireView().findViewById<LinearLayout>(R.id.contentScreen)
                        contetSc.visibility=View.GONE
                        val Successsc = requireView().findViewById<LinearLayout>(R.id.success_screen)
                        Successsc.setVisibility(View.VISIBLE)
                    }

                }
            }

        })
    }
}
