/*
 * Lets a user register by typing an institute code and a batch code, then checks the pair with the
 * server. On a match it stores the returned batch and organisation ids in Prefs and opens
 * RegisterUserDetailsActivity with the typed codes. The register button validates locally first,
 * putting an error on the first blank field, and only then shows the progress indicator and calls
 * callCodeCheckApi. Each outcome of that call hides the progress indicator again. The keyboard
 * action on the institute field moves focus to the batch field, and the action on the batch field
 * closes the keyboard.
 */
package com.talnenia.connect.views.selfonboarding

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.selfonboarding.ReqCodeValidity
import com.talnenia.connect.model.selfonboarding.RespCodeValidity
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import kotlinx.android.synthetic.main.activity_register.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterActivity : AppCompatActivity() {

    val userService: UserService = ApiUtils.getUserService()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        tvToolbarHeading.text = "Register User"
        btToolbarBack.setOnClickListener{super.onBackPressed()}

        // Fields are checked in order, so with both blank only the institute field gets an error;
        // institute "A1" with batch "  " flags the batch field, because whitespace-only text
        // counts as blank.
        btRegister.setOnClickListener{
           when {
               etInstituteCode.text!!.isBlank() -> {
                  etInstituteCode.error = "Institute Code is Mandatory"
               }
               etBatchCode.text!!.isBlank() -> {
                   etBatchCode.error = "Batch Code is Mandatory"
               }
               else -> {
                   progress.visibility = View.VISIBLE
                   callCodeCheckApi()
               }
           }

        }

        etInstituteCode.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true consumes the action, so the keyboard's own next or done handling
                // does not also run.
                etBatchCode.requestFocus()
                etBatchCode.isCursorVisible = true

                return true
            }
        })

        etBatchCode.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The window's root view supplies the token the input method needs in order to
                // close the keyboard.
                hideKeyboard(window.decorView.rootView)
                return true
            }
        })
    }

    fun callCodeCheckApi() {
        // The stored token is sent as a Bearer header, together with both codes exactly as typed.
        val token = "Bearer " + Prefs.getString("token", " ")
        val codeValidity = ReqCodeValidity()
        codeValidity.batchCode = etBatchCode.text.toString()
        codeValidity.orgCode = etInstituteCode.text.toString()


        userService.registerCodeVaidity(token, codeValidity).enqueue(object: Callback<List<RespCodeValidity>> {
            override fun onFailure(call: Call<List<RespCodeValidity>>, t: Throwable) {
                Log.i("failed","failed")
                progress.visibility = View.GONE
                Toast.makeText(this@RegisterActivity,"Could not check the codes, please try again",Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<List<RespCodeValidity>>,
                response: Response<List<RespCodeValidity>>
            ) {
                when(response.code()) {
                    200 -> {
                        progress.visibility = View.GONE
                        val resp: List<RespCodeValidity> = response.body()!!

                        // An empty list in a 200 reply means no institute and batch matched the
                        // codes.
                        if (resp.isEmpty()){
                            Toast.makeText(this@RegisterActivity,"Incorrect Institute code/Batch Code",Toast.LENGTH_SHORT).show()
                        }
                        else{
                            // Only the first match is used, and its ids go into the same Prefs
                            // keys that the batch list screen writes.
                            Prefs.putString("register_batch", resp[0].batchId)
                            Prefs.putString("register_institute", resp[0].orgId)

                            val intent = Intent(this@RegisterActivity, RegisterUserDetailsActivity::class.java)
                            // Unlike the batch list path, this path passes the typed codes on as
                            // extras.
                            intent.putExtra("institutecode", etInstituteCode.text.toString())
                            intent.putExtra("batchcode", etBatchCode.text.toString())

                            startActivity(intent)
                        }
                    }
                    else -> {
                        progress.visibility = View.GONE
                        Toast.makeText(this@RegisterActivity,"Could not check the codes, please try again",Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })

    }


    // hides the soft keyboard for the window of the given view
    protected fun hideKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
