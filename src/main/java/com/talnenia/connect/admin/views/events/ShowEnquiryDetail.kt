/*
 * Shows a cancelable, untitled dialog that displays one fetched enquiry. The contact fields come
 * from the nested details object of RespFetchEnquiry, while the enquiry text, comments and type
 * come from the response itself. Every view is filled before the dialog is shown, and nothing is
 * returned to the caller.
 */
package com.talnenia.connect.admin.views.events

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import com.alvalix.talnenia.R
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry

class ShowEnquiryDetail {
    fun showDialog(activity: Context, resp: RespFetchEnquiry) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.enquiry_detail_dialog)

        // Makes the window background transparent so the layout's own background is what appears,
        // rather than the default dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val tvName = dialog.findViewById<TextView>(R.id.tvName)
        val tvPhone = dialog.findViewById<TextView>(R.id.tvPhone)
        val tvEmail = dialog.findViewById<TextView>(R.id.tvEmail)
        val tvCity = dialog.findViewById<TextView>(R.id.tvCity)
        val tvState = dialog.findViewById<TextView>(R.id.tvState)
        val tvPname = dialog.findViewById<TextView>(R.id.tvPnmae)
        val tvPnumber = dialog.findViewById<TextView>(R.id.tvPnumber)
        val tvEnquiry = dialog.findViewById<TextView>(R.id.tvEnquiry)
        val tvComment = dialog.findViewById<TextView>(R.id.tvComment)
        val tvEtype = dialog.findViewById<TextView>(R.id.tvEtype)
        // Each details access uses !!, so a response whose details is null throws here, before the
        // dialog is shown.
        tvName.text=resp.details!!.name
        tvPhone.text=resp.details!!.phone
        tvEmail.text=resp.details!!.email
        tvCity.text=resp.details!!.city
        tvState.text=resp.details!!.state
        tvPname.text=resp.details!!.parentName
        tvPnumber.text=resp.details!!.parentPhone
        tvEnquiry.text=resp.enquiry
        tvComment.text=resp.comments
        tvEtype.text=resp.enquiryType

        dialog.show()


    }
}
