/*
 * Holds the Razorpay signature, order id and payment id, together with the org id, payment type
 * and lecture id; every field is mutable and defaults to null.
 */
package com.talnenia.connect.model.liveclasses

data class ReqLectureCallback(

	var razorpay_signature: String? = null,

	var razorpay_order_id: String? = null,

	var razorpay_payment_id: String? = null,

	var orgId: String? = null,

	var paymentType: String? = null,

	var lectureId: String? = null
)
