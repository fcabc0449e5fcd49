/*
 * Shows a lecture's name, author and price, taking the price from the RespCheckLiveLecture in the
 * intent. Pay passes the Razorpay order id, the amount, the lecture id and the channel name on to
 * LectureGatewayActivity, then finishes this screen. Decline and the toolbar back button just
 * leave.
 */
package com.talnenia.connect.views.liveclasses

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alvalix.talnenia.R
import com.talnenia.connect.model.liveclasses.RespCheckLiveLecture

class LecturePaymentActivity : AppCompatActivity() {

    var resp = RespCheckLiveLecture()
    var lName = ""
    var lBy = ""
    var lId = ""
    var channelName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lecture_payment)

        // The cast requires a RespCheckLiveLecture under "lecture_detail". A missing or different
        // extra throws here.
        resp = intent.getSerializableExtra("lecture_detail") as RespCheckLiveLecture
        lName = intent.getStringExtra("lName")
        lBy = intent.getStringExtra("lBy")
        lId = intent.getStringExtra("lId")
        channelName = intent.getStringExtra("channel_name")

        findViewById<TextView>(R.id.tvLectureName).text = lName
        findViewById<TextView>(R.id.tvLectureBy).text = "by $lBy"
        // The amount is in paise, so 50000 shows as "500 /-".
        findViewById<TextView>(R.id.tvAmount).text = "${resp!!.amount!! / 100} /-"
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Payment"

        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        findViewById<TextView>(R.id.tvPay).setOnClickListener {
            // The amount goes on in paise, unchanged, for the checkout. Finishing means Back from
            // the gateway skips this screen.
            startActivity(Intent(this,LectureGatewayActivity::class.java).putExtra("order_id", resp!!.razorpayOrderId).putExtra("amount", resp!!.amount!!).putExtra("lId",lId).putExtra("channel_name", channelName))
            finish()
        }

        findViewById<TextView>(R.id.tvDecline).setOnClickListener {
            super.onBackPressed()
        }

    }
}
