/*
 * Ignores its array input, logs a fixed offlinesync line and returns the int that Log.i returns.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

import android.util.Log
import io.reactivex.functions.Function

object QuizActivityFinishOfflineSuccess : Function<Array<Any>, Int> {
  override fun apply(t: Array<Any>): Int =
      Log.i("offlinesync", "success1")
  }
