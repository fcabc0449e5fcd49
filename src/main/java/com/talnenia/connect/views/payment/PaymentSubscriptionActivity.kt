/*
 * Shows the subscription packages available to the user's organization and starts a purchase when
 * one is picked. On creation it fetches the package list with the stored bearer token and
 * organization id, and hands the list to SubscriptionPackageAdapter. The adapter reports taps as
 * positions, which are mapped back into the same list to get the package id for the
 * transaction-initiation request. A 200 reply to that request opens NewPaymentActivity with the
 * amount and order id. Any other status code is ignored in both requests.
 */
package com.talnenia.connect.views.payment

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.alvalix.talnenia.R
import com.google.android.material.snackbar.Snackbar
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.payment.ReqSubscriptionPkg
import com.talnenia.connect.model.payment.ReqTransactionInit
import com.talnenia.connect.model.payment.RespSubscriptionPkg
import com.talnenia.connect.model.payment.RespTransactionInit
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_payment_subscription.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentSubscriptionActivity : AppCompatActivity() {
    private val toolbarHelper: ToolbarHelper by inject()
    val utils: Utils by inject()

    /**
     * Created once with the activity and shared by both requests below.
     */
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_subscription)
        tvToolbarHeading.text = "Subscription Package"
        btToolbarBack.setOnClickListener {
            // Calls the superclass directly, so the toolbar back button acts like the system back
            // button.
            super.onBackPressed()
        }
        // Runs after setContentView, because the callbacks use ll_pkg and rvSubPkg from that
        // layout.
        callSubPkgAPi()
    }


    /**
     * Retrofit delivers enqueue callbacks on the Android main thread, so both callbacks can touch
     * the views directly.
     */
    fun callSubPkgAPi() {

        userService.fetchSubscriptionPackage(
            "Bearer ${Prefs.getString("token", " ")}",
            ReqSubscriptionPkg(orgId = Prefs.getString("my_organization", ""))
        ).enqueue(object : Callback<List<RespSubscriptionPkg>> {
            override fun onFailure(call: Call<List<RespSubscriptionPkg>>, t: Throwable) {
                // The snackbar stays until Retry is tapped. Retry re-enters this method with a new
                // request, and each further failure shows another snackbar.
                Snackbar.make(ll_pkg, "Could not load packages", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry") { callSubPkgAPi() }.show()
            }

            override fun onResponse(
                call: Call<List<RespSubscriptionPkg>>,
                response: Response<List<RespSubscriptionPkg>>
            ) {
                // Only HTTP 200 is handled. Any other status leaves the screen without a list or a
                // message.
                if (response.code() == 200) {
                    var list = response.body()

                    rvSubPkg.layoutManager = LinearLayoutManager(this@PaymentSubscriptionActivity,LinearLayoutManager.VERTICAL,false)
                    // The listener indexes the same list the adapter shows, so a tap on row 2
                    // sends list[2]._id.
                    rvSubPkg.adapter = SubscriptionPackageAdapter(this@PaymentSubscriptionActivity,list!!,
                        object : ChapterSelectListner {
                            override fun click(postion: Int) {

                                callInitiateTransactionApi(list!![postion]._id!!)

                            }

                        })


                    // Checked after the adapter is set, so an empty reply gives an empty
                    // RecyclerView plus a snack message.
                    if(list.isEmpty())
                    {
                        utils.showSnack("No Package Found", ll_pkg)
                    }

                }
            }
        })
    }


    /**
     * Sends the stored organization id together with the chosen package id. Each tap issues its
     * own request.
     */
    fun callInitiateTransactionApi(id: String) {
        userService.getTransactionInit(
            "Bearer ${Prefs.getString("token", " ")}",
            ReqTransactionInit(
                orgId = Prefs.getString("my_organization", ""),
                subscriptionModelId = id
            )
        ).enqueue(object : Callback<RespTransactionInit> {
            // The failure only shows a short toast, and the user can tap the buy button again.
            override fun onFailure(call: Call<RespTransactionInit>, t: Throwable) {
                Toast.makeText(
                    this@PaymentSubscriptionActivity,
                    "Transaction Initiation Failed",
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onResponse(
                call: Call<RespTransactionInit>,
                response: Response<RespTransactionInit>
            ) {
                if (response.code() == 200) {
                    var init = response.body()

                    // This activity is not finished, so it remains beneath the payment screen on
                    // the back stack.
                    val i = Intent(this@PaymentSubscriptionActivity, NewPaymentActivity::class.java)
                    i.putExtra("Cost", init!!.amount)
                    i.putExtra("razorpayOrderId",response.body()?.razorpayOrderId)
                    startActivity(i)
                }
            }
        })
    }

}
