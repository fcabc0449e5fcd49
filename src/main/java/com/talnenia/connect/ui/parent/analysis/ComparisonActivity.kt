/*
 * Fetches the comparison data for the attempt saved in Prefs and draws it as one stacked 3D column
 * chart and two donut pie charts. onCreate sets up the toolbar and calls callComparisonApi, which
 * sends an asynchronous Retrofit request. Its callback stores the body in respComparison and
 * builds two PieEntry lists, one for percent correct and one for total time, for up to three
 * toppers and then the user. Only when both toppersData and userData are present does it call
 * setBarGraph and then setPiechartData once per pie chart. setBarGraph reads respComparison
 * directly, so it must not run before the response has assigned that field.
 */
package com.talnenia.connect.ui.parent.analysis

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.anychart.AnyChart
import com.anychart.AnyChartView
import com.anychart.chart.common.dataentry.DataEntry
import com.anychart.chart.common.dataentry.ValueDataEntry
import com.anychart.data.Set
import com.anychart.enums.HoverMode
import com.anychart.enums.ScaleStackMode
import com.anychart.enums.TooltipDisplayMode
import com.anychart.graphics.vector.SolidFill
import com.alvalix.talnenia.R
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.github.mikephil.charting.utils.MPPointF
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.analysis.comparison.ReqComparison
import com.talnenia.connect.model.analysis.comparison.RespComparison
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ComparisonActivity : AppCompatActivity() {
    /**
     * Assigned only in onResponse; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var respComparison: RespComparison
    val userService: UserService = ApiUtils.getUserService()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comparison)

        findViewById<TextView>(R.id.tvToolbarHeading).text = "Comparison"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            // Calls the superclass back handling directly, so pressing the toolbar button behaves
            // like the system back action.
            super.onBackPressed()
        }

        // The request is asynchronous, so the charts stay empty until the callback draws them.
        callComparisonApi()
    }

    /**
     * Reads the toppers (up to three) and userData with non-null assertions, so every settings
     * field must be filled. Otherwise it throws.
     */
    fun setBarGraph(){
        val cartesian = AnyChart.column3d()
        // VALUE stack mode stacks the three series within each x category, so a column's height is
        // correct + incorrect + unattempted; for example 40, 5 and 5 give a column 50 high.
        cartesian.yScale().stackMode(ScaleStackMode.VALUE)
        cartesian.animation(true)
        cartesian.title().padding(0.0, 0.0, 15.0, 0.0)

        val data = ArrayList<DataEntry>()

        // take(3) keeps the first three users in the order the server sent them, and each gets a
        // label from its index ("Rank 1" to "Rank 3"); if users is null, no rank columns are added
        // and only "Myself" remains.
        respComparison.toppersData!!.users?.take(3)?.forEachIndexed { i, topper ->
            data.add(CustomDataEntry("Rank ${i + 1}", // x
                topper.attemptId!!.settings!!.totalCorrect!!,//value
                topper.attemptId!!.settings!!.totalIncorrect!!,//value2
                topper.attemptId!!.settings!!.totalUnattempted!!,//value3
                null, null, null
            ))
        }

        // The user's column is always added last, so it appears to the right of the toppers.
        data.add(CustomDataEntry("Myself", // x
            respComparison.userData!!.settings!!.totalCorrect!!,//value
            respComparison.userData!!.settings!!.totalIncorrect!!,//value2
            respComparison.userData!!.settings!!.totalUnattempted!!,//value3
            null, null, null
        ))



        val set = Set.instantiate()
        set.data(data)
        // Each mapping pairs the shared x label with one value field, and these field names must
        // match the keys CustomDataEntry sets.
        val mapping = set.mapAs("{ x: 'x', value: 'value' }")
        val mapping2 = set.mapAs("{ x: 'x', value: 'value2' }")
        val mapping3 = set.mapAs("{ x: 'x', value: 'value3' }")
        set.mapAs("{ x: 'x', value: 'value4' }")
        set.mapAs("{ x: 'x', value: 'value5' }")
        set.mapAs("{ x: 'x', value: 'value6' }")


        // Each series reads one of the three stored counts through its mapping, and the name given
        // here is what the legend and tooltip show.
        var series1 = cartesian.column(mapping);
        series1.name("Correct");
        series1.fill(SolidFill("#00be42", 1.0));
        series1.stroke("1 #f7f3f3");
        series1.hovered().stroke("3 #f7f3f3");

        var series2 = cartesian.column(mapping2);
        series2.name("Incorrect");
        series2.fill(SolidFill("#ED430D", 1.0));
        series2.stroke("1 #f7f3f3");
        series2.hovered().stroke("3 #f7f3f3");

        var series3 = cartesian.column(mapping3);
        series3.name("Unattempted");
        series3.fill(SolidFill("#939393", 1.0));
        series3.stroke("1 #f7f3f3");
        series3.hovered().stroke("3 #f7f3f3");

        cartesian.legend().enabled(true);
        cartesian.legend().fontSize(13.0);
        cartesian.legend().padding(0.0, 0.0, 20.0, 0.0);

        cartesian.xAxis(0).stroke("1 #a18b7e");
        cartesian.xAxis(0).labels().fontColor("#a18b7e");

        cartesian.yAxis(0).stroke("1 #a18b7e");
        cartesian.yAxis(0).labels().fontColor("#a18b7e");
        cartesian.yAxis(0).labels().format("{%Value}{groupsSeparator: }");
        cartesian.yAxis(0).title().enabled(true);
        cartesian.yAxis(0).title().text("Marks");
        cartesian.yAxis(0).title().fontColor("#a18b7e");

        // Hovering by X highlights every series in the same column at once.
        cartesian.interactivity().hoverMode(HoverMode.BY_X);
        // UNION display merges the values of all hovered series into one tooltip, one "value name"
        // line per series.
        cartesian.tooltip().displayMode(TooltipDisplayMode.UNION).format("{%Value} {%SeriesName}");


        cartesian.yGrid(0).stroke("#a18b7e", 1.0, null, null, null);
        cartesian.xGrid(0).stroke("#a18b7e", 1.0, null, null, null);

        val anyChartView = findViewById<AnyChartView>(R.id.barChart)
        // The chart is drawn only after it is attached to the AnyChartView from the layout.
        anyChartView.setChart(cartesian)
    }

    /**
     * With percent values on, each slice is shown as its share of the sum of all entries, not as
     * its raw value; for example, correct percentages of 80 and 60 are shown as 57.1% and 42.9%.
     */
    fun setPiechartData(pieChart: PieChart , entriesOne: ArrayList<PieEntry> , title: String) {

        pieChart.setUsePercentValues(true)
        pieChart.getDescription().setEnabled(false)
        pieChart.setExtraOffsets(5f, 10f, 5f, 5f)

        pieChart.setDragDecelerationFrictionCoef(0.95f)

        pieChart.setDrawHoleEnabled(true)
        pieChart.setHoleColor(Color.WHITE)

        pieChart.setTransparentCircleColor(Color.WHITE)
        pieChart.setTransparentCircleAlpha(110)

        // The transparent circle radius (61) is larger than the hole radius (58), which leaves a
        // thin translucent ring around the hole.
        pieChart.setHoleRadius(58f)
        pieChart.setTransparentCircleRadius(61f)

        pieChart.setDrawCenterText(true)

        pieChart.setRotationAngle(0f)
        // enable rotation of the pieChart by touch
        pieChart.setRotationEnabled(true)
        pieChart.setHighlightPerTapEnabled(true)

        // add a selection listener
        pieChart.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            // Selecting a slice only logs it; a null entry returns early, and the highlight is
            // assumed to be non-null.
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                if (e == null)
                    return
                Log.i("VAL SELECTED",
                    "Value: " + e.getY() + ", index: " + h!!.getX()
                            + ", DataSet index: " + h.getDataSetIndex()
                )
            }

            override fun onNothingSelected() {
                Log.i("PieChart", "nothing selected")
            }
        })

// Slices animate in over 1400 ms along the Y axis.
pieChart.animateY(1400, Easing.EaseInOutQuad)

        val l = pieChart.getLegend()
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT)
        l.setOrientation(Legend.LegendOrientation.VERTICAL)
        l.setDrawInside(false)
        l.setXEntrySpace(7f)
        l.setYEntrySpace(0f)
        l.setYOffset(0f)

// entry label styling
        pieChart.setEntryLabelColor(Color.WHITE)
        pieChart.setEntryLabelTextSize(12f)

        // setData builds the data set from the entries and attaches it to this chart.
        setData(4, 10f, pieChart, entriesOne, title)
    }


    /**
     * Builds the data set for the given entries, sets its colors and value formatting, and then
     * refreshes the chart.
     */
    private fun setData(count: Int, range: Float, pieChart: PieChart , entries: ArrayList<PieEntry>, title: String) {
        val dataSet = PieDataSet(entries, title)
        dataSet.setDrawIcons(false)
        dataSet.setSliceSpace(3f)
        dataSet.setIconsOffset(MPPointF(0f, 40f))
        dataSet.setSelectionShift(5f)
// add a lot of colors
        val colors = ArrayList<Int>()
        // The palettes are added in a fixed order, so slice colors are assigned by index: the
        // first slices take the first VORDIPLOM colors.
        for (c in ColorTemplate.VORDIPLOM_COLORS) colors.add(c)
        for (c in ColorTemplate.JOYFUL_COLORS) colors.add(c)
        for (c in ColorTemplate.COLORFUL_COLORS) colors.add(c)
        for (c in ColorTemplate.LIBERTY_COLORS) colors.add(c)
        for (c in ColorTemplate.PASTEL_COLORS) colors.add(c)
        colors.add(ColorTemplate.getHoloBlue())

        dataSet.setColors(colors)
        val data = PieData(dataSet)
        // PercentFormatter takes the chart so it can add a % sign when the chart uses percent
        // values.
        data.setValueFormatter(PercentFormatter(pieChart))
        data.setValueTextSize(11f)
        data.setValueTextColor(Color.WHITE)
        pieChart.setData(data)
// undo all highlights
pieChart.highlightValues(null)
        pieChart.invalidate()
    }

    fun callComparisonApi(){
        // The stored token is sent as a Bearer authorization header, and attempt_id selects which
        // attempt the server compares.
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqComparison = ReqComparison("")
        reqComparison.attemptId = Prefs.getString("attempt_id", "")

        userService.getComparisonData(token, reqComparison).enqueue(object :
            Callback<RespComparison> {
            override fun onResponse(call: Call<RespComparison>, response: Response<RespComparison>) {
                // Only HTTP 200 is handled; any other status, like onFailure, leaves the screen
                // without charts.
                if(response.code() ==200){
                    // A 200 response with no body makes this assertion throw.
                    respComparison = response.body()!!
                    var entries = ArrayList<PieEntry>()
                    var entriesOne = ArrayList<PieEntry>()
                    if(respComparison.toppersData != null){
                        if(respComparison.toppersData!!.users != null && !respComparison.toppersData!!.users!!.isEmpty()){

                        }
                    }
                    // Adds entries in the order Rank 1, Rank 2, Rank 3 (as many toppers as
                    // there are), Myself, which the pie legends follow.
                    if(respComparison.toppersData != null){
                        // Each topper's pie value is the percent correct out of correct +
                        // incorrect + unattempted; for example, 30, 10 and 10 give 30 / 50 * 100 =
                        // 60.0.
                        respComparison.toppersData!!.users?.take(3)?.forEachIndexed { i, topper ->
                            val settings = topper.attemptId!!.settings!!
                            entries.add(PieEntry(calPer(settings.totalCorrect!!,
                                settings.totalCorrect!! + settings.totalIncorrect!! + settings.totalUnattempted!!).toFloat(), "Rank ${i + 1}"))

                            // The second chart uses raw totalTime, so each slice shows that
                            // person's share of the combined time.
                            entriesOne.add(PieEntry(settings.totalTime!!.toFloat(), "Rank ${i + 1}"))
                        }
                    }
                    // The user's entries are added after the toppers', so "Myself" is always the
                    // last slice in both charts.
                    if(respComparison.userData != null){
                        entries.add(PieEntry(calPer(respComparison.userData!!.settings!!.totalCorrect!!,
                            respComparison.userData!!.settings!!.totalCorrect!!
                                    +respComparison.userData!!.settings!!.totalIncorrect!!
                                    +respComparison.userData!!.settings!!.totalUnattempted!!
                        ).toFloat(),"Myself"))
                        entriesOne.add(PieEntry(respComparison.userData!!.settings!!.totalTime!!.toFloat(),"Myself"))

                    }

                    // Nothing is drawn unless both parts of the response are present.
                    if(respComparison.toppersData != null && respComparison.userData != null){
                        setBarGraph()
                        setPiechartData(findViewById<PieChart>(R.id.pieChartOne) , entries , "")
                        setPiechartData(findViewById<PieChart>(R.id.pieChartTwo) , entriesOne , "")
                    }

                }
            }

            override fun onFailure(call: Call<RespComparison>, t: Throwable) {

            }

        })
    }

    /**
     * Divides as doubles and then rounds up to two decimals; for example, 1 of 3 gives 33.333… and
     * then 33.34.
     */
    private fun calPer(correctCount: Int, total: Int): Double {
        var per = 0.0
        per = fDiv(correctCount, total) * 100
        per = roundOffDecimal(per)
        return per
    }
    private fun roundOffDecimal(number: Double): Double {
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        // CEILING rounds toward positive infinity, so 66.661 becomes 66.67 rather than 66.66.
        df.setRoundingMode(RoundingMode.CEILING)
        return df.format(number).toDouble()
    }

    override fun onStart() {
        super.onStart()
    }

    private fun fDiv(numerator: Int, denominator: Int): Double {
        // Converting the numerator first avoids integer division, where 2 / 3 would give 0.
        return numerator.toDouble() / denominator
    }

    // Bar chart entry carrying up to six series values per x label
    private inner class CustomDataEntry(x: String, value: Number, value2: Number?, value3: Number?, value4: Number?, value5: Number?, value6: Number?) : ValueDataEntry(x, value) {
        /**
         * The extra values are stored under the keys value2 to value6, which the mapAs strings in
         * setBarGraph read; the calls here pass null for value4 to value6.
         */
        init {
            setValue("value2", value2)
            setValue("value3", value3)
            setValue("value4", value4)
            setValue("value5", value5)
            setValue("value6", value6)
        }
    }
}
