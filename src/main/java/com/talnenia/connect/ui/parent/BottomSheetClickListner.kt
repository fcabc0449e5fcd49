/*
 * Receives the label of the tapped sheet row; the empty default body lets an implementer ignore
 * taps.
 */
package com.talnenia.connect.ui.parent

interface BottomSheetClickListner {
    fun onButtonClicked(text: String){

    }

}
