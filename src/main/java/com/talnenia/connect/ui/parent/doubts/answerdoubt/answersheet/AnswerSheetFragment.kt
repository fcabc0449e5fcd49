/*
 * Bottom sheet for writing an answer to a doubt, optionally with an image, and sending it through
 * AskDoubtViewModel. Image picking goes over EventBus: the add-image button posts ImageEvent, and
 * a BitmapEvent received while the sheet is started is shown in the preview. The submitted image
 * reference is read from Prefs under "UploadedImage", not taken from the preview bitmap. When the
 * view model reports a response, the sheet posts AllDoubtsEvent so doubt lists can refresh, closes
 * itself and shows the returned message.
 */
package com.talnenia.connect.ui.parent.doubts.answerdoubt.answersheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.alvalix.talnenia.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.ui.parent.doubts.askdoubts.AskDoubtViewModel
import com.talnenia.connect.utils.AlertDialogHelper
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.AllDoubtsEvent
import com.talnenia.connect.utils.events.BitmapEvent
import com.talnenia.connect.utils.events.ImageEvent
import kotlinx.android.synthetic.main.fragment_bottom_sheet_answer.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class AnswerSheetFragment : BottomSheetDialogFragment() {
    private var imageUrl: String? = null
    private val utils: Utils by inject()
    private val alertDialogHelper: AlertDialogHelper by inject()
    private val uploadedImage = "UploadedImage"
    private val askDoubtViewModel: AskDoubtViewModel by inject()
    private val doubtId = "doubtId"


    /**
     * Builds a new instance rather than configuring this one. The doubt id goes into its arguments
     * under the same key that the submit handler reads back.
     */
    fun newInstance(message: String): AnswerSheetFragment {
        val f = AnswerSheetFragment()
        val bundle = Bundle()
        bundle.putString(doubtId, message)
        f.arguments = bundle
        return f
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bottom_sheet_answer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().submit_answer.typeface = utils.getRegularFont()
        requireView().desc_edit_text.typeface = utils.getRegularFont()
        requireView().add_image.typeface = utils.getRegularFont()

        requireView().add_image.setOnClickListener {
            // Without permission, the helper dialog is shown instead and no ImageEvent is posted.
            if (utils.checkPermission()) EventBus.getDefault().post(ImageEvent())
            else alertDialogHelper.showDialog(activity as AppCompatActivity)

        }

        // The fragment is the lifecycle owner here. Each response refreshes the doubt lists,
        // dismisses the sheet and then shows the message, which must be non-null.
        askDoubtViewModel.postAnswerResponse().observe(this, Observer {
            EventBus.getDefault().post(AllDoubtsEvent())
            dismiss()
            utils.showMessage(it!!)

        })

        //Submitting answer
        requireView().submit_answer.setOnClickListener {
            val hashMap = HashMap<String, String>()
            hashMap["solution"] = requireView().desc_edit_text.text.toString()
            hashMap["image"] = Prefs.getString(uploadedImage, "")
            // The arguments must carry doubtId, so the sheet has to be created through
            // newInstance.
            hashMap[doubtId] = arguments!!.getString(doubtId)!!
            askDoubtViewModel.postAnswerToDoubt(hashMap)

        }

    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only from onStart to onStop, so BitmapEvents posted while the sheet
        // is stopped are not received here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because the handler sets an ImageView bitmap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BitmapEvent) {
        requireView().added_image.setImageBitmap(event.bitmap)
    }
}
