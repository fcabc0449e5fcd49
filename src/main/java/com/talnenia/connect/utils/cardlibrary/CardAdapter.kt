/*
 * Contract for a source of card pages: a page count, a base elevation, and each position's
 * CardView delivered through an Observable.
 */
package com.talnenia.connect.utils.cardlibrary

import androidx.cardview.widget.CardView
import io.reactivex.Observable

interface CardAdapter {

    val baseElevation : Float
    fun getCardViewAt(position : Int) : Observable<CardView>
    val size : Int
    companion object{
        const val MAX_ELEVATION_FACTOR = 5
    }
}
