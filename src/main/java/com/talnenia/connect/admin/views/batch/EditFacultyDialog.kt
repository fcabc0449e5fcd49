/*
 * Builds a borderless, content-sized dialog whose only output is an EventBus post, so a subscriber
 * for AddUserEvent or EditFacultyEvent receives the name and phone; the dialog keeps no reference
 * back to its caller.
 */
package com.talnenia.connect.admin.views.batch

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.alvalix.talnenia.R
import com.talnenia.connect.admin.model.batch.UsersItem
import com.talnenia.connect.utils.events.AddUserEvent
import com.talnenia.connect.utils.events.EditFacultyEvent

import org.greenrobot.eventbus.EventBus

/**
 * Opens a dialog prefilled with the faculty member's name and phone. Submit posts EditFacultyEvent
 * with the edited values and closes it. Without a user it adds one under the title given, posting
 * AddUserEvent.
 */
public class EditFacultyDialog {
    public fun showDialog(
        activity: Context,
        item: UsersItem?,
        title: String? = null,
    ) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.edit_faculty_layout)
        dialog.window!!.setLayout(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val etName = dialog.findViewById<EditText>(R.id.etF_name)
        val etPhone = dialog.findViewById<EditText>(R.id.etF_phone)
        val tvSubmit = dialog.findViewById<TextView>(R.id.tvSubmit)

        // A null title leaves whatever heading the layout already has.
        if (title != null) dialog.findViewById<TextView>(R.id.tvTitle).text = title
        if (item != null) {
            // An item whose users is null throws at the !! here.
            etName.setText(item.users!!.name)
            etPhone.setText(item.users!!.phone)
        }

        tvSubmit.setOnClickListener {
            // Add or edit is fixed by the item passed when the dialog was shown, not by what the
            // fields contain.
            if (item == null) {
                EventBus.getDefault().post(AddUserEvent(etName.text.toString(), etPhone.text.toString()))
            } else {
                EventBus.getDefault().post(EditFacultyEvent(etName.text.toString(),etPhone.text.toString()))
            }
            // Submit always closes the dialog, and empty fields are posted as empty strings.
            dialog.dismiss()
        }

        dialog.show()
    }

}
