/*
 * Builds a new dialog with one user's details on each call to showDialog, keeping nothing between
 * calls. The flag chooses which sections are hidden: 1 hides the parent, enquiry and detail
 * blocks, 2 hides only the enquiry and detail blocks and fills the parent fields, and any other
 * value leaves every section visible. Name and phone are always set, while email, city and state
 * are set only when extras is present.
 */
package com.talnenia.connect.admin.views.batch

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvalix.talnenia.R
import com.talnenia.connect.admin.model.batch.UsersItem

class ShowFacultyDetailDialog {
   fun showDialog(activity: Context, flag : Int, item : UsersItem) {
        val dialog = Dialog(activity)
        // The no-title feature has to be requested before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
       dialog.setContentView(R.layout.view_faculty_details)
        // A transparent window background leaves only what the layout draws, without the default
        // dialog frame behind it.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

       val  name = dialog.findViewById<View>(R.id.tvName) as TextView
       val  phone = dialog.findViewById<View>(R.id.tvPhone) as TextView
       val  email = dialog.findViewById<View>(R.id.tvEmail) as TextView
       val  city = dialog.findViewById<View>(R.id.tvCity) as TextView
       val  state = dialog.findViewById<View>(R.id.tvState) as TextView
       val  pname = dialog.findViewById<View>(R.id.tvPnmae) as TextView
       val  pnumber = dialog.findViewById<View>(R.id.tvPnumber) as TextView
       val  enquiry = dialog.findViewById<View>(R.id.tvEnquiry) as TextView
       val  comment = dialog.findViewById<View>(R.id.tvComment) as TextView
       val  etype = dialog.findViewById<View>(R.id.tvEtype) as TextView
       val  rlPdetail = dialog.findViewById<RelativeLayout>(R.id.rlPdetail)
       val  rlEnquiry = dialog.findViewById<RelativeLayout>(R.id.rlEnquiry)
       val  llPdetail = dialog.findViewById<LinearLayout>(R.id.llPDetail)
       val  lldetail =  dialog.findViewById<LinearLayout>(R.id.lldetail)

        if(flag == 1){
            rlPdetail.visibility = View.GONE
            rlEnquiry.visibility = View.GONE
            llPdetail.visibility = View.GONE
            lldetail.visibility = View.GONE
        }
        if(flag == 2){
            rlEnquiry.visibility = View.GONE
            lldetail.visibility = View.GONE
        }

        // users is asserted non-null, so an item without it throws here and the dialog is never
        // shown.
        name.text = item.users!!.name
        phone.text = item.users!!.phone

         if(item.users!!.extras  != null){
             email.text = item.users!!.extras!!.email
             city.text = item.users!!.extras!!.city
             state.text = item.users!!.extras!!.state.toString()
             // Parent fields are filled only for flag 2; with flag 1 their section is hidden, and
             // with other flags it shows whatever the layout already holds.
             if(flag == 2){
                 pname.text = item.users!!.extras!!.fathersName.toString()
                 pnumber.text = item.users!!.extras!!.parentPhone.toString()
             }
         }
       dialog.show()
     }
}
