/*
 * Shows one organization's details fetched from a remote service, and lets the user phone it,
 * email it or open its location on a map. onCreate sends the request first and then wires the
 * three card listeners. Those listeners read phno, email, lat and long. These fields start blank
 * and only the response callback fills them. A tap before the response arrives, or when the
 * response leaves a field out, shows a snackbar instead of launching anything. The request takes
 * the organization id and the bearer token from Prefs.
 */
package com.talnenia.connect.views.profile

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.myinstitute.ReqMyInstituteDetail
import com.talnenia.connect.model.myinstitute.RespMyinstituteDetails
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_my_institute.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyInstituteActivity : AppCompatActivity() {

    private val utils: Utils by inject()
    val userService: UserService = ApiUtils.getUserService()
    /**
     * These fields are shared between the network callback and the click listeners. Each keeps its
     * empty value unless the response supplies a non-blank one, and a blank value selects the
     * snackbar branch.
     */
    var phno: String = ""
    var email: String = ""
    var lat: String = ""
    var long: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_institute)
        // The call is enqueued asynchronously, so the listeners below are attached before any data
        // arrives and must handle blank fields.
        callMyInstituteApi()
        tvToolbarHeading.text = "My Institute"
        btToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        cdCall.setOnClickListener {
            if (phno.isNotBlank()) {
                // The tel: URI with ACTION_DIAL only opens the dialer with the number filled in.
                // The user still places the call, so no call permission is used here.
                val dial = "tel:" + phno
                startActivity(Intent(Intent.ACTION_DIAL).setData(Uri.parse(dial)))
            } else {
                utils.showSnack("Contact no. not available", llInstitute)
            }
        }
        cdEmail.setOnClickListener {
            if (email.isNotBlank()) {
                val i = Intent(android.content.Intent.ACTION_SEND)
                i.type = "*/*"
                // EXTRA_EMAIL takes an array of addresses, so the single address is wrapped in
                // one.
                i.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                // resolveActivity returns null when no installed app accepts the send intent. In
                // that case the tap does nothing instead of throwing ActivityNotFoundException.
                if (i.resolveActivity(packageManager) != null) {
                    startActivity(i)
                }
            } else {
                utils.showSnack("Email Id  not available", llInstitute)
            }
        }

        cdAddress.setOnClickListener {
            if (lat.isNotBlank() && long.isNotBlank()) {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?q=loc:$lat,$long")
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // If the Maps app is installed, the intent is pinned to it. Otherwise it stays
                // implicit, so any app that handles the URL, such as a browser, can open it.
                if (isPackageExisted(this, "com.google.android.apps.maps")) {
                    intent.setClassName(
                        "com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity"
                    )
                    intent.setPackage("com.google.android.apps.maps")
                }
                startActivity(intent)
            } else {
                utils.showSnack("Location  not available", llInstitute)
            }
        }
    }

    fun callMyInstituteApi() {
        val requestBody = ReqMyInstituteDetail()
        requestBody.orgId = Prefs.getString("my_organization", "")
        val authToken = "Bearer " + Prefs.getString("token", " ")
        userService.getMyInstituteData(authToken, requestBody)
            .enqueue(object : Callback<RespMyinstituteDetails> {
                // A failure is only logged. The fields stay blank, so later taps show the "not
                // available" snackbars.
                override fun onFailure(call: Call<RespMyinstituteDetails>, t: Throwable) {
                    Log.i("failed", "failed")

                }

                override fun onResponse(
                    call: Call<RespMyinstituteDetails>,
                    response: Response<RespMyinstituteDetails>
                ) {
                    // Only HTTP 200 updates the screen. Any other status leaves the layout's own
                    // content and the blank fields in place.
                    if (response.code() == 200) {
                        val details = response.body()!!
                        // Each value is shown only when it is non-blank. Otherwise the view keeps
                        // whatever the layout set.
                        if (!details.logo.isNullOrBlank()) {
                            Picasso.get()
                                .load(details.logo)
                                .into(imgIntituteLogo)
                        }
                        if (!details.name.isNullOrBlank()) {
                            tvInstituteName.text = details.name
                        }
                        if (details.location?.phone != null && !details.location?.phone.isNullOrBlank()) {
                            tvPhNumber.text = details.location?.phone
                            phno = details.location?.phone.toString()
                        }
                        if (details.location?.email != null && !details.location?.email.isNullOrBlank()) {
                            tvInstMail.text = details.location?.email
                            email = details.location?.email.toString()
                        }
                        if (details.location?.address != null && !details.location?.address.isNullOrBlank()) {
                            tvInstAddress.text = details.location?.address
                        }
                        // The coordinates are stored only as a pair, because the map tap needs
                        // both to build its query.
                        if (details.location?.lat != null && details.location?.long != null && !details.location?.lat.isNullOrBlank() && !details.location?.long.isNullOrBlank()) {
                            lat = details.location?.lat.toString()
                            long = details.location?.long.toString()
                        }
                    }
                }

            })
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed. That
     * exception is the only path to false.
     */
    private fun isPackageExisted(context: Context, targetPackage: String): Boolean {
        val pm: PackageManager = context.packageManager
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        return true
    }
}
