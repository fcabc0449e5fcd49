/*
 * Full-screen dialog offering two actions, both wired in onStart once the view from onCreateView
 * exists. Pay opens PaymentSubscriptionActivity and closes the dialog. Logout wipes Prefs, Hawk
 * and database data, restores the push token and showcase flags, then starts LoginActivity in a
 * fresh task. callInitiateTransactionApi posts the stored organization id with a bearer token and
 * closes the dialog on a 200 response or on failure.
 */
package com.talnenia.connect.views.payment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.alvalix.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.payment.ReqTransactionInit
import com.talnenia.connect.model.payment.RespTransactionInit
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.login.LoginActivity
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.fragment_check_payment.view.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CheckPaymentFragment : DialogFragment()
{
	/**
	 * Built when the fragment is constructed, before any view exists.
	 */
	val userService: UserService = ApiUtils.getUserService()

	var cost = "1"
	var logo = ""
	var coursename = ""
	private var courseId:String = ""
	private val utils: Utils by inject()
	private val applicationDao: ApplicationDao by inject()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):View?
	{
		return inflater.inflate(R.layout.fragment_check_payment, container, false)
	}

	override fun onStart()
	{
		super.onStart()
		// The dialog window exists only once onStart runs, so the full-screen size is applied here
		// and not in onCreateView.
		dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT)
		(requireView().tvPay as TextView).text = "Pay"
		(requireView().btPay as RelativeLayout).setOnClickListener {
			val intent = Intent(activity, PaymentSubscriptionActivity::class.java)
			activity!!.startActivity(intent)
			dismiss()
		}
		(requireView().btLogout as RelativeLayout).setOnClickListener {
			// Read before clearAppData, because Prefs.clear removes it; putting it back afterwards
			// keeps the push token across logout.
			val firebaseToken =Prefs.getString("firebase_token", "")
			if(clearAppData())
			{
				Prefs.putString("firebase_token", firebaseToken)
				// These flags are written as true again after the wipe, since clearing Prefs
				// removed them.
				Prefs.putBoolean("dashboardshowcase", true)
				Prefs.putBoolean("quizshowcase", true)
				Prefs.putBoolean("practiceshowcase", true)
				Prefs.putBoolean("askdoubtshowcase", true)
				utils.showMessage("Logged out")
				val intent = Intent(context, LoginActivity::class.java)
				// Clearing the task removes the current screens, so Back from login cannot return
				// to them.
				intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
				startActivity(intent)
				activity!!.finish()
			}else{
				utils.showError("Error while logging out")
			}
		}
	}



	/**
	 * Clears Prefs, then Hawk storage, then the data behind the DAO, and returns true once all
	 * three calls finish.
	 */
	private fun clearAppData():Boolean{
		Prefs.clear()
		Hawk.deleteAll()
		applicationDao.deleteAllData()
		return true
	}

	//Initiate payment api
	fun callInitiateTransactionApi()
	{
		// With no stored token, the default gives "Bearer " followed by one space.
		val authToken = "Bearer " + Prefs.getString("token", " ")
		val reqTransactionInit = ReqTransactionInit()
		reqTransactionInit.orgId = Prefs.getString("my_organization", "")
		// Enqueued asynchronously; Retrofit on Android runs these callbacks on the main thread.
		userService.getTransactionInit(authToken,reqTransactionInit)
			.enqueue(object : Callback<RespTransactionInit> {
				override fun onFailure(call: Call<RespTransactionInit>, t: Throwable) {
					Toast.makeText(
						activity,
						"Transaction Initiation Failed",
						Toast.LENGTH_SHORT
					).show()
					dismiss()
				}
				override fun onResponse(
					call: Call<RespTransactionInit>,
					response: Response<RespTransactionInit>
				) {
					// Only an exact 200 closes the dialog; any other status leaves it open with no
					// message.
					if (response.code() == 200) {
						dismiss()
					}
				}
			})
	}
}
