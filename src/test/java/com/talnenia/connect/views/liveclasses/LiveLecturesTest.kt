/*
 * Robolectric tests drive the live-lecture flow from the signed-in home: the lecture list, joining
 * a free lecture's channel, and the checkout path for a paid one. Inside a test, a second
 * RtcEngine acts as the lecturer, joining, muting or leaving the channel while the student's
 * lecture screen is open. Each test starts with microphone and camera granted. The payment tests
 * decide the checkout's answer through Checkout.paidForTest.
 */
package com.talnenia.connect.views.liveclasses

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.talnenia.connect.AppRun
import com.talnenia.connect.model.liveclasses.RespCheckLiveLecture
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.eventually
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.open
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.rows
import com.talnenia.connect.views.content.ContentLibraryTest.Companion.texts
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Live lectures of the student's batch, free ones joined at once, paid ones only once paid for. */
@RunWith(RobolectricTestRunner::class)
class LiveLecturesTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    /** The student lets the app use the microphone and camera, as a live lecture asks. */
    @Before
    fun allowMicrophoneAndCamera() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, CAMERA)

    @Test
    fun freeLectureJoinsItsChannelFromTheToolbar() {
        val home = AppRun.signIn("9000000001")
        // The list is opened from the home toolbar button and must be the list activity, whose
        // rows give lecture names and lecturers in order.
        val list = open(home, home.findViewById(R.id.btLiveLeacture))
        assertEquals(LiveClassesListActivity::class.java, list.javaClass)
        val lectures = list.findViewById<RecyclerView>(R.id.rvLiveClasses)
        assertEquals(listOf("Kinematics Doubt Session", "Organic Chemistry Crash Course"), texts(lectures, R.id.tvLname))
        assertEquals(listOf("by Meera Iyer", "by Meera Iyer"), texts(lectures, R.id.tvLby))

        // The lecturer's engine enables video and joins the channel, with uid 7, before the
        // student opens the first row, so the student's screen is opened with a lecturer already
        // in the channel.
        val lecturer = RtcEngine.create(RuntimeEnvironment.getApplication(), "", object : IRtcEngineEventHandler() {})
        lecturer.enableVideo()
        lecturer.joinChannel(null, "nsa-kinematics-doubts", "", 7)
        val lecture = open(list, rows(lectures)[0].findViewById(R.id.tvStream))
        assertEquals(LiveClassesActivity::class.java, lecture.javaClass)
        // Exactly one view is expected in the background video container once the student has
        // joined that channel.
        assertEquals(1, lecture.findViewById<FrameLayout>(R.id.bg_video_container).childCount)
        lecturer.leaveChannel()
        // The lecturer's leaveChannel is what should switch the student's message text to the
        // ended notice.
        assertEquals("Leacture has ended!!", lecture.findViewById<TextView>(R.id.tvMessage).text.toString())
    }

    @Test
    fun lectureStaysOpenWhenTheLecturerTurnsTheCameraOnAfterJoining() {
        val home = AppRun.signIn("9000000001")
        val list = open(home, home.findViewById(R.id.btLiveLeacture))
        val lectures = list.findViewById<RecyclerView>(R.id.rvLiveClasses)
        val lecturer = RtcEngine.create(RuntimeEnvironment.getApplication(), "", object : IRtcEngineEventHandler() {})
        lecturer.enableVideo()
        // The lecturer joins with local video muted and unmutes only after the student has opened
        // the lecture, so this checks that a camera turned on late does not close the student's
        // screen.
        lecturer.muteLocalVideoStream(true)
        lecturer.joinChannel(null, "nsa-kinematics-doubts", "", 7)
        val lecture = open(list, rows(lectures)[0].findViewById(R.id.tvStream))
        lecturer.muteLocalVideoStream(false)
        // The unmute's effects are allowed to settle before isFinishing is read, so a close it
        // caused would be seen.
        AppRun.settle()
        assertFalse(lecture.isFinishing)
        // The leave button is what closes the screen: isFinishing goes from false to true across
        // the click.
        lecture.findViewById<View>(R.id.leaveBtn).performClick()
        assertTrue(lecture.isFinishing)
        lecturer.leaveChannel()
    }

    @Test
    fun unpaidLectureGoesToThePaymentScreenAndStaysClosed() {
        val home = AppRun.signIn("9000000001")
        // This path starts from the lecture strip on the home screen itself rather than the list
        // activity; row 1 there leads to payment.
        val strip = home.findViewById<RecyclerView>(R.id.rvLiveClasses)
        val payment = open(home, rows(strip)[1].findViewById(R.id.tvStream))
        assertEquals(LecturePaymentActivity::class.java, payment.javaClass)
        assertEquals("49 /-", payment.findViewById<TextView>(R.id.tvAmount).text.toString())
        val gateway = open(payment, payment.findViewById(R.id.tvPay))
        assertEquals(LectureGatewayActivity::class.java, gateway.javaClass)
        // The failure card may only appear once the checkout has answered, hence eventually rather
        // than a single check.
        eventually { assertTrue(gateway.findViewById<View>(R.id.cdFailed).isShown) }
        // With paidForTest left unset the checkout does not pay, so the button that starts the
        // lecture stays hidden.
        assertFalse(gateway.findViewById<View>(R.id.btStartLecture).isShown)
        // Opening the same row again still leads to payment: a failed checkout must not mark the
        // lecture paid.
        assertEquals(LecturePaymentActivity::class.java, open(home, rows(strip)[1].findViewById(R.id.tvStream)).javaClass)
    }

    @Test
    fun paidLectureOpensOnceTheCheckoutHasPaid() {
        // This test signs in as a different student from the unpaid test, so the payment it
        // records is not that student's.
        val home = AppRun.signIn("9000000005")
        val list = open(home, home.findViewById(R.id.btLiveLeacture))
        val lectures = list.findViewById<RecyclerView>(R.id.rvLiveClasses)
        val payment = open(list, rows(lectures)[1].findViewById(R.id.tvStream))
        // The order id comes from the lecture detail the payment screen was started with, so the
        // faked payment matches the order the app expects.
        val order = (payment.intent.getSerializableExtra("lecture_detail") as RespCheckLiveLecture).razorpayOrderId
        // paidForTest is set only around the tap that opens the gateway and cleared in finally,
        // even if open throws, so no later step or test sees a paid checkout.
        Checkout.paidForTest = PaymentData("pay_test_01", order, "signature_test_01")
        val gateway = try {
            open(payment, payment.findViewById(R.id.tvPay))
        } finally {
            Checkout.paidForTest = null
        }
        eventually { assertTrue(gateway.findViewById<View>(R.id.cdSuccess).isShown) }
        val lecture = open(gateway, gateway.findViewById(R.id.btStartLecture))
        assertEquals(LiveClassesActivity::class.java, lecture.javaClass)
        // The lecture started after payment carries the paid lecture's own channel name in its
        // intent.
        assertEquals("nsa-organic-crash", lecture.intent.getStringExtra("channel_name"))
        // Back on the list, the same row now opens the lecture directly instead of the payment
        // screen.
        assertEquals(LiveClassesActivity::class.java, open(list, rows(lectures)[1].findViewById(R.id.tvStream)).javaClass)
    }
}
