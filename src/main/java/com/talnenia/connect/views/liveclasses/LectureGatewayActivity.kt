/*
 * Starts Razorpay checkout as soon as the screen opens, using the order id, amount, lecture id and
 * channel name from the intent. Razorpay reports back through the PaymentResultWithDataListener
 * methods. On success, the payment id, order id and signature, the stored organization and the
 * lecture id are posted to the lecture callback endpoint. Only an HTTP 200 reply shows the success
 * card. A checkout error, any other status or a network failure shows the failed card instead.
 * From the cards, try-again leaves the screen and start-lecture opens LiveClassesActivity with the
 * channel name.
 */
package com.talnenia.connect.views.liveclasses

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.talnenia.connect.model.liveclasses.ReqLectureCallback
import com.talnenia.connect.model.liveclasses.RespLectureCallback
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LectureGatewayActivity : AppCompatActivity(), PaymentResultWithDataListener {

    /**
     * Filled from intent extras in onCreate, before startPayment reads orderid.
     */
    var orderid = ""
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Built up in onPaymentSuccess and sent as-is by callLectureCallbackApi.
     */
    var reqLectureCallback = ReqLectureCallback()
    var lId = ""
    var channelName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lecture_gateway)

        orderid = intent.getStringExtra("order_id")
        lId = intent.getStringExtra("lId")
        channelName = intent.getStringExtra("channel_name")

        // Runs after the extras are read, because the checkout options need orderid and the
        // amount.
        startPayment()

        findViewById<RelativeLayout>(R.id.btTryAgain).setOnClickListener {
            // Leaves this screen for the previous one.
            super.onBackPressed()
        }

        findViewById<RelativeLayout>(R.id.btStartLecture).setOnClickListener {
            // The channel name is the only extra LiveClassesActivity gets. Finishing keeps Back
            // from landing on this payment screen again.
            startActivity(Intent(this, LiveClassesActivity::class.java).putExtra("channel_name", channelName))
            finish()
        }
    }

    fun startPayment(){

        val activity: Activity = this
        val co = Checkout()
        try {
            val options = JSONObject()
            options.put("name", getString(R.string.flavored_name))
            options.put("description", "Lecture Charges")
            options.put("image", "https://files.example/1569501331820.png")
            options.put("currency", "INR")
            options.put("order_id", orderid)
            // The lecture's amount in paise, as the payment screen received it.
            options.put("amount", intent.getIntExtra("amount", 0))

            val preFill = JSONObject()
            // The email and contact fields are sent blank rather than filled from the user's
            // profile.
            preFill.put("email", "")
            preFill.put("contact", "")

            options.put("prefill", preFill)
            // The outcome comes back to this activity through onPaymentSuccess or onPaymentError.
            co.open(activity, options)

        } catch (e: Exception) {
            Toast.makeText(activity, "Error in payment: " + e.message, Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }

    }

    override fun onPaymentError(code: Int, response: String?, data: PaymentData?) {
        findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
        findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE
    }

    override fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?) {
        // The ids come from PaymentData, not from the razorpayPaymentId parameter, so paymentData
        // must be non-null.
        reqLectureCallback.razorpay_payment_id = paymentData!!.paymentId
        reqLectureCallback.razorpay_order_id = paymentData!!.orderId
        reqLectureCallback.razorpay_signature = paymentData!!.signature
        // If no organization is stored, the preference default is sent.
        reqLectureCallback.orgId = Prefs.getString("my_organization", "")
        reqLectureCallback.paymentType = "Student"
        reqLectureCallback.lectureId = lId

        // Neither card changes until the server answers, so success is only shown after the server
        // call succeeds.
        callLectureCallbackApi()
    }

    fun callLectureCallbackApi(){
        val bearerToken = "Bearer " + Prefs.getString("token", " ")
        userService.lectureCallback(bearerToken,reqLectureCallback).enqueue(object :
            Callback<RespLectureCallback> {
            override fun onResponse(call: Call<RespLectureCallback>, response: Response<RespLectureCallback>) {
                // Only exactly 200 counts as success. A 201, for example, falls to the failed
                // card.
                if (response.code() == 200){
                    findViewById<CardView>(R.id.cdFailed).visibility = View.GONE
                    findViewById<CardView>(R.id.cdSuccess).visibility = View.VISIBLE
                } else {
                    findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
                    findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<RespLectureCallback>, t: Throwable) {
                findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
                findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE
            }
        })
    }
}
