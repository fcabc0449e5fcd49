/*
 * Shows a message entry dialog as a DialogFragment. When Send is tapped with non-blank text, it
 * posts that text in an SmsEvent on the default EventBus and closes itself. onCreateView inflates
 * the layout. onStart runs after the view exists, so it can size the window to its content, clear
 * the window background and wire the Send button through requireView.
 */
package com.talnenia.connect.admin.views.enquiry

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.alvalix.talnenia.R
import com.talnenia.connect.utils.events.SmsEvent

import org.greenrobot.eventbus.EventBus

// this dialog is used to enter a message and post it as an SmsEvent
class ShowMessageDialog : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.send_message_dialog, container, false)

    }

    override fun onStart() {
        super.onStart()
        // The wrap-content size and the transparent window background leave only the inflated
        // layout's own drawing visible, with no default dialog frame filling the screen width.
        dialog!!.window!!.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener {
            // Whitespace-only text counts as blank, so it shows the toast and keeps the dialog
            // open for another try. The dialog closes only after a successful post.
            if(!requireView().findViewById<EditText>(R.id.etSms).text.toString().isBlank()){
                EventBus.getDefault().post(
                    SmsEvent(
                        requireView().findViewById<EditText>(R.id.etSms).text.toString()
                    )
                )
                dismiss()
            }else{
                Toast.makeText(context,"Please enter Message",Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    //this method used to show dialog
    fun showDialog(activity: Context) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.send_message_dialog)
        dialog.setCancelable(true)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

}
