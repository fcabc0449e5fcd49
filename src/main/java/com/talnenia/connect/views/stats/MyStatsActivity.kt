/*
 * Shows stats drawn as two charts, each filled by its own request. onCreate sends both requests
 * back to back; they run on their own and may complete in either order, and each callback finds
 * its own view by id and draws into it. The web-chart request turns per-subject accuracy into a
 * spider-web score view ringed by text labels. The combined-chart request builds a cartesian chart
 * with stacked columns and a line on a separate 0–100 axis. Both requests send the token stored in
 * preferences as a Bearer header and show a toast if the request fails outright.
 */
package com.talnenia.connect.views.stats

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.anychart.AnyChart
import com.anychart.AnyChartView
import com.anychart.chart.common.dataentry.DataEntry
import com.anychart.chart.common.dataentry.ValueDataEntry
import com.anychart.data.Mapping
import com.anychart.data.Set
import com.anychart.enums.Orientation
import com.anychart.enums.ScaleStackMode
import com.anychart.scales.Linear
import com.alvalix.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.stats.Score
import com.talnenia.connect.model.stats.combinedchart.RespCombinedChart
import com.talnenia.connect.model.stats.webchartstats.RespWebChart
import com.talnenia.connect.model.stats.webchartstats.RespWebChartStats
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils

import me.panpf.swsv.CircularLayout
import me.panpf.swsv.SpiderWebScoreView

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyStatsActivity : AppCompatActivity() {

    /**
     * Created once when the activity is constructed and shared by both chart requests.
     */
    val userService: UserService = ApiUtils.getUserService()
    private var batchList: List<Batche> = ArrayList()
    private val utils by inject<Utils>()
    var respWebChart = arrayListOf<RespWebChart>()
    private val toolbarHelper by inject<ToolbarHelper>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_stats)
        val title = findViewById<TextView>(R.id.tvToolbarHeading)
        title.text = "My Stats"
        val back = findViewById<LinearLayout>(R.id.btToolbarBack)
        back.setOnClickListener {
            super.onBackPressed()
        }
        callWebChartApi()
        callCombinedChartApi()
    }

    fun callWebChartApi() {
        // If no token is stored, the default single space is sent after "Bearer" instead.
        val getToken = Prefs.getString("token", " ")
        val callWebChart = userService.fetchWebChartValues("Bearer $getToken")
        callWebChart.enqueue(object : Callback<List<RespWebChartStats>> {
            override fun onFailure(call: Call<List<RespWebChartStats>>, t: Throwable) {
                Toast.makeText(this@MyStatsActivity, "Failed to fetch data", Toast.LENGTH_SHORT)
                    .show()
            }

            override fun onResponse(
                call: Call<List<RespWebChartStats>>,
                response: Response<List<RespWebChartStats>>
            ) {
                // Only status 200 draws anything; Retrofit calls onFailure only for network or
                // conversion errors, so other statuses end here with no toast.
                if (response.code() == 200) {
                    // A 200 response with no body throws here.
                    val data = response.body()!!

                    val scores = arrayListOf<Score>()
                    // Builds one Score per entry in response order, all with the same icon; a null
                    // acc or subject throws.
                    for (i in data.indices) {
                        scores.add(
                            Score(
                                data[i].acc!!.toFloat(),
                                data[i].subject!!,
                                R.drawable.ic_controls
                            )
                        )
                    }
                    val array =scores.toTypedArray()

                    val spiderWebScoreView =
                        findViewById<SpiderWebScoreView>(R.id.spiderWeb_mainActivity_1)
                    val circularLayout =
                        findViewById<CircularLayout>(R.id.layout_mainActivity_circular1)

                    // An empty list leaves the spider web and its labels as they were.
                    if (array.isNotEmpty()) {
                        setup(spiderWebScoreView, circularLayout, array)
                    }

                }
            }

        })
    }

    fun callCombinedChartApi() {
        val getToken = Prefs.getString("token", " ")
        val callCombinedChart = userService.fetchCombinedChartData("Bearer $getToken")
        callCombinedChart.enqueue(object : Callback<List<RespCombinedChart>> {
            override fun onFailure(call: Call<List<RespCombinedChart>>, t: Throwable) {
                Toast.makeText(this@MyStatsActivity, "Failed to fetch data", Toast.LENGTH_SHORT)
                    .show()
            }

            override fun onResponse(
                call: Call<List<RespCombinedChart>>,
                response: Response<List<RespCombinedChart>>
            ) {
                if (response.code() == 200) {
                    val data = response.body()!!


                    val chart = AnyChart.cartesian()

                    chart.animation(true)
                    chart.title("")


                    // Column series on the default y scale stack by value, so each x shows its
                    // column values summed into one bar.
                    chart.yScale()
                        .stackMode(ScaleStackMode.VALUE)


                    // Independent 0–100 scale with a tick every 20 (0, 20, 40, 60, 80, 100). The
                    // second y axis and the line series use it, so the line is not stacked with
                    // the columns.
                    val linearScale = Linear.instantiate()
                    linearScale.minimum(0)
                    linearScale.maximum(100)
                    linearScale.ticks("{ interval: 20 }")

                    // Index 1 creates or returns a second y axis, which is drawn on the left with
                    // the fixed 0–100 scale.
                    val axis = chart.yAxis(1)
                    axis.orientation(Orientation.LEFT)
                        .scale(linearScale)
                    axis.labels()
                        .padding(0, 0, 0, 0)
                        .format("{%Value}")




                    val seriesData: MutableList<DataEntry> = ArrayList()

                    // Each entry puts name at x, responseTime in value, accuracy in value2 and
                    // zeros in value3 and value4; a null name, responseTime or accuracy throws.
                    for (i in data.indices) {
                        seriesData.add(
                            CustomDataEntry(
                                data[i].name!!,
                                data[i].responseTime!!,
                                data[i].accuracy!!,
                                0,
                                0
                            )
                        )
                    }

                    val set = Set.instantiate()
                    set.data(seriesData)


                    // All four mappings share the same x and differ only in which field becomes
                    // the plotted value, so one data set feeds every series.
                    val series1Mapping: Mapping = set.mapAs("{ x: 'x', value: 'value' }")
                    val series2Mapping: Mapping = set.mapAs("{ x: 'x', value: 'value2' }")
                    val series3Mapping: Mapping = set.mapAs("{ x: 'x', value: 'value3' }")
                    val series4Mapping: Mapping = set.mapAs("{ x: 'x', value: 'value4' }")


                    // The accuracy column is drawn on the stacked default scale.
                    chart.column(series2Mapping)
                    chart.crosshair(true)

                    // Response time is drawn as a line and rescaled onto the 0–100 scale below.
                    val line = chart.line(series1Mapping)

                    line.yScale(linearScale)


                    // Series 3 and 4 map the zero fields, so their stacked columns add no height.
                    chart.column(series3Mapping)

                    chart.column(series4Mapping)


                    val mpCombined = findViewById<AnyChartView>(R.id.mp_combined)
                    mpCombined.setChart(chart)

                }
            }

        })
    }

    /**
     * Chart row that stores x and value through ValueDataEntry and adds three more named fields,
     * which the mapAs strings above read by name.
     */
    private inner class CustomDataEntry(
        x: String,
        value: Number,
        value2: Number,
        value3: Number,
        value4: Number
    ) :
        ValueDataEntry(x, value) {
        init {
            setValue("value2", value2)
            setValue("value3", value3)
            setValue("value4", value4)
        }
    }

    private fun setup(
        spiderWebScoreView: SpiderWebScoreView,
        circularLayout: CircularLayout,
        scores: Array<Score>
    ) {
        // Copies each score into a float array in the same order as the labels added below.
        val percents = FloatArray(scores.size)
        for (i in scores.indices) {
            percents[i] = scores[i].score
        }
        // The accuracies are passed as they are, with no rescaling, next to 1f.
        spiderWebScoreView.setScores(1f, percents)
        // Clears old labels so that calling this again replaces them instead of adding more.
        circularLayout.removeAllViews()
        for (score in scores) {
            val textView =
                LayoutInflater.from(this).inflate(R.layout.score, circularLayout, false) as TextView
            // Shows the subject, a line break, then the score text cut to four characters; for
            // example 0.8571 gives "0.85", 85.714 gives "85.7" and 100.0 gives "100.".
            textView.text = "" + score.name + "\n" + score.score.toString()
                .take(4) + ""
            circularLayout.addView(textView)
        }
    }
}
