/*
 * Fetches a dashboard summary for the stored organization and fills the screen's counters and a
 * line chart of quiz scores. onCreateView binds the views, reads the token and organization from
 * Prefs and enqueues the request. onResponse stores the body in respDashboardDetails, totals its
 * lists into text views and calls setChart only when quiz scores exist. setChart styles the chart,
 * has setData build its dataset from that stored body, then flips rendering flags through the
 * three toggle methods. onStart shows the last studied subject and wires the continue button,
 * relying on views bound in onCreateView.
 */
package com.talnenia.connect.ui.parent.dashboard

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alvalix.talnenia.R
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.ReqDasboardDetails
import com.talnenia.connect.model.RespDashboardDetails
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.parent.announcements.AnnouncementActivity
import com.talnenia.connect.ui.parent.practice.PracticeDetailsActivity
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashBoardFragment : Fragment() {


    /**
     * Created when the fragment is constructed and reused for the dashboard request.
     */
    val userService: UserService = ApiUtils.getUserService()
    lateinit var btContinue:Button
    lateinit var imgAnnounce:ImageView
    lateinit var tvLessonSubHeading:TextView
    /**
     * Assigned only in onResponse before setChart runs, so setData can read quizScores without the
     * lateinit being empty.
     */
    lateinit var respDashboardDetails: RespDashboardDetails
    private val utils: Utils by inject()
    /**
     * Read once when the fragment is constructed; onCreateView reassigns orgId so each new view
     * sends the currently stored organization.
     */
    var reqDasboardDetails : ReqDasboardDetails = ReqDasboardDetails(Prefs.getString("my_organization"," "))

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view =  inflater.inflate(R.layout.fragment_dashboard, container, false)

        imgAnnounce = view.findViewById(R.id.imgAnnouce)
        btContinue = view.findViewById(R.id.continueButton)
        tvLessonSubHeading = view.findViewById(R.id.tvLessonSubHeading)

        // The stored token is sent with a Bearer prefix as the request's authorization value.
        val token = "Bearer ${Prefs.getString("token"," ")}"

        reqDasboardDetails.orgId = Prefs.getString("my_organization"," ")
        // Any non-empty stored study id reveals the continue button and subheading; onStart
        // repeats this check and also fills in the subject text.
        if(Prefs.getString("studied_id","") != ""){
            btContinue.visibility = View.VISIBLE
            tvLessonSubHeading.visibility = View.VISIBLE
        }

        imgAnnounce.setOnClickListener {
            utils.startNewActivity(this.context!!,null, AnnouncementActivity::class.java)
        }

        // Retrofit delivers this callback on the main thread after the request finishes, which
        // lets it update views directly. It reaches them through requireView, once it has checked
        // that the fragment's view still exists.
        userService.getDashboardDetails(token,reqDasboardDetails).enqueue(object : Callback<RespDashboardDetails>{
            override fun onResponse(
                call: Call<RespDashboardDetails>,
                response: Response<RespDashboardDetails>
            ) {
                // The response can arrive after the view is destroyed, for example when the user
                // leaves first; returning here keeps requireView below from throwing.
                if(this@DashBoardFragment.view == null) return
                // Only a 200 response updates the screen; other codes leave the inflated defaults
                // in place.
                if(response.code() == 200){
                    respDashboardDetails = response.body()!!

                    // The chart is built only for a non-empty score list, because setData indexes
                    // every score and the toggles iterate the chart's data.
                    if(!respDashboardDetails.quizScores.isNullOrEmpty()){
                        setChart()
                    }
                    var totalQuizzes = 0

                    // Sums quizzes across all attempts, for example attempts of 2 and 3 quizzes
                    // show "5"; each element and its count must be non-null or the !! throws.
                    if(!respDashboardDetails.attempts.isNullOrEmpty()){
                        for(i in respDashboardDetails.attempts!!.indices){
                            totalQuizzes += respDashboardDetails.attempts!![i]!!.quizzes!!
                        }
                    }
                    requireView().findViewById<TextView>(R.id.tvAttempt).text = totalQuizzes.toString()
                    run {
                        val tvFees = requireView().findViewById<TextView>(R.id.tvFees)
                        // Only the first fee entry is shown, with "/-" appended, so a due of 1200
                        // reads "1200/-".
                        if(!respDashboardDetails.feesRemaining.isNullOrEmpty()){
                            tvFees.text = "${respDashboardDetails.feesRemaining!![0]!!.due}/-"
                        }else{
                            tvFees.text = "No Details"
                        }

                    }

                    var totalAttendance = 0
                    var totalDays = 0
                    // Percentage is present days times 100 over the list size, using integer
                    // division: 3 of 4 present gives 75%, 2 of 3 gives 66%.
                    if(!respDashboardDetails.attendance.isNullOrEmpty()){
                        totalDays = respDashboardDetails.attendance!!.size

                        for(i in respDashboardDetails.attendance!!.indices){
                            if(respDashboardDetails.attendance!![i]!!.present!!){
                                totalAttendance++
                            }
                            // Rewritten on each pass, so the text left on screen is the one
                            // computed after the last day.
                            requireView().findViewById<TextView>(R.id.tvAttendancepercent).text = "${(totalAttendance*100/totalDays)}%"

                        }
                    }

                    var totalDoubts = 0
                    var totalAnswers = 0
                    if(!respDashboardDetails.doubts.isNullOrEmpty()){
                        for(i in respDashboardDetails.doubts!!.indices){
                            totalDoubts += respDashboardDetails.doubts!![i].quizzes!!
                        }
                    }
                    // Doubts are totalled regardless, but both counters are written only when the
                    // answers list is non-empty; otherwise the two texts keep their layout values.
                    if(!respDashboardDetails.answers.isNullOrEmpty()){
                        for(i in respDashboardDetails.answers!!.indices){
                            totalAnswers += respDashboardDetails.answers!![i].quizzes!!
                        }
                        requireView().findViewById<TextView>(R.id.tvDoubts_one).text = totalDoubts.toString()
                        requireView().findViewById<TextView>(R.id.tvDoubts_two).text = totalAnswers.toString()
                    }


                    // Falls back to "Start Practicing" when no subject has been stored.
                    requireView().findViewById<TextView>(R.id.tvLessonName).text = Prefs.getString("subject_studied","Start Practicing")


                }
            }

            override fun onFailure(call: Call<RespDashboardDetails>, t: Throwable) {

            }

        })
        return view
    }

    /**
     * Requires the fragment's view to exist, since every step looks up chart1 through requireView.
     */
    fun setChart() {
        val chart = requireView().findViewById<LineChart>(R.id.chart1)
        chart.setBackgroundColor(Color.WHITE)

        // no description text
        chart.description.isEnabled = false

        // disable touch gestures
        chart.setTouchEnabled(false)
        chart.setDrawGridBackground(false)

        // enable scaling and dragging
        chart.isDragEnabled = true
        chart.setScaleEnabled(true)

        chart.xAxis.setDrawGridLines(false)
        chart.axisLeft.setDrawGridLines(false);
        chart.axisRight.setDrawGridLines(false)
        // force pinch zoom along both axis
        chart.setPinchZoom(true)
        val xAxis: XAxis = chart.getXAxis()

        // vertical grid lines
        xAxis.enableGridDashedLine(10f, 10f, 0f)
        // Only the left axis is drawn; its fixed range below and the fill formatter in setData
        // both use it.
        val yAxis: YAxis = chart.getAxisLeft()
        chart.getAxisRight().setEnabled(false)

        // horizontal grid lines
        yAxis.enableGridDashedLine(10f, 10f, 0f)
        // axis range
        yAxis.setAxisMaximum(20f)
        // Fixes the visible value range at -5 to 20 instead of letting the chart scale to the
        // scores.
        yAxis.setAxisMinimum(-5f)
        val llXAxis = LimitLine(9f, "Index 10")
        llXAxis.lineWidth = 4f
        llXAxis.enableDashedLine(10f, 10f, 0f)
        llXAxis.labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
        llXAxis.textSize = 10f

        val ll1 = LimitLine(150f, "Upper Limit")
        ll1.lineWidth = 4f
        ll1.enableDashedLine(10f, 10f, 0f)
        ll1.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
        ll1.textSize = 10f

        val ll2 = LimitLine(-30f, "Lower Limit")
        ll2.lineWidth = 4f
        ll2.enableDashedLine(10f, 10f, 0f)
        ll2.labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
        ll2.textSize = 10f

        // draw limit lines behind data instead of on top
        yAxis.setDrawLimitLinesBehindData(true)
        xAxis.setDrawLimitLinesBehindData(true)

        // add limit lines
        yAxis.addLimitLine(ll1)
        yAxis.addLimitLine(ll2)

        // Data must be attached here, before the toggles, because they iterate
        // chart.data.dataSets.
        setData(8, 9F)


        // Each toggle flips whatever state the dataset currently has, so calling setChart again on
        // the same chart with an existing dataset flips those flags back.
        toggelcircle()
        toggelecubic()
        toggleValues()

        // get the legend (only possible after setting data)
        val l = chart.getLegend()

        // draw legend entries as lines
        l.form = Legend.LegendForm.LINE

    }

    /**
     * The count and range arguments are not read; points come only from the stored quiz scores.
     */
    private fun setData(count: Int, range: Float) {

        val values = ArrayList<Entry>()

        val quizzes = respDashboardDetails.quizScores

        // X is the score's position and y its total marks, so scores 12, 7 and 15 become points
        // (0,12), (1,7) and (2,15); every score and its totalMarks must be non-null.
        for(i in quizzes!!.indices){
            val indexX = i.toFloat()
            val valueY = quizzes[i]!!.totalMarks!!.toFloat()
            values.add(Entry(indexX,valueY,resources.getDrawable(R.drawable.ic_launcher_background)))
        }

        val chart = requireView().findViewById<LineChart>(R.id.chart1)

        val data = chart.data;

        // An existing dataset is updated in place and the chart told to recompute; otherwise a new
        // styled dataset is created and attached.
        if (data != null && data.dataSetCount > 0) {
            var set1 = data.getDataSetByIndex(0) as LineDataSet
            set1.values = values
            set1.notifyDataSetChanged()
            data.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            // create a dataset and give it a type
            val set1 = LineDataSet(values, "ds")
            set1.setDrawIcons(false)
            // draw dashed line
            set1.enableDashedLine(10f, 5f, 0f)
            // black lines and points
            set1.color = Color.BLACK
            set1.setCircleColor(Color.BLACK)
            // line thickness and point size
            set1.lineWidth = 1f
            set1.circleRadius = 3f
            // draw points as solid circles
            set1.setDrawCircleHole(false)
            // text size of values
            set1.valueTextSize = 9f
            // set the filled area
            set1.setDrawFilled(true)
            // The filled area reaches down to the left axis minimum, which is -5 here, so the fill
            // spans to the bottom of the chart.
            set1.fillFormatter = IFillFormatter { dataSet, dataProvider -> chart.axisLeft.axisMinimum }
            // set color of filled area
            if (com.github.mikephil.charting.utils.Utils.getSDKInt() >= 18) {
                // drawables only supported on api level 18 and above
                val drawable = context?.let { ContextCompat.getDrawable(it, R.drawable.fade_red) }
                // The fill drawable needs a context; a detached fragment yields null here.
                set1.fillDrawable = drawable
            } else {
                // Below API 18 a plain black fill replaces the drawable.
                set1.fillColor = Color.BLACK
            }
            val dataSets = ArrayList<ILineDataSet>()
            dataSets.add(set1) // add the data sets
            // create a data object with the data sets
            val data = LineData(dataSets)
            // set data
            chart.data = data
        }
    }

    /**
     * Switches every dataset between cubic Bezier and straight segments, then redraws.
     */
    fun toggelecubic(){
        val chart = requireView().findViewById<LineChart>(R.id.chart1)
        for (set in chart.data.dataSets) {
            (set as LineDataSet).mode = if (set.mode ===
                LineDataSet.Mode.CUBIC_BEZIER
            ) LineDataSet.Mode.LINEAR else LineDataSet.Mode.CUBIC_BEZIER
        }
        chart.invalidate()
    }
    /**
     * Turns point circles off for each dataset that shows them and on for each that hides them,
     * then redraws.
     */
    fun toggelcircle() {
        val chart = requireView().findViewById<LineChart>(R.id.chart1)
        for(dataSets in chart.data.dataSets){
            dataSets as LineDataSet
            if(dataSets.isDrawCirclesEnabled){
                dataSets.setDrawCircles(false)
            }else{
                dataSets.setDrawCircles(true)
            }
        }
        chart.invalidate()
    }

    /**
     * Inverts whether each dataset prints its values beside the points, then redraws.
     */
    fun toggleValues(){
        val chart = requireView().findViewById<LineChart>(R.id.chart1)

        for(dataSet in chart.data.dataSets){
            dataSet as LineDataSet
                dataSet.setDrawValues(!dataSet.isDrawValuesEnabled)
        }
        chart.invalidate()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
    }

    /**
     * Runs every time the fragment becomes visible, so a subject chosen elsewhere shows up on
     * return; the views must already be bound by onCreateView.
     */
    override fun onStart() {
        super.onStart()
        if(Prefs.getString("studied_id","") != ""){
            btContinue.visibility = View.VISIBLE
            tvLessonSubHeading.visibility = View.VISIBLE
            tvLessonSubHeading.text = Prefs.getString("subject_studied","")
        }

        // Set again on every start, replacing the previous listener; the stored id is rechecked at
        // click time because it may have been cleared since.
        btContinue.setOnClickListener {
            if(Prefs.getString("studied_id","") != "")
            {
                val bundle = Bundle()
                // The subject id and a dashboard flag, as the string "true", go to
                // PracticeDetailsActivity under these keys.
                bundle.putString("subjectid",Prefs.getString("studied_id",""))
                bundle.putString("isFromDashboard",true.toString())
                utils.startNewActivity(this.context!!,bundle, PracticeDetailsActivity::class.java)
            }
        }
    }

}
