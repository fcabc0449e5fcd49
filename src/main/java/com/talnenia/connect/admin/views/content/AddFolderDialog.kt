/*
 * Shows a dialog for entering a folder name, a description and target batches, then posts a
 * VideoCreateEvent on the default EventBus once the fields required by `flag` are filled. `flag` 1
 * needs a name, a description and at least one batch. `flag` 2 hides the batch picker and needs a
 * name and a description. `flag` 4 hides the description and needs a name and a batch. A
 * multi-select dialog's callback fills a list of batch ids that the submit handler reads, and for
 * any other flag value the submit button does nothing.
 */
package com.talnenia.connect.admin.views.content

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.alvalix.talnenia.R
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.utils.events.VideoCreateEvent
import org.greenrobot.eventbus.EventBus

class AddFolderDialog {
    fun showDialog(activity: Context, title: String, flag: Int, batchList: List<Batche>) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.add_folder_dialog_layout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.show()
        val tvSelectBatch = dialog.findViewById<TextView>(R.id.tvSelectBatch)
        val tvSubmit: TextView = dialog.findViewById(R.id.tvSubmit)
        val etFolderName: EditText = dialog.findViewById(R.id.etFolderName)
        val etFolderDesc: EditText = dialog.findViewById(R.id.etFolderDesc)
        val tvDialogTitle: TextView = dialog.findViewById(R.id.tvDialogTitle)
        tvDialogTitle.text = title
        // The description field is only hidden here, so for flag 4 its text is still passed into
        // the posted event.
        if (flag == 4) {
            etFolderDesc.visibility = View.GONE
        }
        if (flag == 2) {
            tvSelectBatch.visibility = View.GONE
        }
        // Ids of the batches picked in the multi-select dialog
        val selectList = ArrayList<String>()
        // Each model's id is the batch's index in batchList, which lets onSelected map picks back
        // to batches; selecting items 0 and 2 yields batchList[0].id and batchList[2].id.
        val datalist: ArrayList<MultiSelectModel> = ArrayList()
        for (i in 0 until batchList.size) {
            val singleSelectModel = MultiSelectModel(i, batchList[i].name)
            datalist.add(singleSelectModel)
        }
        val multiSelectDialog = MultiSelectDialog()
            .title("Select Batch")
            .titleSize(25f)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .setMaxSelectionLimit(datalist.size)
            .multiSelectList(datalist)
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                override fun onSelected(
                    selectedIds: ArrayList<Int>,
                    selectedNames: ArrayList<String>,
                    dataString: String
                ) {
                    // Clearing first makes a new selection replace earlier picks instead of
                    // appending to them.
                    selectList.clear()
                    for (i in selectedIds.indices) {
                        selectList.add(batchList[selectedIds[i]].id)
                    }
                    // Names are joined with a comma and two spaces, and the trailing separator is
                    // kept; picking "A" and "B" shows "A,  B,  ".
                    var name = ""
                    for (i in selectedNames.indices) {
                        name += selectedNames.get(i) + ",  "
                    }
                    tvSelectBatch.text = name
                }

                override fun onCancel() {
                }

            })

        // The cast throws a ClassCastException if the context passed in is not an
        // AppCompatActivity, because the picker needs its supportFragmentManager.
        tvSelectBatch.setOnClickListener {
            multiSelectDialog.show(
                (activity as AppCompatActivity).supportFragmentManager,
                "multiSelectDialog"
            )
        }
        // Each flag branch checks its required fields in order and shows a toast for the first one
        // missing; the dialog is dismissed only after the event is posted.
        tvSubmit.setOnClickListener {
            if (flag == 1) {
                if (etFolderName.text.toString().isNotBlank()) {
                    if (etFolderDesc.text.toString().isNotBlank()) {
                        if (selectList.isNotEmpty()) {
                            EventBus.getDefault().post(VideoCreateEvent(selectList,etFolderName.text.toString(),etFolderDesc.text.toString()))
                            dialog.dismiss()
                        } else {
                            Toast.makeText(activity, "Please select batch", Toast.LENGTH_SHORT).show()
                        }

                    } else {
                        Toast.makeText(activity, "Please enter folder desc", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(activity, "Please enter folder name", Toast.LENGTH_SHORT).show()
                }
            }
            // With the batch picker hidden for flag 2, nothing fills selectList, so the event
            // carries an empty list.
            if (flag == 2) {
                if (etFolderName.text.toString().isNotBlank()) {
                    if (etFolderDesc.text.toString().isNotBlank()) {
                        EventBus.getDefault().post(VideoCreateEvent(selectList,etFolderName.text.toString(),etFolderDesc.text.toString()))
                        dialog.dismiss()
                    } else {
                        Toast.makeText(activity, "Please enter folder desc", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(activity, "Please enter folder name", Toast.LENGTH_SHORT).show()
                }
            }
            if (flag == 4) {
                if (etFolderName.text.toString().isNotBlank()) {
                    if (selectList.isNotEmpty()) {
                        EventBus.getDefault().post(VideoCreateEvent(selectList,etFolderName.text.toString(),etFolderDesc.text.toString()))
                        dialog.dismiss()
                    } else {
                        Toast.makeText(activity, "Please select batchs", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(activity, "Please enter folder name", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
