/*
 * Each run creates a new QuizActivity.CheckNetwork and calls execute on it.
 */
package com.talnenia.connect.ui.parent.instructions.quiz

object QuizActivityResumeRunnable : Runnable {
  override fun run() {

      QuizActivity.CheckNetwork().execute()
  }
}
