/*
 * Verifies a phone number by one-time password and then registers the user as a student. onCreate
 * takes the number from the intent extra "u_mno", shows it, and asks LoginViewModel to send a
 * code. When OtpView reports a finished code, callVerfifyOtp sends the number and code with the
 * stored bearer token. Only a verified code leads to callSelfRegisterApi, which builds the request
 * from intent extras and saved preferences. Its result replaces the OTP layout with a response
 * panel, whose Done button returns to LoginActivity.
 */
package com.talnenia.connect.views.selfonboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.alvalix.talnenia.R
import com.mukesh.OnOtpCompletionListener
import com.mukesh.OtpView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.selfonboarding.ReqSelfRegister
import com.talnenia.connect.model.selfonboarding.ReqVerifyOtp
import com.talnenia.connect.model.selfonboarding.RespSelfRegister
import com.talnenia.connect.model.selfonboarding.RespVerifyOtp
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.login.LoginActivity
import com.talnenia.connect.ui.login.LoginViewModel

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implementing OnOtpCompletionListener lets the OtpView registered in onCreate call onOtpCompleted
 * once a full code is entered.
 */
class RegisterUserOtpActivity : AppCompatActivity(), OnOtpCompletionListener {

    /**
     * Injected by Koin; it is used here only to request the OTP.
     */
    private val loginViewModel by inject<LoginViewModel>()
    /**
     * Built when the activity is constructed and shared by the verify and register calls.
     */
    val userService: UserService = ApiUtils.getUserService()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_user_otp)

        findViewById<OtpView>(R.id.otp_view_register).setOtpCompletionListener(this)

        val btToolbarBack = findViewById<LinearLayout>(R.id.btToolbarBack)
        val textToolHeading = findViewById<TextView>(R.id.tvToolbarHeading)
        textToolHeading.text = "OTP"
        btToolbarBack.setOnClickListener {
            onBackPressed()
        }

        // getStringExtra returns null when the caller sent no "u_mno" extra; the same key is read
        // again in both network calls.
        val mobileNo = intent.getStringExtra("u_mno")

        findViewById<EditText>(R.id.phone_number).setText(mobileNo)
        // The number is read back from the field, so the OTP request uses the text as the field
        // holds it.
        loginViewModel.getOtpFromServer(findViewById<EditText>(R.id.phone_number).text.toString())
        Toast.makeText(this, "Sending OTP", Toast.LENGTH_SHORT).show()

        findViewById<Button>(R.id.btDone).setOnClickListener {
            val intent = Intent(this,LoginActivity::class.java)
            // CLEAR_TOP removes any activities above an existing LoginActivity in the task, and
            // finish() drops this screen as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }
    }

    override fun onOtpCompleted(otp: String?) {
        // The decor view's root gives a token for the whole window, so the keyboard hides
        // whichever view has focus.
        hideKeyboard(window.decorView.rootView)

        Toast.makeText(this, "Verifying OTP", Toast.LENGTH_SHORT).show()

        // The !! throws if the listener ever passes a null code.
        callVerfifyOtp(otp!!)
    }

    fun callVerfifyOtp(otp:String){

        // Falls back to a single space when no token is saved, so the header then becomes "Bearer"
        // followed by two spaces.
        val token = Prefs.getString("token", " ")

        val verifyOtp = ReqVerifyOtp()
        verifyOtp.mobile = intent.getStringExtra("u_mno")
        verifyOtp.otp = otp

        userService.verifyOtp("Bearer ${token}", verifyOtp)
            .enqueue(object : Callback<RespVerifyOtp> {
                override fun onResponse(call: Call<RespVerifyOtp>, response: Response<RespVerifyOtp>) {

                    // Only an exact 200 counts; any other status, including other 2xx codes, shows
                    // the failure toast, and body()!! throws on an empty 200 body.
                    if (response.code() == 200){
                        val otpResp = response.body()!!

                        // A 200 whose type is anything but "success" still stops the flow here, so
                        // registration is not attempted.
                        if (otpResp.type == "success") {
                            Toast.makeText(this@RegisterUserOtpActivity, "OTP verified successfully", Toast.LENGTH_SHORT)
                                .show()

                            // Registration is started only from this branch, after the server
                            // accepts the code.
                            callSelfRegisterApi()
                        } else {
                            Toast.makeText(this@RegisterUserOtpActivity, "Failed to verify OTp", Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        Toast.makeText(this@RegisterUserOtpActivity, "Failed to verify OTP", Toast.LENGTH_SHORT)
                            .show()
                    }

                }

                // A transport or parsing failure shows only a toast; the OTP layout stays in
                // place.
                override fun onFailure(call: Call<RespVerifyOtp>, t: Throwable) {
                    Toast.makeText(this@RegisterUserOtpActivity, "Failed to verify OTP", Toast.LENGTH_SHORT)
                        .show()
                }
            })
    }

    fun callSelfRegisterApi(){

        val token = Prefs.getString("token", " ")

        val selfRegister = ReqSelfRegister()
        // Batch and institute come from preferences and default to empty strings when unset.
        selfRegister.batchId = Prefs.getString("register_batch", "")
        selfRegister.orgId = Prefs.getString("register_institute", "")

        selfRegister.name = intent.getStringExtra("u_name")
        // The role is fixed as "Student" for every self registration.
        selfRegister.params = "Student"
        selfRegister.phone = intent.getStringExtra("u_mno")
        selfRegister.email = intent.getStringExtra("u_email")
        selfRegister.city = intent.getStringExtra("u_city")

        userService.registerNewUser("Bearer ${token}", selfRegister).enqueue(object : Callback<RespSelfRegister> {
            override fun onResponse(call: Call<RespSelfRegister>, response: Response<RespSelfRegister>) {
                // Each of the three branches hides the OTP layout and shows the response panel;
                // only a 200 shows the server's message and the happy image.
                if (response.code() == 200){
                    val result = response.body()
                    findViewById<LinearLayout>(R.id.llOtp).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlResponse).visibility = View.VISIBLE
                    // The !! throws if the 200 response has no body.
                    findViewById<TextView>(R.id.tvResponse).text = result!!.message
                    findViewById<ImageView>(R.id.imgResponse).setImageDrawable(ContextCompat.getDrawable(this@RegisterUserOtpActivity, R.drawable.ic_iconfinder_05_happy_4927963))
                } else if (response.code() == 422){
                    findViewById<LinearLayout>(R.id.llOtp).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlResponse).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvResponse).text = "Registration failed. Already registered in other batch. Please contact admin"
                    findViewById<ImageView>(R.id.imgResponse).setImageDrawable(ContextCompat.getDrawable(this@RegisterUserOtpActivity, R.drawable.ic_sad))
                } else {
                    findViewById<LinearLayout>(R.id.llOtp).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlResponse).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvResponse).text = "Registration failed. Please try again later or contact admin"
                    findViewById<ImageView>(R.id.imgResponse).setImageDrawable(ContextCompat.getDrawable(this@RegisterUserOtpActivity, R.drawable.ic_sad))
                    // Only this branch hides Done, leaving the toolbar back button as the way off
                    // the screen.
                    findViewById<Button>(R.id.btDone).visibility = View.GONE
                }

            }

            override fun onFailure(call: Call<RespSelfRegister>, t: Throwable) {
                // A network failure logs and shows a toast; the OTP layout stays visible.
                Log.i("failed", "failed")
                Toast.makeText(this@RegisterUserOtpActivity, "Registration failed. Please check your connection and try again", Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }

    protected fun hideKeyboard(view: View) {
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The flag 0 hides the keyboard without extra conditions; a view with no attached window
        // supplies a null token.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }


}
