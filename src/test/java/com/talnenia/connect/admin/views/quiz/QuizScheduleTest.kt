/*
 * Publishes and edits quiz schedules as the admin and checks the outcome from two sides: the cards
 * on the students' Quiz tab and the JSON collections the backend keeps. Times are built by at() in
 * Asia/Kolkata, entered through pick() in the date and time dialogs, and compared either as card
 * text through shown() or, for stored schedules, as instants converted from India's zone. The
 * default TimeZone is set to India before each test and restored after it, so the app's own
 * formatting agrees with the expected strings. publish() walks the whole draft flow, from batch
 * timings to the settings screen, and serves two tests.
 */
package com.talnenia.connect.admin.views.quiz

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.QuizRun
import com.talnenia.connect.admin.AdminRun
import com.talnenia.connect.ui.parent.dashboard.QuizFragment
import com.talnenia.connect.ui.parent.quiz.OngoingFragment
import com.talnenia.connect.ui.parent.quiz.UpcomingFragment
import androidx.appcompat.app.AppCompatActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDateTime
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone

/**
 * A published quiz's batches (unpublish one, edit the schedule of another) and publishing a draft to the
 * batches chosen, each at its own times; and what the students of those batches see on their Quiz tab. The devices
 * keep India's time; the app sends times in UTC.
 */
@RunWith(RobolectricTestRunner::class)
class QuizScheduleTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    private val india = TimeZone.getTimeZone("Asia/Kolkata")
    /**
     * Read when the test instance is built, before indiaTime changes the default, so close can
     * restore the zone the test started with.
     */
    private val saved = TimeZone.getDefault()

    @Before
    fun indiaTime() = TimeZone.setDefault(india)

    @After
    fun close() {
        AdminRun.closeAll()
        QuizRun.close()
        TimeZone.setDefault(saved)
    }

    /** Days from now in India, at the hour given. */
    private fun at(days: Long, hour: Int) = LocalDateTime.now(india.toZoneId()).plusDays(days).withHour(hour).withMinute(0).withSecond(0).withNano(0)

    /** As the student's quiz card shows a time. */
    private fun shown(time: LocalDateTime) = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.getDefault()).format(time)

    /** Picks the date, then the time, in the pickers the field opens. */
    private fun pick(screen: Activity, field: Int, time: LocalDateTime) {
        screen.findViewById<View>(field).performClick()
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months run from zero while monthValue runs 1 to 12, hence the minus one.
        date.updateDate(time.year, time.monthValue - 1, time.dayOfMonth)
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The short settle lets the date dialog close and the field open its time dialog, which
        // the next line takes as the latest dialog.
        AppRun.settle(200)
        val clock = ShadowDialog.getLatestDialog() as TimePickerDialog
        clock.updateTime(time.hour, time.minute)
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.settle(200)
    }

    private fun quizzes() = AdminRun.open(AppRun.signIn("9000000002").findViewById(R.id.cdQuiz))

    private fun row(list: RecyclerView, name: String, id: Int): View = AdminRun.row(list, R.id.name, name).findViewById(id)

    /** The card of the quiz on the student's Quiz tab (0 ongoing, 1 upcoming), or null. */
    private fun card(home: Activity, tab: Int, quiz: String): View? {
        // Tab 0 is backed by OngoingFragment and any other tab by UpcomingFragment; quiz_recycler
        // is read from that fragment's view.
        val list = QuizRun.quizTab(home, tab, if (tab == 0) OngoingFragment::class.java else UpcomingFragment::class.java)
            .requireView().findViewById<RecyclerView>(R.id.quiz_recycler)
        // Each adapter position's row is checked by its tvHeading text; the result is null when no
        // row carries the quiz's name.
        return (0 until list.adapter!!.itemCount).map { QuizRun.row(list, it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tvHeading).text == quiz }
    }

    /**
     * Clicking the checkbox toggles it, so a second tick on the same batch unticks it.
     */
    private fun tick(draft: Activity, batch: String) = row(draft.findViewById(R.id.rvDraftBatches), batch, R.id.cbBatch).performClick()

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun aBatchUnpublishedLosesTheQuizAndAnotherKeepsItWithTheEditedNameDurationAndEnd() {
        val quizzes = quizzes()
        // On a published quiz, imgEdit opens the list of batches it is published to.
        val batches = AdminRun.open(row(quizzes.get().findViewById(R.id.rvOngoing), "Mechanics Test 1", R.id.imgEdit), quizzes)
        val list = batches.get().findViewById<RecyclerView>(R.id.rvQuizBatch)
        assertEquals(listOf("JEE 2027 Morning", "Foundation Class 9"), AdminRun.names(list, R.id.name))
        // In this list tvView unpublishes the quiz from that batch, once the Yes button in the
        // dialog is tapped.
        row(list, "JEE 2027 Morning", R.id.tvView).performClick()
        AdminRun.tapInDialog(R.id.btYes)
        assertEquals("Quiz unpublished from JEE 2027 Morning", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Foundation Class 9"), AdminRun.names(list, R.id.name))

        // Editing the remaining batch changes the name, the duration in minutes and the end; the
        // start is not touched.
        val edit = AdminRun.open(row(list, "Foundation Class 9", R.id.imgEdit), batches).get()
        edit.findViewById<EditText>(R.id.etName).setText("Mechanics Test 2")
        edit.findViewById<EditText>(R.id.etDuration).setText("45")
        val end = at(5, 18)
        pick(edit, R.id.rlTo, end)
        edit.findViewById<View>(R.id.tvSub).performClick()
        AppRun.settle()
        assertEquals("Quiz published successfully", ShadowToast.getTextOfLatestToast())

        // Rohan's first batch is the JEE morning one, his second the Foundation class, where the quiz starts tomorrow.
        val home = AppRun.signIn("9000000005")
        // The student's first batch lost the quiz, so its Ongoing tab has no card under the old
        // name.
        assertEquals(null, card(home, 0, "Mechanics Test 1"))
        (home as AppCompatActivity).supportFragmentManager.fragments.first { it is QuizFragment }
            .requireView().findViewById<View>(R.id.select_batch).performClick()
        // Picks the second batch in the dialog, the one that kept the quiz.
        QuizRun.row(ShadowDialog.getLatestDialog().findViewById(R.id.batches_recycler), 1).performClick()
        AppRun.settle()
        val card = card(home, 1, "Mechanics Test 2")!!
        // The card prints the duration with a trailing comma and space, so the edited 45 reads "45
        // mins, ".
        assertEquals("45 mins, ", text(card, R.id.tvDuration))
        // Only the end is compared, since the start was left as the backend already held it.
        assertTrue(text(card, R.id.tvDate).endsWith(" - " + shown(end)))
    }

    /** Draft → Publish → each batch's times → Next → visibility → Publish with the attempts blank (refused) → attempts → Publish. */
    private fun publish(quiz: String, timings: Map<String, Pair<LocalDateTime, LocalDateTime>>, choose: (Activity) -> Unit,
                        attempts: String) {
        val quizzes = quizzes()
        quizzes.get().findViewById<View>(R.id.tvDraft).performClick()
        // Drafts are listed in the same rvOngoing list, so the draft's row is found there after
        // the tvDraft tab is clicked.
        val draft = AdminRun.open(row(quizzes.get().findViewById(R.id.rvOngoing), quiz, R.id.tvView), quizzes)
        val list = draft.get().findViewById<RecyclerView>(R.id.rvDraftBatches)
        // Each batch gets its own timing screen: start and end are picked, submitted, and the test
        // goes back to the draft before the next batch.
        timings.forEach { (batch, times) ->
            val timing = AdminRun.open(row(list, batch, R.id.rlViewOngoing), draft)
            pick(timing.get(), R.id.rlFrom, times.first)
            pick(timing.get(), R.id.rlTo, times.second)
            timing.get().findViewById<View>(R.id.tvSubmit).performClick()
            AdminRun.back(timing, draft)
        }
        // choose runs on the draft after all timings are set and decides which batches are ticked
        // for publishing.
        choose(draft.get())
        val settings = AdminRun.open(draft.get().findViewById(R.id.tvNext), draft).get()
        settings.findViewById<View>(R.id.rbPublic).performClick()
        // Submitted with the attempts still blank, the quiz is not published and the admin is told why.
        settings.findViewById<View>(R.id.tvSubmit).performClick()
        AppRun.settle()
        assertEquals("Please enter a valid number of attempts", ShadowToast.getTextOfLatestToast())
        // The quiz's row in the quizzes collection must still read published false after the
        // refused submit.
        assertEquals(false, AppRun.backend.collection("quizzes").map { it.asJsonObject }.first { it["name"].asString == quiz }["published"].asBoolean)
        settings.findViewById<EditText>(R.id.etAttempts).setText(attempts)
        settings.findViewById<View>(R.id.tvSubmit).performClick()
        AppRun.settle()
        assertEquals("Quiz published successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aDraftPublishedToABatchShowsToItsStudentsAtThePickedTimes() {
        // A one-hour window tomorrow, 10:00 to 11:00 India time.
        val start = at(1, 10)
        val end = at(1, 11)
        publish("Kinematics Practice Set", mapOf("JEE 2027 Morning" to (start to end)),
            { tick(it, "JEE 2027 Morning") }, "1")

        val card = card(AppRun.signIn("9000000001"), 1, "Kinematics Practice Set")!!
        // The card shows both ends in the device's zone, so they read back exactly as picked even
        // though the app sends them in UTC.
        assertEquals(shown(start) + " - " + shown(end), text(card, R.id.tvDate))
    }

    @Test
    fun publishingSendsTheTickedBatchesOnlyEachWithItsOwnTimesAndTheSettingsChosen() {
        val neet = at(2, 9) to at(2, 12)
        // Both batches get times, but choose selects all and then unticks JEE, so only the NEET
        // batch stays ticked.
        publish("Laws of Motion Quiz", mapOf("JEE 2027 Morning" to (at(1, 9) to at(1, 12)), "NEET 2027 Evening" to neet), {
            it.findViewById<View>(R.id.btBatchSelectAll).performClick()
            tick(it, "JEE 2027 Morning")
        }, "2")

        // What the stand-in stored from the request: a schedule for the NEET batch alone, at its times.
        val schedules = AppRun.backend.collection("quizSchedules").map { it.asJsonObject }
            .filter { it["quizId"].asString == "q-nlm" && it["deletedAt"].isJsonNull }
        // JEE had times set yet was unticked, so the only live schedule for the quiz must belong
        // to the NEET batch.
        assertEquals(listOf("b-neet-evening"), schedules.map { it["batchId"].asString })
        // The picked India times are turned into instants and compared with the stored ISO
        // strings; 09:00 in India, at UTC+5:30, is stored as 03:30Z.
        assertEquals(listOf(neet.first, neet.second).map { it.atZone(india.toZoneId()).toInstant() },
            listOf("scheduleStart", "scheduleEnd").map { Instant.parse(schedules[0][it].asString) })
        // The attempts typed as "2" and the rbPublic choice arrive in the quiz's settings as the
        // number 2 and public true.
        val settings = AppRun.backend.collection("quizzes").map { it.asJsonObject }.first { it["_id"].asString == "q-nlm" }["settings"].asJsonObject
        assertEquals(2, settings["attempts"].asInt)
        assertEquals(true, settings["public"].asBoolean)
    }
}
