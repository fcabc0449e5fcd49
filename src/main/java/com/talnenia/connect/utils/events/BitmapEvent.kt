/*
 * Wraps one Bitmap in a mutable property, with no behaviour of its own.
 */
package com.talnenia.connect.utils.events

import android.graphics.Bitmap

class BitmapEvent(var bitmap: Bitmap)
