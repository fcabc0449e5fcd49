/*
 * Runs the OTP login screen. Tapping send looks up the organisation for this app's package name,
 * then asks LoginViewModel to send an OTP to the typed phone number. Once the OtpView is filled,
 * the phone number and code go out as login credentials together with the organisation id kept in
 * orgId. Observers set up in onCreate react to the outcome: a successful login stores the session
 * in Hawk and Prefs and moves on to SelectOrganisation, while an error shows the send button
 * again.
 */
package com.talnenia.connect.ui.login

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.alvalix.talnenia.R
import com.mukesh.OnOtpCompletionListener
import com.mukesh.OtpView
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.RespOrgId
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.organisation.SelectOrganisation
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.activity_otp_login.*

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Silences deprecation warnings in this class, such as the one for onBackPressed.
 */
@Suppress("DEPRECATION")
class OtpLoginActivity : AppCompatActivity(),
        OnOtpCompletionListener {

    private val loginViewModel: LoginViewModel by inject()
    private val utils: Utils by inject()

    val userService: UserService = ApiUtils.getUserService()
    /**
     * Stays empty until fetchOrgFromPkg gets an id back; onOtpCompleted sends whatever it holds at
     * that moment.
     */
    var orgId: String = ""

    /**
     * The phone number acts as the user name and the OTP as the password; a null code sends
     * nothing.
     */
    override fun onOtpCompleted(otp: String?) {

        if (otp != null) {
            loginViewModel.makeLoginOnServer(phone_number.text.toString(), otp, orgId)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_login)

        val otpView: OtpView = findViewById(R.id.otp_view)
        otpView.setOtpCompletionListener(this)

        val tvToolbarHeading: TextView = findViewById(R.id.tvToolbarHeading)
        tvToolbarHeading.setText("OTP")

        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener{
            super.onBackPressed()
        }

        // The button stays hidden while the request runs, so it cannot be tapped again until a
        // failure path shows it.
        send_button.setOnClickListener { send_button.visibility = View.GONE; progress.visibility = View.VISIBLE; fetchOrgFromPkg() }

        loginViewModel.userResult().observe(this, Observer { userResponse ->
            if (userResponse != null) {
                utils.showMessage("Welcome ")
                Logger.d("Token received")
                // Lists go to Hawk and single values to Prefs; the "token" entry is what
                // LoginViewModel.isLoggedIn checks.
                Hawk.put("organisation", userResponse.user.organisations)
                Hawk.put("roleslist",userResponse.user.roles)
                Prefs.putString("token", userResponse.token)
                Prefs.putString("user_id", userResponse.user.userId)
                Prefs.putString("userName", userResponse.user.name)
                // Left unset without a picture, so that its readers fall back to their default avatar.
                if (userResponse.user.extras.avatar.isNotEmpty()) Prefs.putString("userImage", userResponse.user.extras.avatar)
                Prefs.putBoolean("NotShownWelcomeActivity",true)
                utils.startNewActivity(this, null, SelectOrganisation::class.java)
                // Finishing removes this screen, so going back from SelectOrganisation does not
                // return to OTP entry.
                finish()
                Logger.d(userResponse)
            } else {
                utils.showError("Unable to get user")
            }
        })

        // This observer receives OTP, token and login failures alike; showing the button again
        // lets the user retry from the organisation lookup.
        loginViewModel.userError().observe(this, Observer { error ->
            if (error != null) {
                utils.showError(error)
                send_button.visibility = View.VISIBLE
                progress.visibility = View.GONE
            }
        })

        loginViewModel.loginOtpSuccess().observe(this, Observer { s ->
            if (s.message.contentEquals("otp_verified")) {
                utils.showMessage("Otp Verification Successful")
            }
        })

        loginViewModel.userLoader().observe(this, Observer {
            // Hides the progress indicator for any value, since the view model only ever posts
            // false.
            progress.visibility = View.GONE
        })


    }

    fun fetchOrgFromPkg() {

        val reqOrgId = ReqOrgId()
        reqOrgId.size = ""
        var pkgName = applicationContext.packageName
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can update views directly.
        var call = userService.fetchOrgFromPkg(pkgName, reqOrgId)
        call.enqueue(object : Callback<RespOrgId> {
            override fun onFailure(call: Call<RespOrgId>, t: Throwable) {

                Toast.makeText(this@OtpLoginActivity, "No Organisation found", Toast.LENGTH_SHORT).show()
                send_button.visibility = View.VISIBLE
                progress.visibility = View.GONE

            }

            override fun onResponse(call: Call<RespOrgId>,
                                    response: Response<RespOrgId>) {

                // Only exactly 200 counts as success; any other code, even 201, shows the server's
                // status message and brings the button back.
                if (response.code() == 200) {

                    response.body()?.let {
                        // The OTP is requested only after an id is present, so orgId is already
                        // set before any login can use it.
                        it._id?.let {
                            orgId = it
                           loginViewModel.getOtpFromServer(phone_number.text.toString())
                        }
                    }

                } else {
                    Toast.makeText(this@OtpLoginActivity, response.message(), Toast.LENGTH_SHORT).show()
                    send_button.visibility = View.VISIBLE
                    progress.visibility = View.GONE
                }

            }
        })
    }
}
