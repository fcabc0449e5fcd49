/*
 * Shows a permission dialog. Its Yes button requests external-storage write access, and its No
 * button shows a message through Utils. Once the dialog is on screen, its message and title views
 * are restyled with the app text colour and the regular font from Utils.
 */
package com.talnenia.connect.utils

import android.Manifest
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alvalix.talnenia.R

class AlertDialogHelper(private val utils: Utils) {
    fun showDialog(context: AppCompatActivity) {
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setTitle("Permission Required").setMessage(R.string.permission_message)
            .setPositiveButton(android.R.string.yes, positiveClickListener(context))
            .setNegativeButton(android.R.string.no){ _, _ ->
                utils.showMessage("Permission is required to upload picture")
        }

        // The dialog's text views can only be found after show(), so the lookup must follow it.
        val dialog = alertDialog.show()
        val messageText = dialog.findViewById<TextView>(android.R.id.message)
        val messageTitle =dialog.findViewById<TextView>(android.R.id.title)
        // If either lookup returns null, neither view is styled and the dialog keeps its default
        // look.
        if (messageText!=null && messageTitle!=null) {
            messageText.setTextColor(ContextCompat.getColor(context, R.color.textColor))
            messageText.typeface = utils.getRegularFont()
            messageTitle.typeface = utils.getRegularFont()
        }
    }

    // Asks for the storage permission with request code 1, which the callers' onRequestPermissionsResult handle.
    private fun positiveClickListener(context: AppCompatActivity) = DialogInterface.OnClickListener { _, _ ->
        ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
    }
}
