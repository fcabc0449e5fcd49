/*
 * Loads remote images into ImageViews, using Glide for most images and Picasso for profile
 * pictures, and compresses image files through an RxJava Observable.
 */
package com.talnenia.connect.utils

import android.content.Context
import android.os.Handler
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.squareup.picasso.Picasso
import id.zelory.compressor.Compressor
import io.reactivex.Observable
import java.io.File

class ImageHelper(private val context: Context) {

    fun loadImage(imageView: ImageView, imageUrl: String) {
        Glide.with(context).load(imageUrl).into(imageView)
    }

    /**
     * The three Glide loaders behave identically.
     */
    fun loadBannerImage(imageView: ImageView, imageUrl: String) {
        Glide.with(context).load(imageUrl).into(imageView)
    }

    fun loadDoubtImage(imageView: ImageView, imageUrl: String) {
        Glide.with(context).load(imageUrl).into(imageView)
    }

    fun loadProfileImage(imageView: ImageView, imageUrl: String) {
        Picasso.get().load(imageUrl).into(imageView)
    }

    fun saveBitmapToFile(file: File): Observable<File> {
        // Compression runs synchronously on the subscribing thread when subscribed. The file is
        // emitted one second later via a Handler bound to that thread's Looper, so subscribing
        // requires a thread with a Looper.
        return Observable.create { subscriber ->
            val compressedImageFile = Compressor(context).compressToFile(file)
            Handler().postDelayed({
                subscriber.onNext(compressedImageFile)
                subscriber.onComplete()
            }, 1000)
        }
    }
}
