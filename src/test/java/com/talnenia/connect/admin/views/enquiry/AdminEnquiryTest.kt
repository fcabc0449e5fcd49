/*
 * Checks one admin enquiry flow: the list shown at the start, two enquiries saved from the add
 * form, the fields stored for them, one enquiry's detail dialog, and the SMS dialog sent from its
 * row. The private helpers read the RecyclerView only after AppRun.layOut. Each spinner change is
 * followed by a layout and a settle before the next step.
 */
package com.talnenia.connect.admin.views.enquiry

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.alvalix.talnenia.R
import com.talnenia.connect.AppRun
import com.talnenia.connect.admin.AdminRun
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** An admin records an enquiry, lists and opens it, and sends it an SMS, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdminEnquiryTest {
    companion object {
        @JvmStatic @BeforeClass
        fun backend() = AppRun.useBackend()
    }

    @After
    fun close() = AdminRun.closeAll()

    /**
     * Only children the RecyclerView has attached are returned, so rows outside the laid-out area
     * would be missing.
     */
    private fun rows(screen: Activity): List<View> {
        AppRun.layOut(screen)
        val list = screen.findViewById<RecyclerView>(R.id.rvEnquiry)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun names(screen: Activity) = rows(screen).map { it.findViewById<TextView>(R.id.name).text.toString() }

    /**
     * With animate set to false the selection changes at once; the layout and settle that follow
     * let the change take effect before the next field.
     */
    private fun select(screen: Activity, spinner: Int, position: Int) {
        screen.findViewById<Spinner>(spinner).setSelection(position, false)
        AppRun.layOut(screen)
        AppRun.settle(200)
    }

    @Test
    fun recordedEnquiryIsListedOpenedAndSentAnSms() {
        // The admin account opens the enquiry screen, which lists one enquiry at the start.
        val enquiries = AdminRun.open(AppRun.signIn("9000000002").findViewById(R.id.cdEnquiry)).get()
        assertEquals(listOf("Nikhil Joshi"), names(enquiries))

        // The add tab shows the form in the same activity, so the screen is laid out before its
        // fields are looked up.
        enquiries.findViewById<View>(R.id.tvAddEnquiry).performClick()
        AppRun.layOut(enquiries)
        mapOf(R.id.etName to "Priya Nair", R.id.etPhone to "9100000011", R.id.etEmail to "priya@mail.example",
            R.id.etCity to "Pune", R.id.etState to "Maharashtra", R.id.etPName to "Suresh Nair", R.id.etPphone to "9100000012",
            R.id.etEnquiry to "Weekend batch for JEE?", R.id.etComment to "Send the brochure")
            .forEach { (field, text) -> enquiries.findViewById<EditText>(field).setText(text) }
        // Position 1 in each spinner; for type and course, the stored values checked below show
        // what that position means.
        select(enquiries, R.id.spEnquiryType, 1)
        select(enquiries, R.id.spEnquiryStatus, 1)
        select(enquiries, R.id.spCourse, 1)
        enquiries.findViewById<View>(R.id.btAddEnquiry).performClick()
        AppRun.settle()
        assertEquals("Enquiry Registered Successfully", ShadowToast.getTextOfLatestToast())

        // A second enquiry in a row, the spinners left as they show: it keeps their course and type.
        ShadowToast.reset()
        mapOf(R.id.etName to "Arjun Rao", R.id.etPhone to "9100000013", R.id.etCity to "Pune", R.id.etState to "Maharashtra",
            R.id.etEnquiry to "Fees for the JEE batch?").forEach { (field, text) -> enquiries.findViewById<EditText>(field).setText(text) }
        // The spinners still show the first enquiry's choices, so the second enquiry is saved with
        // them unchanged.
        assertEquals(listOf("General", "JEE"), listOf(R.id.spEnquiryType, R.id.spCourse).map { enquiries.findViewById<Spinner>(it).selectedItem })
        enquiries.findViewById<View>(R.id.btAddEnquiry).performClick()
        AppRun.settle()
        assertEquals("Enquiry Registered Successfully", ShadowToast.getTextOfLatestToast())
        // Reads the last two entries of the backend's enquiries collection directly rather than
        // through the screen.
        val stored = AppRun.backend.collection("enquiries").map { it.asJsonObject }.takeLast(2)
        assertEquals(listOf("Priya Nair" to "General", "Arjun Rao" to "General"), stored.map { it["details"].asJsonObject["name"].asString to it["enquiryType"].asString })
        // The course is stored by its id, not by the label the spinner shows.
        assertEquals(listOf("course-jee", "course-jee"), stored.map { it["details"].asJsonObject["course"].asString })

        enquiries.findViewById<View>(R.id.tvViewEnquiry).performClick()
        AppRun.settle()
        assertEquals(listOf("Nikhil Joshi", "Priya Nair", "Arjun Rao"), names(enquiries))
        // Row 1 is the first of the new enquiries, after the one listed at the start.
        val row = rows(enquiries)[1]
        row.findViewById<View>(R.id.tvView).performClick()
        val detail = ShadowDialog.getLatestDialog()
        // The detail dialog shows the values entered in the form, including the type chosen by
        // spinner.
        assertEquals(listOf("9100000011", "Suresh Nair", "General", "Weekend batch for JEE?", "Send the brochure"),
            listOf(R.id.tvPhone, R.id.tvPnmae, R.id.tvEtype, R.id.tvEnquiry, R.id.tvComment).map { detail.findViewById<TextView>(it).text.toString() })
        detail.dismiss()

        row.findViewById<View>(R.id.imgMsqSend).performClick()
        AppRun.settle(300)
        // single fails if no DialogFragment, or more than one, is attached; requireView fails if
        // it has no view.
        val sms = (enquiries as AppCompatActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().requireView()
        sms.findViewById<EditText>(R.id.etSms).setText("The brochure is on its way")
        sms.findViewById<View>(R.id.tvSend).performClick()
        AppRun.settle()
        // The toast names the phone number the enquiry was saved with.
        assertEquals("Message sent to 9100000011", ShadowToast.getTextOfLatestToast())
    }
}
