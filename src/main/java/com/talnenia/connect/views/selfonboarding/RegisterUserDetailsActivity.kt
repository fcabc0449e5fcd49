/*
 * Collects a new user's name, mobile number, email and city, checks the first three, and forwards
 * them with the batch and institute codes from the launching intent to RegisterUserOtpActivity.
 * onCreate wires the back button, copies the codes into hidden fields and attaches a request-OTP
 * handler. That handler stops at the first failing field and shows its error there, or else shows
 * the progress bar and starts the next screen. Editor actions move focus from mobile to email to
 * city, and the city field closes the keyboard. onResume hides the progress bar again when the
 * user comes back.
 */
package com.talnenia.connect.views.selfonboarding

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alvalix.talnenia.R
import com.google.android.material.textfield.TextInputEditText
import java.util.regex.Matcher
import java.util.regex.Pattern

class RegisterUserDetailsActivity : AppCompatActivity() {

    @SuppressLint("WrongViewCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_user_details)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Register User Details"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                onBackPressed()
            }
        })
        // Codes come from the previous screen and are only passed on, so their fields stay hidden
        findViewById<TextInputEditText>(R.id.etBatchCode).setText(intent.getStringExtra("batchcode"))
        findViewById<TextInputEditText>(R.id.etInstituteCode).setText(intent.getStringExtra("institutecode"))
        findViewById<TextInputEditText>(R.id.etBatchCode).visibility = View.GONE
        findViewById<TextInputEditText>(R.id.etInstituteCode).visibility = View.GONE
        findViewById<Button>(R.id.btRequestOtp).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // isBlank catches empty and whitespace-only text, and the first-character test
                // also rejects a leading space: " Ann" passes isBlank but fails here. Indexing [0]
                // cannot go out of range because the isBlank check short-circuits on empty text.
                if(findViewById<TextInputEditText>(R.id.etName).text!!.isBlank() || "${findViewById<TextInputEditText>(R.id.etName).text}"[0]==' ' )
                {
                    findViewById<TextInputEditText>(R.id.etName).error = "Name is Mandatory"
                }
                else if(findViewById<TextInputEditText>(R.id.etMno).text!!.isBlank() || "${findViewById<TextInputEditText>(R.id.etMno).text}"[0]==' ')
                {
                    findViewById<TextInputEditText>(R.id.etMno).error = "Mobile Number is Mandatory"
                }
                else if(findViewById<TextInputEditText>(R.id.etEmail).text!!.isBlank())
                {
                    findViewById<TextInputEditText>(R.id.etEmail).error = "Email is Mandatory"
                }
                else if(!checkEmailType("${findViewById<TextInputEditText>(R.id.etEmail).text}"))
                {
                    findViewById<TextInputEditText>(R.id.etEmail).error = "Email Format is Invalid"
                }
                else
                {
                    // Stays visible until onResume runs again.
                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                    // The qualified this is needed because a bare this here would be the click
                    // listener, and this local intent hides the activity's own intent property.
                    val intent = Intent(this@RegisterUserDetailsActivity, RegisterUserOtpActivity::class.java)
                    // The codes are read back from the hidden fields, so a missing extra, which
                    // was set as null, arrives as an empty string.
                    intent.putExtra("batchcode","${findViewById<TextInputEditText>(R.id.etBatchCode).text}")
                    intent.putExtra("institutecode","${findViewById<TextInputEditText>(R.id.etInstituteCode).text}")
                    intent.putExtra("u_name","${findViewById<TextInputEditText>(R.id.etName).text}")
                    intent.putExtra("u_mno","${findViewById<TextInputEditText>(R.id.etMno).text}")
                    intent.putExtra("u_email","${findViewById<TextInputEditText>(R.id.etEmail).text}")
                    // City is never validated, so an empty string can be sent.
                    intent.putExtra("u_city","${findViewById<TextInputEditText>(R.id.etCity).text}")
                    startActivity(intent)
                }
            }
        })
        // Returning true consumes the editor action, so the IME action key does nothing on the
        // name field.
        findViewById<TextInputEditText>(R.id.etName).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(view: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                return true
            }
        })
        // Moves focus on by hand, and true stops the default IME handling from also running.
        findViewById<TextInputEditText>(R.id.etMno).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(view: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                findViewById<TextInputEditText>(R.id.etEmail).requestFocus()
                findViewById<TextInputEditText>(R.id.etEmail).isCursorVisible = true
                return true
            }
        })
        findViewById<TextInputEditText>(R.id.etEmail).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(view: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                findViewById<TextInputEditText>(R.id.etCity).requestFocus()
                findViewById<TextInputEditText>(R.id.etCity).isCursorVisible = true
                return true
            }
        })
        findViewById<TextInputEditText>(R.id.etCity).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(view: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                // Any view in the window supplies the token; the root view is used so it works
                // whichever field has focus.
                hideKeyboard(window.decorView.rootView)
                return true
            }
        })
    }
    override fun onResume() {
        super.onResume()
        findViewById<ProgressBar>(R.id.progress).visibility = View.INVISIBLE


    }
    fun checkEmailType(email: String): Boolean {
        val emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"
        // The pattern is compiled again on every call.
        val pattern: Pattern = Pattern.compile(emailPattern)
        val matcher: Matcher = pattern.matcher(email)
        return matcher.matches()
    }
    protected fun hideKeyboard(view: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 requests no special hide options.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
