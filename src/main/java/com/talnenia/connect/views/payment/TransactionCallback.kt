/*
 * Reports a completed gateway payment to the server. It sends the payment id, signature and order
 * id together with the stored organization id and bearer token. The call lives in a companion
 * object, so no instance is needed. It returns as soon as the request is enqueued, and neither
 * callback passes a result back to the caller.
 */
package com.talnenia.connect.views.payment

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.payment.ReqTransactionCallback
import com.talnenia.connect.model.payment.RespTransactionCallback
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TransactionCallback {

    companion object {

        /**
         * Created on first access to the companion and reused by every later call.
         */
        val userService: UserService = ApiUtils.getUserService()

        fun callTransactionCallbackApi(
            paymentId: String, signature: String, oId: String,
            courseid: String
        ) {
            userService.getTransactionCallback(
                "Bearer ${Prefs.getString("token", " ")}",
                ReqTransactionCallback(
                    razorpay_payment_id = paymentId,
                    razorpay_signature = signature,
                    razorpay_order_id = oId,
                    orgId = Prefs.getString("my_organization", "")
                )
            ).enqueue(object : Callback<RespTransactionCallback> {
                // A failure is ignored, so the caller gets no signal when the report fails.
                override fun onFailure(call: Call<RespTransactionCallback>, t: Throwable) {

                }

                override fun onResponse(
                    call: Call<RespTransactionCallback>,
                    response: Response<RespTransactionCallback>
                ) {
                    response.code()
                }

            })
        }
    }

}
