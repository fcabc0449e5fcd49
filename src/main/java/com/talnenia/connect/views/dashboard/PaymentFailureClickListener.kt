/*
 * Click listener that posts a failed PaymentResult on the default EventBus for any registered
 * subscribers.
 */
package com.talnenia.connect.views.dashboard

import com.talnenia.connect.utils.events.PaymentResult
import org.greenrobot.eventbus.EventBus

internal object PaymentFailureClickListener: android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        EventBus.getDefault().post(PaymentResult(false))
    }
}
