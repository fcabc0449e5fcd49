/*
 * Receives image picker results for the ask-doubt fragment. Only the first picked file is passed
 * to the fragment's image helper, and any extra files are ignored. The helper's output is consumed
 * by an ImagePickedObserver kept in the fragment's composite disposable. Picker errors only print
 * their stack trace.
 */
package com.talnenia.connect.views.doubt

import java.io.File
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

class ImagePickerCallback(internal val fragment: NewAskDoubtFragment) :
    DefaultCallback() {

    override fun onImagesPicked(
        imageFiles: List<File>,
        source: EasyImage.ImageSource?,
        type: Int
    ) {
        imageFiles[0]?.let { it ->

            val imagePickedObserver = ImagePickedObserver(this);
            fragment.imageHelper.saveBitmapToFile(it).subscribe(imagePickedObserver)
            fragment.compositeDisposable.add(imagePickedObserver)


        }


    }

    override fun onImagePickerError(
        e: Exception,
        source: EasyImage.ImageSource,
        type: Int
    ) {
        e.printStackTrace()

    }


}
