/*
 * Runs a Razorpay checkout for an order handed in by the launching intent, then shows a success or
 * failure card. onCreate reads the order id and whole-rupee cost and opens checkout at once.
 * Razorpay reports back through onPaymentSuccess or onPaymentError, which this activity
 * implements. On success, the payment id, signature and order id are posted to the backend with
 * the stored bearer token, and that reply's HTTP status decides the card. A second button wipes
 * local storage and restarts at the login screen.
 */
package com.talnenia.connect.views.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.talnenia.connect.model.payment.ReqTransactionCallback
import com.talnenia.connect.model.payment.RespTransactionCallback
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.login.LoginActivity
import com.talnenia.connect.utils.Utils

import org.json.JSONObject
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewPaymentActivity : AppCompatActivity(), PaymentResultWithDataListener {

    private val  utils:Utils by inject()
    private val applicationDao: ApplicationDao by inject()


    /**
     * Both fields must be filled from the intent before startPayment runs, because startPayment
     * reads them when building the checkout options.
     */
    var orderid: String = ""
    var courseFee: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_payment)
        // The "Cost" extra is a string of whole rupees, parsed to an Int for the amount conversion
        // in startPayment.
        orderid = intent.getStringExtra("razorpayOrderId")
        val amount=intent.getStringExtra("Cost")
        courseFee = Integer.parseInt(amount)
        startPayment()
        val btDone = findViewById<RelativeLayout>(R.id.btDone_one)
        // The done button calls the superclass back behaviour directly, which closes this
        // activity.
        btDone.setOnClickListener({ super.onBackPressed() })

        val btStart = findViewById<RelativeLayout>(R.id.btStartQuiz)
        btStart.setOnClickListener({
            if(clearAppData()){
                utils.showMessage("Logged out")
                val intent = Intent(applicationContext, LoginActivity::class.java)
                // CLEAR_TASK together with NEW_TASK drops the existing back stack, so pressing
                // back on the login screen cannot return here.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()

            }else{
                utils.showError("Error while logging out")
            }
        })

    }

    fun startPayment() {
        val activity: Activity = this
        val co = Checkout()
        try {
            val options = JSONObject()
            options.put("name", "Example Academy")
            options.put("description", "Subcription Charges")
            options.put(
                "image",
                "https://cdn.example/1569501331820.png"

            )
            options.put("currency", "INR")
            options.put("order_id", orderid)
            // amount is given in paise
            options.put("amount", courseFee * 100)
            val prefill = JSONObject()
            prefill.put("email", "")
            prefill.put("contact", "")
            options.put("prefill", prefill)
            // open returns at once; the outcome arrives later through this activity's listener
            // methods, not as a return value.
            co.open(activity, options)
        } catch (e: Exception) {
            Toast.makeText(activity, "Error in payment: " + e.message, Toast.LENGTH_SHORT)
                .show()
            e.printStackTrace()
        }
    }

    /**
     * A checkout failure shows the failure card directly, without any backend call.
     */
    override fun onPaymentError(code: Int, description: String?, paymentData: PaymentData?) {

        findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
        findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE

    }

    override fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?) {
        paymentData!!.getPaymentId()
        paymentData.getSignature()
        paymentData.getOrderId()
        // These three values come from paymentData and are forwarded unchanged in the backend
        // request.
        val paymentId1 = paymentData.paymentId
        val signature1 = paymentData.signature
        val orderId1 = paymentData.orderId
        callTransactionCallbackApi(paymentId1, signature1, orderId1, "")

    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * The bearer token and orgId come from Prefs, so this only works before clearAppData wipes
     * them.
     */
    fun callTransactionCallbackApi(paymentId: String, signature: String, oId: String, courseid: String) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqTransactionCallback = ReqTransactionCallback()
        reqTransactionCallback.razorpay_order_id = oId
        reqTransactionCallback.razorpay_payment_id = paymentId
        reqTransactionCallback.razorpay_signature = signature
        reqTransactionCallback.orgId = Prefs.getString("my_organization","")
        val callBack = TransactionCallback.userService.getTransactionCallback(token, reqTransactionCallback)

        // The call runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, so the views can be changed here.
        callBack.enqueue(object : Callback<RespTransactionCallback> {

            // A network error or an exception during the call is shown the same way as a rejected
            // response.
            override fun onFailure(call: Call<RespTransactionCallback>, t: Throwable) {
                findViewById<TextView>(R.id.textView).text = "Payment Failed"
                findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
                findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE
            }

            // Checkout has already succeeded here, so the card reflects the backend's answer: only
            // status 200 counts, and a 201 would still show failure.
            override fun onResponse(call: Call<RespTransactionCallback>, response: Response<RespTransactionCallback>) {

                // Any other status code shows the failure card.
                if (response.code() == 200) {
                    findViewById<TextView>(R.id.textView).text = "Payment Success"
                    findViewById<CardView>(R.id.cdSuccess).visibility = View.VISIBLE
                    findViewById<CardView>(R.id.cdFailed).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.textView).text = "Payment Failed"
                    findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
                    findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE
                }
            }
        })
    }

    /**
     * Clears Prefs, which holds the login token, then Hawk storage, then all data behind
     * ApplicationDao.
     */
    private fun clearAppData(): Boolean {
        Prefs.clear()
        Hawk.deleteAll()
        applicationDao.deleteAllData()
        return true
    }

}
