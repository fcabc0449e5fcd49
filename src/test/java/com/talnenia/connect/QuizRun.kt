package com.talnenia.connect

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.talnenia.connect.ui.parent.dashboard.QuizFragment
import com.talnenia.connect.ui.parent.quiz.OngoingFragment
import com.talnenia.connect.views.quiz.MainQuizActivity
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Test helper for the quiz screens: the Quiz tab of the student home, a quiz's screens and their dialogs, as a user taps them. */
object QuizRun {
    private val opened = ArrayList<ActivityController<out Activity>>()

    /** Starts the screen the app asked for, as AppRun.next does, and keeps it to close it as a device would. */
    fun next(@Suppress("UNUSED_PARAMETER") from: Activity): Activity? {
        val intent = AppRun.nextIntent() ?: return null
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().also { opened.add(it) }.get().also { settle() }
    }

    /**
     * Runs the main looper; then a screen the app finished is destroyed, as on a device, so that the fragments of a
     * finished quiz no longer take the next quiz's events.
     */
    fun settle(millis: Long = 1500) {
        AppRun.settle(millis)
        opened.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    }

    /** Closes the screens still open, as leaving the app does (call after each test). */
    fun close() {
        opened.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        opened.clear()
    }

    /** A row of a list, laid out at full size first so that every row exists (a test window holds only a few). */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The quiz names a tab of the Quiz tab lists. */
    fun titles(tab: Fragment): List<String> {
        val list = tab.requireView().findViewById<RecyclerView>(R.id.quiz_recycler)
        return (0 until (list.adapter?.itemCount ?: 0)).map { row(list, it).findViewById<TextView>(R.id.tvHeading).text.toString() }
    }

    /** Opens the home's Quiz tab and its Ongoing (0), Upcoming (1) or Completed (2) tab. */
    fun <T : Fragment> quizTab(home: Activity, tab: Int, cls: Class<T>): T {
        home.findViewById<View>(R.id.two).performClick()
        val fragments = (home as AppCompatActivity).supportFragmentManager
        val quizFragment = fragments.fragments.first { it is QuizFragment }
        quizFragment.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
        AppRun.settle()
        return cls.cast(quizFragment.childFragmentManager.fragments.first { cls.isInstance(it) })
    }

    /** Taps a quiz card's button (cdGiveTest, cdViewAttempts) or, with no button, the card, and returns the screen it opens. */
    fun tapQuiz(home: Activity, tab: Fragment, quiz: String, button: Int = 0): Activity {
        val list = tab.requireView().findViewById<RecyclerView>(R.id.quiz_recycler)
        while (AppRun.nextIntent() != null) Unit
        val card = (0 until list.adapter!!.itemCount).map { row(list, it) }
            .first { it.findViewById<TextView>(R.id.tvHeading).text == quiz }
        (if (button == 0) card.findViewById(R.id.quiz_card) else card.findViewById<View>(button)).performClick()
        return next(home)!!
    }

    /** Ongoing → "Give test" on the quiz: its instructions. */
    fun instructions(home: Activity, quiz: String) =
        tapQuiz(home, quizTab(home, 0, OngoingFragment::class.java), quiz, R.id.cdGiveTest)

    /** Ticks the instructions and taps "Take test"; the screen it reaches (or a dialog it shows first). */
    fun takeTest(instructions: Activity): Activity? {
        instructions.findViewById<CheckBox>(R.id.cb).isChecked = true
        instructions.findViewById<View>(R.id.takeExamRipple).performClick()
        settle()
        return next(instructions)
    }

    /** Starts the quiz from its Ongoing card as a new attempt, declining to resume an unfinished one if asked. */
    fun startNew(home: Activity, quiz: String): MainQuizActivity {
        val instructions = instructions(home, quiz)
        return (takeTest(instructions) ?: run {
            answerDialog(DialogInterface.BUTTON_NEGATIVE)
            next(instructions)!!
        }) as MainQuizActivity
    }

    /** The view of the question on screen. */
    fun question(quiz: MainQuizActivity): View = quiz.supportFragmentManager.findFragmentById(R.id.quizContainer)!!.requireView()

    /** Taps a quiz screen's view with the device online or offline, as the quiz's network check last found it. */
    fun tap(quiz: MainQuizActivity, id: Int, online: Boolean = true) {
        MainQuizActivity.availability = online
        quiz.findViewById<View>(id).performClick()
        settle()
    }

    /** Taps a button of the dialog shown last. */
    fun answerDialog(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        settle()
    }

    /** "Finish", confirmed in the dialog (online "Yes", offline "FINISH"): the analysis it opens. */
    fun finish(quiz: MainQuizActivity, online: Boolean = true): Activity {
        tap(quiz, R.id.tvFinish, online)
        while (AppRun.nextIntent() != null) Unit
        answerDialog(if (online) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE)
        settle()
        return next(quiz)!!
    }
}
