/*
 * RxJava error consumer that logs one fixed line under the offlinesync tag and drops the
 * throwable.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

import android.util.Log
import io.reactivex.functions.Consumer

object QuizActivityFinishOfflineFailure : Consumer<Throwable> {
  override fun accept(t: Throwable) {
      Log.i("offlinesync", "failed")
  }
}
