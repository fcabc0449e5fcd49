/*
 * Observer of SuccessResponse values whose onChanged ignores every value it receives.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

import androidx.lifecycle.Observer
import com.talnenia.connect.data.model.user.SuccessResponse

object QuizActivityDestroyObserver : Observer<SuccessResponse> {
  override fun onChanged(it: SuccessResponse) {
  }
}
