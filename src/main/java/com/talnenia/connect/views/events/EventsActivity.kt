/*
 * Shows a month calendar of events. onCreate asks QuizViewModel for events, and when eventData
 * delivers a list, getDates expands each event's start-to-end span into one HomeCollection entry
 * per day in the shared HomeCollection.date_collection_arr. That list and cal_month feed an
 * HwAdapter bound to the grid, and tapping a cell passes that cell's day string from
 * HwAdapter.day_string to the adapter's getPositionList. The previous and next buttons move
 * cal_month through setPreviousMonth or setNextMonth and then call refreshCalendar. So cal_month,
 * hwAdapter and tv_month must all be set before any month change runs.
 */
package com.talnenia.connect.views.events

import android.os.Bundle
import android.util.Log
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.ui.parent.announcements.AnnouncementAdapter
import com.talnenia.connect.ui.parent.dashboard.QuizViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class EventsActivity : AppCompatActivity() {

    /**
     * Month shown by the grid. It is set only when a non-empty event list arrives, which is why
     * the month buttons check isInitialized first.
     */
    lateinit var cal_month: GregorianCalendar
    /**
     * Clone of cal_month taken at the same moment, so later month moves don't change it.
     */
    lateinit var cal_month_copy: GregorianCalendar


    private val practiceViewModel: QuizViewModel by inject()
    private val utils: Utils by inject()
    private val toolbarHelper: ToolbarHelper by inject()
    /**
     * Filled in onCreate with four fixed entries, with ids "1" to "4".
     */
    private val batchList: MutableList<Batche> = mutableListOf()
    private var filter = false
    private var type_id: String = "0"

    /**
     * Both stay null until the first non-empty event list arrives. refreshCalendar dereferences
     * them with !!, so it must only run after that.
     */
    var hwAdapter: HwAdapter? = null
    var tv_month: TextView? = null

    private var announcementAdapter: AnnouncementAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_events)
        // Toolbar Initialisation
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Events"

        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener { super.onBackPressed() }

        val tym = utils.getDateFromUtc("2019-04-10T23:34:10.101Z")
        Log.i("utc tym", tym)

        filter = false
        val batchObj1 = Batche()
        batchObj1.name = "Quiz"
        batchObj1.id = "1"

        batchList.add(batchObj1)

        val batchObj2 = Batche()
        batchObj2.name = "Announcements"
        batchObj2.id = "2"
        batchList.add(batchObj2)

        val batchObj3 = Batche()
        batchObj3.name = "Event"
        batchObj3.id = "3"
        batchList.add(batchObj3)

        val batchObj4 = Batche()
        batchObj4.name = "Leave"
        batchObj4.id = "4"
        batchList.add(batchObj4)

        Prefs.getString("current_batch_id", "")

        val gridview = findViewById<android.view.View>(R.id.gv_calendar) as GridView
        val backMonth = findViewById<android.view.View>(R.id.ib_prev) as ImageButton
        val nextMonth = findViewById<android.view.View>(R.id.Ib_next) as ImageButton

        // A failed events request reports its message through batchError.
        practiceViewModel.batchError().observe(this, Observer {
            if (it != null) utils.showError(it)
        })

        // Starts the request. Results come back through eventData and errors through batchError,
        // both observed on this activity's lifecycle.
        practiceViewModel.getEventsCall()

        practiceViewModel.eventData.observe(this, Observer { respeventdata ->
            if(respeventdata!=null){
                // Replaced with a fresh list on every emission, so days from an earlier response
                // are not kept.
                HomeCollection.date_collection_arr = ArrayList()
                if (respeventdata!!.isNotEmpty()) {
                    var i = 0
                    val size = respeventdata!!.size
                    while(i< size){
                        var start = respeventdata[i].scheduleStart

                        // Events missing either a start or an end are skipped and add no days.
                        if (!start.isNullOrBlank()) {
                            var end = respeventdata[i].scheduleEnd
                            if(!end.isNullOrBlank()){

                                // Only the first ten characters are kept, the part that getDates
                                // parses with the yyyy-MM-dd pattern.
                                var starts = utils.getDateFromUtc(start!!).take(10)

                                var ends = utils.getDateFromUtc(end!!).take(10)

                                var datesarres = getDates(starts, ends)
                                Log.i("eventfailed", i.toString())
                                if (datesarres.isNotEmpty()) {
                                    var j = 0
                                    while (j < datesarres.size) {
                                        Log.i("HomeCollection", j.toString())
                                        // One entry per day in the span, each carrying the event's
                                        // type, title and description, so a three-day event adds
                                        // three entries.
                                        HomeCollection.date_collection_arr.add(HomeCollection(datesarres[j].take(10), respeventdata[i].type, respeventdata[i].title,respeventdata[i].description))
                                        j++
                                    }
                                }

                            }
                        }
                        i++
                    }
                    // The calendar opens on the current month, and a new adapter is built each
                    // time a non-empty list arrives.
                    cal_month = GregorianCalendar.getInstance() as GregorianCalendar
                    cal_month_copy = cal_month.clone() as GregorianCalendar
                    hwAdapter = HwAdapter(this, cal_month, HomeCollection.date_collection_arr)

                    gridview.adapter = hwAdapter

                    gridview.onItemClickListener = AdapterView.OnItemClickListener { view, v, position, id ->
                        val selectedGridDate = HwAdapter.day_string[position]
                        val adapter = view.adapter as HwAdapter
                        adapter.getPositionList(selectedGridDate, this@EventsActivity)
                    }

                    tv_month = findViewById<android.view.View>(R.id.tv_month) as TextView
                    tv_month!!.setText(android.text.format.DateFormat.format("MMMM yyyy", cal_month))
                } else {
                    val ll_event = findViewById<LinearLayout>(R.id.ll_event)
                    utils.showSnack("No events found", ll_event)
                }

                // The listeners are set again on every non-null emission, replacing the earlier
                // ones. Until a non-empty list arrives, cal_month is unset and taps do nothing.
                backMonth.setOnClickListener{
                    if (!::cal_month.isInitialized) return@setOnClickListener
                    // MONTH is zero-based, so this compares against month index 4 of 2017. At that
                    // month a toast is shown instead of moving back.
                    if (cal_month.get(GregorianCalendar.MONTH) == 4 && cal_month.get(GregorianCalendar.YEAR) == 2017) {
                        Toast.makeText(this, "Event Detail is available for current session only." , Toast.LENGTH_SHORT).show()
                    }
                    else {
                        setPreviousMonth()
                        refreshCalendar()
                    }

                }

                nextMonth.setOnClickListener{
                    if (!::cal_month.isInitialized) return@setOnClickListener

                    // Same kind of bound going forward, at month index 5 of 2018.
                    if (cal_month.get(GregorianCalendar.MONTH) == 5 && cal_month.get(GregorianCalendar.YEAR) == 2018) {
                        Toast.makeText(this, "Event Detail is available for current session only."  , Toast.LENGTH_SHORT).show()
                    }
                    else {
                        setNextMonth()
                        refreshCalendar()
                    }

                }

            }




        })

        val tyms = utils.getDateFromUtc("2019-09-10T23:34:10.101Z")
        Log.i("newtym", tyms.take(10).take(10))

    }





    protected fun setNextMonth() {
        // At the last month of the year, the year goes up and the date resets to the first month,
        // day 1, so December 2018 becomes 1 January 2019. Otherwise only MONTH is raised and the
        // day of the month is kept.
        if (cal_month.get(GregorianCalendar.MONTH) == cal_month.getActualMaximum(GregorianCalendar.MONTH)) {
            cal_month.set(cal_month.get(GregorianCalendar.YEAR) + 1, cal_month.getActualMinimum(GregorianCalendar.MONTH), 1)
        } else
            cal_month.set(GregorianCalendar.MONTH, cal_month.get(GregorianCalendar.MONTH) + 1)

    }

    protected fun setPreviousMonth() {
        // Mirror of setNextMonth: at the first month, January 2019 becomes 1 December 2018, and
        // otherwise MONTH drops by one.
        if (cal_month.get(GregorianCalendar.MONTH) == cal_month.getActualMinimum(GregorianCalendar.MONTH)) {
            cal_month.set(cal_month.get(GregorianCalendar.YEAR) - 1, cal_month.getActualMaximum(GregorianCalendar.MONTH), 1)
        } else
            cal_month.set(GregorianCalendar.MONTH, cal_month.get(GregorianCalendar.MONTH) - 1)

    }

    /**
     * Call after changing cal_month. refreshDays and notifyDataSetChanged update the adapter that
     * holds this same cal_month object, then the heading shows the new month in "MMMM yyyy" form,
     * such as "April 2019".
     */
    fun refreshCalendar() {
        hwAdapter!!.refreshDays()
        hwAdapter!!.notifyDataSetChanged()
        tv_month!!.setText(android.text.format.DateFormat.format("MMMM yyyy", cal_month))
    }

    /**
     * Lists every day from the first date to the second, both included, as yyyy-MM-dd strings.
     * "2019-04-10" to "2019-04-12" gives the 10th, 11th and 12th, and an end before the start
     * gives an empty list.
     */
    fun getDates(dateString1: String, dateString2: String): List<String> {
        val dates = ArrayList<String>()
        val df1 = SimpleDateFormat("yyyy-MM-dd")

        var date1: Date? = null
        var date2: Date? = null

        try {
            date1 = df1.parse(dateString1)
            date2 = df1.parse(dateString2)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val cal1 = Calendar.getInstance()
        cal1.setTime(date1)

        val cal2 = Calendar.getInstance()
        cal2.setTime(date2)


        // after() is false while cal1 is on or before cal2, so the end day itself is added.
        while (!cal1.after(cal2)) {
            dates.add(SimpleDateFormat("yyyy-MM-dd").format(cal1.getTime()))
            cal1.add(Calendar.DATE, 1)
        }
        return dates
    }

}
