/*
 * Shows the check-payment layout when created; the activity keeps no state and handles no input of
 * its own.
 */
package com.talnenia.connect.views.payment

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alvalix.talnenia.R

class CheckPaymentActivity : AppCompatActivity() {
	
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_check_payment)
	}
}
