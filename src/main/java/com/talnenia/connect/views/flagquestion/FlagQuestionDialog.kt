/*
 * Shows a bottom sheet where the user flags the current quiz question with a comment and three
 * switches: subject, question and options incorrect. On submit, the listener hides the keyboard
 * and folds the text and switch states into body. It then calls callFlagQuestionsApi, which posts
 * body with the question id and type read from MainQuizActivity and the org id. The asynchronous
 * callback shows a toast and dismisses the sheet, but only while the fragment is still added.
 */
package com.talnenia.connect.views.flagquestion

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import com.alvalix.talnenia.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.flagquestion.ReqFlagQuestion
import com.talnenia.connect.model.flagquestion.RespFlagQuestion
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.quiz.MainQuizActivity
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FlagQuestionDialog : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_flag_questions, container, false)
        // activity!! throws if the fragment is detached; keeps the keyboard closed when the sheet
        // opens.
        activity!!.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        return view
    }
    private val utils: Utils by inject()
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Rebuilt on every submit and read by callFlagQuestionsApi, so it must be assigned before that
     * call.
     */
    var body=""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val textSubmit = requireView().findViewById(R.id.btSubmit) as Button
        textSubmit?.setOnClickListener {
            // context!! throws if the fragment has been detached by the time of the click.
            val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Hides the keyboard whatever its state at submit time.
            imm.hideSoftInputFromWindow(requireView().windowToken, 0)

            // With the text "typo" and only swOne on, this gives "typo  Subject is incorrect:true
            // Question is incorrect:false  Options are incorrect:false".
            body=requireView().findViewById<EditText>(R.id.etFeedback).text.toString()+"  Subject is incorrect:"+requireView().findViewById<SwitchCompat>(R.id.swOne).isChecked+"" +
                    "  Question is incorrect:"+requireView().findViewById<SwitchCompat>(R.id.swTwo).isChecked+
                    "  Options are incorrect:"+requireView().findViewById<SwitchCompat>(R.id.swThree).isChecked;

            // Runs after body is assigned, so the request carries this submit's text and switch
            // states.
            callFlagQuestionsApi();

        }

        val textclose = requireView().findViewById(R.id.imgClose) as ImageView
        textclose?.setOnClickListener {

            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog!!

        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.MATCH_PARENT
        // Both dimensions fill the parent, so the sheet's window spans the whole screen.
        dialog.window!!.setLayout(width, height)
    }
    fun callFlagQuestionsApi() {

        val token = "Bearer " + Prefs.getString("token", " ")
        val reqflag= ReqFlagQuestion()
        reqflag.comment = body
        // Read at submit time from MainQuizActivity, so the request carries whatever question it
        // currently points at.
        reqflag.flagableId = MainQuizActivity.queId
        reqflag.flagableType = MainQuizActivity.queType
        // Every request sent from here sets status to true.
        reqflag.status = true
        reqflag.orgId = utils.getOrgId()
        userService.flagQuestions(token,reqflag).enqueue(object : Callback<RespFlagQuestion> {

            override fun onFailure(call: Call<RespFlagQuestion>, throwable: Throwable) {
                // Toasting with a null context or dismissing a detached fragment would fail, hence
                // the early return.
                if (!isAdded) return
                Toast.makeText(context, "flag question unsuccessfull",Toast.LENGTH_SHORT)
                    .show()
                dismiss()
            }

            override fun onResponse(call: Call<RespFlagQuestion>, response: Response<RespFlagQuestion>) {
                if (!isAdded) return

                    // Any code other than 200 shows no toast and leaves the sheet open.
                    if(response.code()==200){
                        Toast.makeText(context, "flag question successfully",Toast.LENGTH_SHORT)
                            .show()
                        dismiss()

                }
                }
        })
    }

}
