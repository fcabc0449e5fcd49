/*
 * Reports whether both external storage permissions are granted, as one boolean.
 */
package com.talnenia.connect.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object CheckPermission {

    /** Only checks; the caller requests what is missing. */
    fun readAndWriteExternalStorage(context: Context): Boolean =
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).all {
            // all stops at the first permission not granted, so a denied read gives false without
            // checking write.
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
}
