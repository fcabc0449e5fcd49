/*
 * Builds a profile and statistics screen: it shows the stored name and picture, hides feature
 * cards whose visibility flags are false, and wires each card to open another screen or to log
 * out. Once the view exists, onViewCreated starts four independent Retrofit requests for profile
 * counts, per-subject scatter data, the peak score and the response-time chart. Their callbacks
 * fill widgets in whatever order they return, and each first checks that the view still exists.
 * The scatter response is kept in respWebChart and turned into batchList, so the subject dialog
 * and CoursesSelectionEvent can later redraw the scatter chart by list index. EventBus delivery is
 * live only between onStart and onStop, and every request sends the stored token as a Bearer
 * header.
 */
package com.talnenia.connect.views.stats

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.anychart.AnyChart
import com.anychart.AnyChartView
import com.anychart.chart.common.dataentry.DataEntry
import com.anychart.chart.common.dataentry.ValueDataEntry
import com.anychart.charts.Cartesian
import com.anychart.core.scatter.series.Line
import com.anychart.data.Set
import com.anychart.enums.HoverMode
import com.anychart.enums.MarkerType
import com.anychart.enums.Orientation
import com.anychart.enums.ScaleStackMode
import com.anychart.enums.TooltipDisplayMode
import com.anychart.graphics.vector.GradientKey
import com.anychart.graphics.vector.LinearGradientStroke
import com.anychart.graphics.vector.SolidFill
import com.anychart.graphics.vector.text.HAlign
import com.anychart.scales.Linear
import com.alvalix.talnenia.R
import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar
import com.squareup.picasso.Picasso
import com.talnenia.connect.customviews.CircularTextView
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.profile.ReqFetchProfile
import com.talnenia.connect.model.profile.RespFetchprofile
import com.talnenia.connect.model.stats.Score
import com.talnenia.connect.model.stats.combinedchart.RespCombinedChart
import com.talnenia.connect.model.stats.webchartstats.RespWebChart
import com.talnenia.connect.model.stats.webchartstats.RespWebChartStats
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.ui.feemodule.FeeActivity
import com.talnenia.connect.ui.login.LoginActivity
import com.talnenia.connect.ui.parent.doubts.answerdoubt.BigImageActivity
import com.talnenia.connect.ui.parent.practice.challenege.MyChallengeNewActivity
import com.talnenia.connect.ui.parent.profile.EditProfileActivity
import com.talnenia.connect.ui.parent.profile.bookmarks.BookmarksActivity
import com.talnenia.connect.ui.settings.SettingsActivity
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.CoursesSelectionEvent
import com.talnenia.connect.utils.events.ProfileUpdateEvent
import com.talnenia.connect.views.attendance.AttendanceMainActivity
import com.talnenia.connect.views.batch.BatchesActivity
import com.talnenia.connect.views.complain.ComplainActivity
import com.talnenia.connect.views.content.ContentActivity
import com.talnenia.connect.views.events.EventsActivity
import com.talnenia.connect.views.follow.MyFollowersActivity
import com.talnenia.connect.views.follow.MyFollowingActivity
import com.talnenia.connect.views.follow.MyPendingRequestActivity
import com.talnenia.connect.views.leave.MyLeaveRequestActivity
import com.talnenia.connect.views.profile.MyInstituteActivity
import com.talnenia.connect.views.profile.MyScoreActivity
import com.talnenia.connect.views.profile.MyStatisticsActivity
import com.talnenia.connect.views.quizoftheday.CourseDialog

import de.hdodenhof.circleimageview.CircleImageView

import me.panpf.swsv.CircularLayout
import me.panpf.swsv.SpiderWebScoreView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StatsFragment : Fragment() {

    /**
     * Created when the fragment object is constructed, before any view exists. Every call* method
     * enqueues on this same service, and Retrofit on Android runs the callbacks on the main
     * thread, after onViewCreated has returned.
     */
    val userService: UserService = ApiUtils.getUserService()
    /**
     * These counters are looked up through the hosting activity in onViewCreated, not through the
     * fragment's own view, and only callFetchProfileApi writes to them. Because they are lateinit,
     * reading one before onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var tvCourseCnt: TextView
    lateinit var tvFollowersCnt: TextView
    lateinit var tvFollowingCnt: TextView
    lateinit var tvFrndRqstCnt: TextView
    /**
     * Written only by callWebChartApi, which sets the mean accuracy as a percentage and colours it
     * by band.
     */
    lateinit var tvPeakScore: TextView

    /**
     * Holds one Batche per subject from the scatter response, each with its id set to its list
     * index as a string. It stays empty until that response arrives, and the select_subject dialog
     * receives it in whatever state it is in.
     */
    private var batchList: List<Batche> = arrayListOf()
    /**
     * Koin's inject delegate resolves utils and applicationDao lazily on first use, so the Koin
     * module must provide both before any click or logout needs them.
     */
    private val utils: Utils by inject()
    /**
     * Holds the last scatter-chart response. scatterednew indexes it with the numeric id, so every
     * id passed around must be a position in this list. It stays empty until
     * callFetchScatteredChartApi succeeds.
     */
    var respWebChart:ArrayList<RespWebChart> = ArrayList()

    private val applicationDao: ApplicationDao by inject()

    /**
     * Only inflates the layout. All lookups and listeners wait for onViewCreated, when
     * requireView() is valid. With attachToRoot false, the fragment manager adds the view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_stats, container, false)
    }


    /**
     * Sets up the whole screen once per view creation: it binds the counters, applies the feature
     * flags, starts the four network loads, attaches the click handlers and shows the cached name
     * and picture. The requests start before the listeners are attached, but their callbacks are
     * queued on the main thread, so no result is shown until this method has finished.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvFollowersCnt = activity!!.findViewById(R.id.tvFollowersCnt)
        tvFollowingCnt = activity!!.findViewById(R.id.tvFollowingCnt)
        tvCourseCnt = activity!!.findViewById(R.id.tvCourseCnt)
        tvFrndRqstCnt = activity!!.findViewById(R.id.tvFrndRqstCnt)
        tvPeakScore = activity!!.findViewById(R.id.tvPeakScore)

        // Each visibility flag defaults to true, so a missing key leaves its card shown and only
        // an explicit false hides it. INVISIBLE keeps the card's space in the layout, unlike the
        // GONE used for cdPeakScore later.
        if(!Prefs.getBoolean("DAILYDOSEVISIBLITY",true)){
            requireView().findViewById<CardView>(R.id.llDailyDose).visibility = View.INVISIBLE

        }
        // Opens the picture full size, passing the userImage value from Prefs (default "") under
        // the key imgurl.
        requireView().findViewById<CircleImageView>(R.id.profileDp)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(context, BigImageActivity::class.java)
                    intent.putExtra("imgurl", Prefs.getString("userImage", ""))
                    startActivity(intent)
                }
            })
        if(!Prefs.getBoolean("LEAVEVISIBLITY",true)){
            requireView().findViewById<CardView>(R.id.llLeaveRequest).visibility = View.INVISIBLE

        }
        if(!Prefs.getBoolean("EVENTSVISIBLITY",true)){
            requireView().findViewById<CardView>(R.id.llEvents).visibility = View.INVISIBLE

        }
        if(!Prefs.getBoolean("ATTENDANCEVISIBLITY",true)){
            requireView().findViewById<CardView>(R.id.llAttendance).visibility = View.INVISIBLE

        }
        if(!Prefs.getBoolean("CONTENT_MANAGEMENT",true)){
            requireView().findViewById<CardView>(R.id.llContent).visibility = View.INVISIBLE

        }
        if(!Prefs.getBoolean("FEEVISIBLITY",true)){
            requireView().findViewById<CardView>(R.id.llFee).visibility = View.INVISIBLE

        }
        // The four requests run at the same time and may finish in any order; none waits for
        // another. Only scatterednew depends on loaded data, and it is first called from inside
        // the scatter callback, after respWebChart has been set.
        callFetchProfileApi()
        callFetchScatteredChartApi()
        callWebChartApi()
        callCombinedChartApi()
        //My Followers
       requireView().findViewById<LinearLayout>(R.id.ll_followers)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // context?.run skips the navigation when the fragment is detached, because
                    // context is null then.
                    context?.run {
                        utils.startNewActivity(this, null, MyFollowersActivity::class.java)
                    }
                }
            })

        //My Following
        requireView().findViewById<LinearLayout>(R.id.ll_following)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    context?.run {
                        utils.startNewActivity(this, null, MyFollowingActivity::class.java)
                    }
                }
            })

        //Edit Profile
        requireView().findViewById<LinearLayout>(R.id.editUserProfile)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    context?.run {
                        utils.startNewActivity(this, null, EditProfileActivity::class.java)
                    }
                }
            })

        //My Stats
        requireView().findViewById<CardView>(R.id.llStats).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                context?.run {
                    utils.startNewActivity(this, null, MyStatsActivity::class.java)
                }
            }
        })

        //My Score
        requireView().findViewById<CardView>(R.id.llScore).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                context?.run {
                    utils.startNewActivity(this, null, MyScoreActivity::class.java)
                }
            }
        })

        // Opens the daily-dose screen. The card stays clickable in code whatever
        // DAILYDOSEVISIBLITY says, because the flag above only changes its visibility.
        requireView().findViewById<CardView>(R.id.llDailyDose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                context?.run {
                    utils.startNewActivity(this, null, com.talnenia.connect.views.dailydoze.DailyDozeCourseActivity::class.java)
                }
            }
        })
        //My Institute
        requireView().findViewById<CardView>(R.id.llInstitute)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    context?.run {
                        utils.startNewActivity(this, null, MyInstituteActivity::class.java)
                    }
                }
            })

        //My Stats
        requireView().findViewById<CardView>(R.id.llMyStats).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                context?.run {
                    utils.startNewActivity(this, null, MyStatisticsActivity::class.java)
                }
            }
        })

        // Uses the same name logic as onResume. isNullOrEmpty covers both a null result and an
        // empty string, and in either case the label is set to "".
        if (Prefs.getString("userName", "").isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvUserName)!!.text = ""
        } else {
            requireView().findViewById<TextView>(R.id.tvUserName)!!.text =
                Prefs.getString("userName", "")
        }

        // With no stored picture URL, Picasso loads a fixed default avatar address into profileDp
        // instead.
        if (Prefs.getString("userImage", "").isNullOrEmpty()) {
            Picasso.get().load("https://avatars.example/default_profile.png")
                .into(requireView().findViewById<CircleImageView>(R.id.profileDp))
        } else {
            Picasso.get().load(Prefs.getString("userImage", ""))
                .into(requireView().findViewById<CircleImageView>(R.id.profileDp))
        }

        // Logout reads the firebase token first because clearAppData wipes Prefs. After the wipe,
        // it writes the token back and sets the four showcase flags to true for the next session,
        // then shows a message and restarts at login.
        requireView().findViewById<RelativeLayout>(R.id.btLogout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val firebaseToken = Prefs.getString("firebase_token", "")
                    if (clearAppData()) {
                        Prefs.putString("firebase_token", firebaseToken)
                        Prefs.putBoolean("dashboardshowcase", true)
                        Prefs.putBoolean("quizshowcase", true)
                        Prefs.putBoolean("practiceshowcase", true)
                        Prefs.putBoolean("askdoubtshowcase", true)
                        utils.showMessage("Logged out")
                        val intent = Intent(context, LoginActivity::class.java)
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                        // Back from the login screen cannot return here. finish() then ends the
                        // host activity explicitly.
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        activity!!.finish()
                    } else {
                        utils.showError("Error while logging out")
                    }
                }
            })
        //My Content
        requireView().findViewById<CardView>(R.id.llContent)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(context, ContentActivity::class.java)
                    // Unlike the other cards, this one builds the Intent directly instead of going
                    // through utils.startNewActivity.
                    startActivity(intent)
                }
            })

        //My Batches
        requireView().findViewById<LinearLayout>(R.id.ll_Batches)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    context?.run {
                        utils.startNewActivity(this, null, BatchesActivity::class.java)
                    }
                }
            })

        //My Fee
        requireView().findViewById<CardView>(R.id.llFee)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    context?.run {
                        utils.startNewActivity(this, null, FeeActivity::class.java)
                    }
                }
            })

        //My Bookmarks
        requireView().findViewById<CardView>(R.id.llBookmarks)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    context?.run {
                        utils.startNewActivity(this, null, BookmarksActivity::class.java)
                    }
                }
            })

        //My Follow Request
        requireView().findViewById<CardView>(R.id.llFollowRequest)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    context?.run {
                        utils.startNewActivity(this, null, MyPendingRequestActivity::class.java)
                    }
                }
            })

        //Events
        requireView().findViewById<CardView>(R.id.llEvents)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    context?.run {
                        utils.startNewActivity(this, null, EventsActivity::class.java)
                    }
                }
            })

        //My Attendance
        requireView().findViewById<CardView>(R.id.llAttendance)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    context?.run {
                        utils.startNewActivity(this, null, AttendanceMainActivity::class.java)
                    }
                }
            })

        //My Leave Request
        requireView().findViewById<CardView>(R.id.llLeaveRequest)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    context?.run {
                        utils.startNewActivity(this, null, MyLeaveRequestActivity::class.java)
                    }
                }
            })

        requireView().findViewById<CardView>(R.id.llComplain)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    context?.run {
                        utils.startNewActivity(this, null, ComplainActivity::class.java)
                    }
                }
            })


       requireView().findViewById<RelativeLayout>(R.id.btSettings).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                context?.run {
                    utils.startNewActivity(this, null, SettingsActivity::class.java)
                }
            }
        })

        //My Challenge
        requireView().findViewById<CardView>(R.id.llChallenges)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    context?.run {
                        utils.startNewActivity(this, null, MyChallengeNewActivity::class.java)
                    }
                }
            })

        // CourseDialog receives the current batchList, which is still empty if the scatter
        // response has not yet arrived. Nothing is shown when the fragment has no activity.
        requireView().findViewById<CircularTextView>(R.id.select_subject).setOnClickListener {
            val courseDialog = CourseDialog()
            if (activity != null) {
                courseDialog.showDialog(activity!!, batchList)

            }

        }



    }

    /**
     * Copies each score into a FloatArray in the same order as scores and passes it to the spider
     * web with 1f as the first argument. It then rebuilds the labels around the web, removing old
     * children first so repeated calls do not pile up labels. Each label reads the name, a newline
     * and the score text cut to four characters. For example, 0.85714287f prints as "0.85714287"
     * and shows "0.85", and 12.345f shows "12.3".
     */
    private fun setup(spiderWebScoreView: SpiderWebScoreView, circularLayout: CircularLayout, scores: Array<Score>) {
        val result = FloatArray(scores.size)
        for ((index, score) in scores.withIndex()) {
            result[index] = score.score
        }
        spiderWebScoreView.setScores(1f, result)

        circularLayout.removeAllViews()
        for (score in scores) {
            // The label is inflated with attachToRoot false so that addView below adds it exactly
            // once. The score layout's root must be a TextView, or the cast throws
            // ClassCastException.
            val scoreView = LayoutInflater.from(requireContext()).inflate(R.layout.score, circularLayout, false) as TextView
            scoreView.setText(score.name + "\n" + score.score.toString().take(4) + "")
            circularLayout.addView(scoreView)
        }

    }

    /**
     * Clears three stores in turn: the Prefs key-value store, everything in Hawk, and the local
     * database through applicationDao. It returns true once all three calls return, so the
     * caller's success branch runs whenever none of them throws.
     */
    private fun clearAppData(): Boolean {
        Prefs.clear()
        Hawk.deleteAll()
        applicationDao.deleteAllData()
        return true
    }

    /**
     * Draws an AnyChart scatter into any_chart_view from built-in data: a marker series from
     * getMarkerData and a straight line from getLineData. The first line reads respWebChart[1],
     * which throws IndexOutOfBoundsException unless at least two subjects are loaded.
     */
    fun scattered() {
        val respWebChartItem = respWebChart.get(1)

        val scatter = AnyChart.scatter()

        scatter.animation(false)

        scatter.title("Academic progress")

        // The fixed ranges, x from 1.5 to 5.5 and y from 40 to 100, enclose every built-in point:
        // markers span x 1.7 to 5.2 and y 42 to 95, and the line spans y 54.3 to 85.5.
        scatter.xScale().minimum(1.5)
        scatter.xScale().maximum(5.5)
        scatter.yScale().minimum(40.0)
        scatter.yScale().maximum(100.0)

        scatter.yAxis(0).title("Waiting time between interruptions (Min)")

        // Turning off the first and last labels removes the tick labels at both ends of the x
        // range.
        scatter.xAxis(0).title("Interruption duration (Min)").drawFirstLabel(false).drawLastLabel(false)

        // With BY_SPOT, hovering selects every point within the 30.0 spot radius around the
        // pointer. UNION then merges their tooltips into a single box.
        scatter.interactivity().hoverMode(HoverMode.BY_SPOT).spotRadius(30.0)
        scatter.tooltip().displayMode(TooltipDisplayMode.UNION)

        val seriesData = getMarkerData()

        val series1 = scatter.marker(seriesData)
        // Markers are drawn as circles of size 4. On hover, a marker grows to 7 and is filled with
        // solid gold at full opacity, with a darker gold outline computed by AnyChart's own colour
        // function.
        series1.type(MarkerType.CIRCLE).size(4.0)
        series1.hovered().size(7.0).also {
            it.fill(SolidFill("gold", 1.0))
            it.stroke("anychart.color.darken(gold)")
        }
        // The backslash before each $ stops Kotlin from treating ${...} as a string template, so
        // the chart receives the literal text ${%Value} and ${%X}. The \\n likewise reaches
        // AnyChart as the two characters backslash and n.
        series1.tooltip().hAlign(HAlign.START).format("Waiting time: \${%Value} min.\\nDuration: \${%X} min.")

        val lineData = getLineData()
        val line: Line = scatter.line(lineData)
        // Defines two gradient keys, at offsets 0.0 and 40.0, each with opacity 1.0, for the
        // line's gradient stroke.
        val gradientKeys = arrayOf<GradientKey>(
            GradientKey("#abcabc", 0.0, 1.0),
            GradientKey("#cbacba", 40.0, 1.0)
        )

        // Strokes the line with the gradient at thickness 3.0. The null as String? casts select
        // the overload whose dash, join and cap parameters are strings, because a bare null would
        // match more than one overload.
        line.stroke(
            LinearGradientStroke(
                0.0,
                null,
                gradientKeys,
                null,
                null,
                true,
                1.0,
                2.0
            ),
            3.0,
            null,
            null as String?,
            null as String?
        )

        requireView().findViewById<AnyChartView>(R.id.any_chart_view)
            .setChart(scatter)
    }


    /**
     * Builds a dual-axis chart from twelve fixed rows, P1 to P12. The value field is drawn as a
     * line on yScale1 (0 to 100, ticks every 20), and value2 to value4 are drawn as columns on the
     * default y scale, which stackMode VALUE stacks. For P1 the line sits at 96.5 while the column
     * stack reaches 2040. For P12, the 1091 is in value3, so it appears in the third series
     * instead of the second.
     */
    fun combined() {
        val cartesian: Cartesian = AnyChart.cartesian()

        cartesian.animation(true)

        cartesian.title("Combination of Stacked Column and Line Chart (Dual Y-Axis)")

        cartesian.yScale().stackMode(ScaleStackMode.VALUE)

        val yScale1 = Linear.instantiate()
        yScale1.minimum(0)
        yScale1.maximum(100)
        yScale1.ticks("{ interval: 20 }")

        // yAxis(1) is an extra axis on the left bound to yScale1. It shows the line's 0 to 100
        // range, while yAxis(0) keeps showing the stacked column scale.
        cartesian.yAxis(1).orientation(Orientation.LEFT).scale(yScale1)
        cartesian.yAxis(1).labels().padding(0, 0, 0, 0).format("{%Value}")

        val xScale = Linear.instantiate()
        xScale.minimum(0)
        xScale.maximum(100)
        xScale.ticks("{ interval: 10 }")

        // This extra bottom axis shows its own linear 0 to 100 scale with ticks every 10. The
        // series still place points by the chart's default x scale, using the string x values.
        cartesian.xAxis(1).orientation(Orientation.BOTTOM).scale(xScale)

        cartesian.xAxis(1).labels().format("{%Value}")

        val data = ArrayList<DataEntry>()

        data.add(CustomDataEntry("P1", 96.5, 2040, 0, 0))
        data.add(CustomDataEntry("P2", 77.1, 1794, 0, 0))
        data.add(CustomDataEntry("P3", 73.2, 2026, 0, 0))
        data.add(CustomDataEntry("P4", 61.1, 2341, 0, 0))
        data.add(CustomDataEntry("P5", 70.0, 1800, 0, 0))
        data.add(CustomDataEntry("P6", 60.7, 1507, 0, 0))
        data.add(CustomDataEntry("P7", 62.1, 2701, 0, 0))
        data.add(CustomDataEntry("P8", 75.1, 1671, 0, 0))
        data.add(CustomDataEntry("P9", 80.0, 1980, 0, 0))
        data.add(CustomDataEntry("P10", 54.1, 1041, 0, 0))
        data.add(CustomDataEntry("P11", 51.3, 813, 0, 0))
        data.add(CustomDataEntry("P12", 59.1, 0, 1091, 0))

        // All rows go into one Set. Each mapAs below picks x plus one of the four fields as value,
        // so the four series read the same rows through different views.
        val set = Set.instantiate()
        set.data(data)

        val series1Mapping = set.mapAs("{ x: 'x', value: 'value' }")
        val series2Mapping = set.mapAs("{ x: 'x', value: 'value2' }")
        val series3Mapping = set.mapAs("{ x: 'x', value: 'value3' }")
        val series4Mapping = set.mapAs("{ x: 'x', value: 'value4' }")

        // The order of these calls fixes the drawing and legend order: the value2 column, the
        // line, then the value3 and value4 columns. Only the line is bound to yScale1; the columns
        // stay on the stacked default scale.
        cartesian.column(series2Mapping)
        cartesian.crosshair(true)
        cartesian.line(series1Mapping).yScale(yScale1)
        cartesian.column(series3Mapping)
        cartesian.column(series4Mapping)

        requireView().findViewById<AnyChartView>(R.id.mp_combined)
            .setChart(cartesian)
    }

    /**
     * Adds value2, value3 and value4 to the x/value pair that ValueDataEntry holds. These are the
     * field names that the 'value2', 'value3' and 'value4' mappings refer to. As an inner class,
     * each instance keeps a reference to the fragment.
     */
    private inner class CustomDataEntry(
        x: String,
        value: Number,
        value2: Number,
        value3: Number,
        value4: Number
    ) : ValueDataEntry(x, value) {
        init {
            setValue("value2", value2)
            setValue("value3", value3)
            setValue("value4", value4)
        }
    }

    /**
     * Returns 34 points that lie on one straight line: each 0.1 step in x adds about 0.890055 to
     * y. Starting from (1.7, 54.310454), three steps give 54.310454 + 3 × 0.890055 ≈ 56.980619 at
     * x = 2, which matches the listed entry. The x values 2.4 and 2.8 are absent, which removes
     * points without changing the slope.
     */
    private fun getLineData(): List<DataEntry> {
        val result = mutableListOf<DataEntry>()

        result.add(ValueDataEntry(1.7, 54.310454158527))
        result.add(ValueDataEntry(1.8, 55.2005091829704))
        result.add(ValueDataEntry(1.9, 56.0905642074139))
        result.add(ValueDataEntry(2, 56.9806192318574))
        result.add(ValueDataEntry(2.1, 57.8706742563008))
        result.add(ValueDataEntry(2.2, 58.7607292807443))
        result.add(ValueDataEntry(2.3, 59.6507843051877))
        result.add(ValueDataEntry(2.5, 61.4308943540747))
        result.add(ValueDataEntry(2.6, 62.3209493785181))
        result.add(ValueDataEntry(2.7, 63.2110044029616))
        result.add(ValueDataEntry(2.9, 64.9911144518485))
        result.add(ValueDataEntry(3, 65.881169476292))
        result.add(ValueDataEntry(3.1, 66.7712245007354))
        result.add(ValueDataEntry(3.2, 67.6612795251789))
        result.add(ValueDataEntry(3.3, 68.5513345496223))
        result.add(ValueDataEntry(3.4, 69.4413895740658))
        result.add(ValueDataEntry(3.5, 70.3314445985093))
        result.add(ValueDataEntry(3.6, 71.2214996229527))
        result.add(ValueDataEntry(3.7, 72.1115546473962))
        result.add(ValueDataEntry(3.8, 73.0016096718396))
        result.add(ValueDataEntry(3.9, 73.8916646962831))
        result.add(ValueDataEntry(4, 74.7817197207266))
        result.add(ValueDataEntry(4.1, 75.67177474517))
        result.add(ValueDataEntry(4.2, 76.5618297696135))
        result.add(ValueDataEntry(4.3, 77.4518847940569))
        result.add(ValueDataEntry(4.4, 78.3419398185004))
        result.add(ValueDataEntry(4.5, 79.2319948429438))
        result.add(ValueDataEntry(4.6, 80.1220498673873))
        result.add(ValueDataEntry(4.7, 81.0121048918308))
        result.add(ValueDataEntry(4.8, 81.9021599162742))
        result.add(ValueDataEntry(4.9, 82.7922149407177))
        result.add(ValueDataEntry(5, 83.6822699651611))
        result.add(ValueDataEntry(5.1, 84.5723249896046))
        result.add(ValueDataEntry(5.2, 85.4623800140481))

        return result
    }

    /**
     * Returns 222 fixed (x, y) pairs for the marker series, in no sorted order. Some pairs repeat,
     * such as (3.8, 75) twice in a row, and those draw on top of each other.
     */
    private fun getMarkerData(): List<DataEntry> {
        val result = mutableListOf<DataEntry>()

        result.add(ValueDataEntry(4.4, 78))
        result.add(ValueDataEntry(3.9, 74))
        result.add(ValueDataEntry(4, 68))
        result.add(ValueDataEntry(4, 76))
        result.add(ValueDataEntry(3.5, 80))
        result.add(ValueDataEntry(4.1, 84))
        result.add(ValueDataEntry(2.3, 50))
        result.add(ValueDataEntry(4.7, 93))
        result.add(ValueDataEntry(1.7, 55))
        result.add(ValueDataEntry(4.9, 76))
        result.add(ValueDataEntry(1.7, 58))
        result.add(ValueDataEntry(4.6, 74))
        result.add(ValueDataEntry(3.4, 75))
        result.add(ValueDataEntry(4.3, 80))
        result.add(ValueDataEntry(1.7, 56))
        result.add(ValueDataEntry(3.9, 80))
        result.add(ValueDataEntry(3.7, 69))
        result.add(ValueDataEntry(3.1, 57))
        result.add(ValueDataEntry(4, 90))
        result.add(ValueDataEntry(1.8, 42))
        result.add(ValueDataEntry(4.1, 91))
        result.add(ValueDataEntry(1.8, 51))
        result.add(ValueDataEntry(3.2, 79))
        result.add(ValueDataEntry(1.9, 53))
        result.add(ValueDataEntry(4.6, 82))
        result.add(ValueDataEntry(2, 51))
        result.add(ValueDataEntry(4.5, 76))
        result.add(ValueDataEntry(3.9, 82))
        result.add(ValueDataEntry(4.3, 84))
        result.add(ValueDataEntry(2.3, 53))
        result.add(ValueDataEntry(3.8, 86))
        result.add(ValueDataEntry(1.9, 51))
        result.add(ValueDataEntry(4.6, 85))
        result.add(ValueDataEntry(1.8, 45))
        result.add(ValueDataEntry(4.7, 88))
        result.add(ValueDataEntry(1.8, 51))
        result.add(ValueDataEntry(4.6, 80))
        result.add(ValueDataEntry(1.9, 49))
        result.add(ValueDataEntry(3.5, 82))
        result.add(ValueDataEntry(4, 75))
        result.add(ValueDataEntry(3.7, 73))
        result.add(ValueDataEntry(3.7, 67))
        result.add(ValueDataEntry(4.3, 68))
        result.add(ValueDataEntry(3.6, 86))
        result.add(ValueDataEntry(3.8, 72))
        result.add(ValueDataEntry(3.8, 75))
        result.add(ValueDataEntry(3.8, 75))
        result.add(ValueDataEntry(2.5, 66))
        result.add(ValueDataEntry(4.5, 84))
        result.add(ValueDataEntry(4.1, 70))
        result.add(ValueDataEntry(3.7, 79))
        result.add(ValueDataEntry(3.8, 60))
        result.add(ValueDataEntry(3.4, 86))
        result.add(ValueDataEntry(4, 71))
        result.add(ValueDataEntry(2.3, 67))
        result.add(ValueDataEntry(4.4, 81))
        result.add(ValueDataEntry(4.1, 76))
        result.add(ValueDataEntry(4.3, 83))
        result.add(ValueDataEntry(3.3, 76))
        result.add(ValueDataEntry(2, 55))
        result.add(ValueDataEntry(4.3, 73))
        result.add(ValueDataEntry(2.9, 56))
        result.add(ValueDataEntry(4.6, 83))
        result.add(ValueDataEntry(1.9, 57))
        result.add(ValueDataEntry(3.6, 71))
        result.add(ValueDataEntry(3.7, 72))
        result.add(ValueDataEntry(3.7, 77))
        result.add(ValueDataEntry(1.8, 55))
        result.add(ValueDataEntry(4.6, 75))
        result.add(ValueDataEntry(3.5, 73))
        result.add(ValueDataEntry(4, 70))
        result.add(ValueDataEntry(3.7, 83))
        result.add(ValueDataEntry(1.7, 50))
        result.add(ValueDataEntry(4.6, 95))
        result.add(ValueDataEntry(1.7, 51))
        result.add(ValueDataEntry(4, 82))
        result.add(ValueDataEntry(1.8, 54))
        result.add(ValueDataEntry(4.4, 83))
        result.add(ValueDataEntry(1.9, 51))
        result.add(ValueDataEntry(4.6, 80))
        result.add(ValueDataEntry(2.9, 78))
        result.add(ValueDataEntry(3.5, 81))
        result.add(ValueDataEntry(2, 53))
        result.add(ValueDataEntry(4.3, 89))
        result.add(ValueDataEntry(1.8, 44))
        result.add(ValueDataEntry(4.1, 78))
        result.add(ValueDataEntry(1.8, 61))
        result.add(ValueDataEntry(4.7, 73))
        result.add(ValueDataEntry(4.2, 75))
        result.add(ValueDataEntry(3.9, 73))
        result.add(ValueDataEntry(4.3, 76))
        result.add(ValueDataEntry(1.8, 55))
        result.add(ValueDataEntry(4.5, 86))
        result.add(ValueDataEntry(2, 48))
        result.add(ValueDataEntry(4.2, 77))
        result.add(ValueDataEntry(4.4, 73))
        result.add(ValueDataEntry(4.1, 70))
        result.add(ValueDataEntry(4.1, 88))
        result.add(ValueDataEntry(4, 75))
        result.add(ValueDataEntry(4.1, 83))
        result.add(ValueDataEntry(2.7, 61))
        result.add(ValueDataEntry(4.6, 78))
        result.add(ValueDataEntry(1.9, 61))
        result.add(ValueDataEntry(4.5, 81))
        result.add(ValueDataEntry(2, 51))
        result.add(ValueDataEntry(4.8, 80))
        result.add(ValueDataEntry(4.1, 79))
        result.add(ValueDataEntry(4.1, 82))
        result.add(ValueDataEntry(4.2, 80))
        result.add(ValueDataEntry(4.5, 76))
        result.add(ValueDataEntry(1.9, 56))
        result.add(ValueDataEntry(4.7, 82))
        result.add(ValueDataEntry(2, 47))
        result.add(ValueDataEntry(4.7, 76))
        result.add(ValueDataEntry(2.5, 61))
        result.add(ValueDataEntry(4.3, 75))
        result.add(ValueDataEntry(4.4, 72))
        result.add(ValueDataEntry(4.4, 74))
        result.add(ValueDataEntry(4.3, 69))
        result.add(ValueDataEntry(4.6, 78))
        result.add(ValueDataEntry(2.1, 52))
        result.add(ValueDataEntry(4.8, 91))
        result.add(ValueDataEntry(4.1, 66))
        result.add(ValueDataEntry(4, 71))
        result.add(ValueDataEntry(4, 75))
        result.add(ValueDataEntry(4.4, 81))
        result.add(ValueDataEntry(4.1, 77))
        result.add(ValueDataEntry(4.3, 74))
        result.add(ValueDataEntry(4, 70))
        result.add(ValueDataEntry(3.9, 83))
        result.add(ValueDataEntry(3.2, 53))
        result.add(ValueDataEntry(4.5, 82))
        result.add(ValueDataEntry(2.2, 62))
        result.add(ValueDataEntry(4.7, 73))
        result.add(ValueDataEntry(4.6, 84))
        result.add(ValueDataEntry(2.2, 58))
        result.add(ValueDataEntry(4.8, 82))
        result.add(ValueDataEntry(4.3, 77))
        result.add(ValueDataEntry(3.8, 75))
        result.add(ValueDataEntry(4, 77))
        result.add(ValueDataEntry(4.1, 77))
        result.add(ValueDataEntry(1.8, 53))
        result.add(ValueDataEntry(4.4, 75))
        result.add(ValueDataEntry(4, 78))
        result.add(ValueDataEntry(2.2, 51))
        result.add(ValueDataEntry(5.1, 81))
        result.add(ValueDataEntry(1.9, 52))
        result.add(ValueDataEntry(5, 76))
        result.add(ValueDataEntry(4.4, 73))
        result.add(ValueDataEntry(4.5, 84))
        result.add(ValueDataEntry(3.8, 72))
        result.add(ValueDataEntry(4.3, 89))
        result.add(ValueDataEntry(4.4, 75))
        result.add(ValueDataEntry(2.2, 57))
        result.add(ValueDataEntry(4.8, 81))
        result.add(ValueDataEntry(1.9, 49))
        result.add(ValueDataEntry(4.7, 87))
        result.add(ValueDataEntry(1.8, 43))
        result.add(ValueDataEntry(4.8, 94))
        result.add(ValueDataEntry(2, 45))
        result.add(ValueDataEntry(4.4, 81))
        result.add(ValueDataEntry(2.5, 59))
        result.add(ValueDataEntry(4.3, 82))
        result.add(ValueDataEntry(4.4, 80))
        result.add(ValueDataEntry(1.9, 54))
        result.add(ValueDataEntry(4.7, 75))
        result.add(ValueDataEntry(4.3, 73))
        result.add(ValueDataEntry(2.2, 57))
        result.add(ValueDataEntry(4.7, 80))
        result.add(ValueDataEntry(2.3, 51))
        result.add(ValueDataEntry(4.6, 77))
        result.add(ValueDataEntry(3.3, 66))
        result.add(ValueDataEntry(4.2, 77))
        result.add(ValueDataEntry(2.9, 60))
        result.add(ValueDataEntry(4.6, 86))
        result.add(ValueDataEntry(3.3, 62))
        result.add(ValueDataEntry(4.2, 75))
        result.add(ValueDataEntry(2.6, 67))
        result.add(ValueDataEntry(4.6, 69))
        result.add(ValueDataEntry(3.7, 84))
        result.add(ValueDataEntry(1.8, 58))
        result.add(ValueDataEntry(4.7, 90))
        result.add(ValueDataEntry(4.5, 82))
        result.add(ValueDataEntry(4.5, 71))
        result.add(ValueDataEntry(4.8, 80))
        result.add(ValueDataEntry(2, 51))
        result.add(ValueDataEntry(4.8, 80))
        result.add(ValueDataEntry(1.9, 62))
        result.add(ValueDataEntry(4.7, 84))
        result.add(ValueDataEntry(2, 51))
        result.add(ValueDataEntry(5.1, 81))
        result.add(ValueDataEntry(4.3, 83))
        result.add(ValueDataEntry(4.8, 84))
        result.add(ValueDataEntry(3, 72))
        result.add(ValueDataEntry(2.1, 54))
        result.add(ValueDataEntry(4.6, 75))
        result.add(ValueDataEntry(4, 74))
        result.add(ValueDataEntry(2.2, 51))
        result.add(ValueDataEntry(5.1, 91))
        result.add(ValueDataEntry(2.9, 60))
        result.add(ValueDataEntry(4.3, 80))
        result.add(ValueDataEntry(2.1, 54))
        result.add(ValueDataEntry(4.7, 80))
        result.add(ValueDataEntry(4.5, 70))
        result.add(ValueDataEntry(1.7, 60))
        result.add(ValueDataEntry(4.2, 86))
        result.add(ValueDataEntry(4.3, 78))
        result.add(ValueDataEntry(1.7, 51))
        result.add(ValueDataEntry(4.4, 83))
        result.add(ValueDataEntry(4.2, 76))
        result.add(ValueDataEntry(2.2, 51))
        result.add(ValueDataEntry(4.7, 90))
        result.add(ValueDataEntry(4, 71))
        result.add(ValueDataEntry(1.8, 49))
        result.add(ValueDataEntry(4.7, 88))
        result.add(ValueDataEntry(1.8, 52))
        result.add(ValueDataEntry(4.5, 79))
        result.add(ValueDataEntry(2.1, 61))
        result.add(ValueDataEntry(4.2, 81))
        result.add(ValueDataEntry(2.1, 48))
        result.add(ValueDataEntry(5.2, 84))
        result.add(ValueDataEntry(2, 63))
        return result
    }

    /**
     * Fetches per-item accuracy values and shows their mean as a percentage on tvPeakScore and
     * pb_peakScore, colouring both by band. With acc values 0.5 and 0.75, the sum is 1.25, the
     * mean is 0.625 and the percentage is 62.5. That shows as "62.5%" with progress 62 in the
     * middle band. An empty or null body hides cdPeakScore; a non-200 code changes nothing; a
     * failure only shows a toast.
     */
    fun callWebChartApi() {
        // When no token is stored, the single-space default follows "Bearer ", so the header is
        // "Bearer" plus two spaces.
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchWebChartValues(token).enqueue(object : Callback<List<RespWebChartStats>> {
            override fun onFailure(call: Call<List<RespWebChartStats>>, t: Throwable) {
                context?.let { Toast.makeText(it, "Failed to fetch data", Toast.LENGTH_SHORT).show() }
            }

            override fun onResponse(
                call: Call<List<RespWebChartStats>>,
                response: Response<List<RespWebChartStats>>
            ) {
                // The fragment's view is null once onDestroyView has run. Returning here keeps a
                // late response from reaching requireView(), which would throw at that point.
                if (view == null) return
                if (response.code() == 200) {
                    if (!response.body().isNullOrEmpty()) {
                        var sum = 0.0
                        response.body()?.let { stats ->
                            for (i in 0 until stats.size) {
                                // acc is force-unwrapped, so a null acc in any item throws
                                // NullPointerException inside this callback.
                                sum += stats.get(i).acc!!
                            }
                        }
                        // The mean acc is multiplied by 100, so acc values are read as fractions
                        // of 1. The body is known to be non-empty here, so the divisor is at least
                        // 1.
                        val percentage = sum / response.body()?.size!! * 100


                        // Keeps at most five characters of the Double's text: 66.66666666666667
                        // becomes "66.66" (cut, not rounded), while 62.5 stays "62.5".
                        if (percentage.toString().length > 5) {
                            if (tvPeakScore != null)
                                tvPeakScore.text = percentage.toString().substring(0, 5) + "%"
                        } else {
                            if (tvPeakScore != null)
                                tvPeakScore.text = percentage.toString() + "%"

                        }
                        if (requireView().findViewById<RoundedHorizontalProgressBar>(R.id.pb_peakScore) != null)
                            // toInt() drops the fraction, so 62.5 sets progress 62 and 99.9 sets
                            // 99.
                            requireView().findViewById<RoundedHorizontalProgressBar>(R.id.pb_peakScore)!!.progress = percentage.toInt()
                        // Bands: above 75 uses the first colour; 51.0 to 75.0 inclusive, so
                        // exactly 75.0 too, uses the second; anything else, including 50.5, uses
                        // the third. The progress bar's background colour is the same in all
                        // three.
                        if (percentage > 75) {
                            tvPeakScore.setTextColor(Color.parseColor("#44f0a0"))
                            requireView().findViewById<RoundedHorizontalProgressBar>(R.id.pb_peakScore)!!.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#44f0a0"))
                        } else if (percentage in 51.0..75.0) {
                            tvPeakScore.setTextColor(Color.parseColor("#ffc848"))
                            requireView().findViewById<RoundedHorizontalProgressBar>(R.id.pb_peakScore)!!.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#ffc848"))
                        } else {
                            tvPeakScore.setTextColor(Color.parseColor("#ff7e62"))
                            requireView().findViewById<RoundedHorizontalProgressBar>(R.id.pb_peakScore)!!.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#ff7e62"))
                        }
                    }else{
                        // Hiding with GONE removes the card's space from the layout, unlike the
                        // INVISIBLE used by the feature flags.
                        requireView().findViewById<CardView>(R.id.cdPeakScore).visibility = View.GONE
                    }
                }
            }

        })
    }

    /**
     * Draws the Response-Time vs Accuracy chart from the server list, replacing whatever chart
     * mp_combined holds, the same view combined() targets. For each item, name is the x category,
     * responseTime is the line value on yScale1 (0 to 100), and accuracy is the value2 column on
     * the stacked default scale. value3 and value4 are zero. A null body, or an item with a null
     * name, responseTime or accuracy, throws through !!; an empty list draws an empty chart.
     */
    fun callCombinedChartApi() {
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchCombinedChartData(token).enqueue(object : Callback<List<RespCombinedChart>> {
            override fun onFailure(call: Call<List<RespCombinedChart>>, t: Throwable) {
                context?.let { Toast.makeText(it, "Failed to fetch data", Toast.LENGTH_SHORT).show() }
            }

            override fun onResponse(
                call: Call<List<RespCombinedChart>>,
                response: Response<List<RespCombinedChart>>
            ) {
                if (view == null) return
                if (response.code() == 200) {
                    val getresult = response.body()

                    val cartesian: Cartesian = AnyChart.cartesian()
                    cartesian.animation(true)
                    cartesian.title("Response-Time vs Accuracy")
                    cartesian.yScale().stackMode(ScaleStackMode.VALUE)
                    val yScale1 = Linear.instantiate()
                    yScale1.minimum(0)
                    yScale1.maximum(100)
                    yScale1.ticks("{ interval: 20 }")

                    cartesian.yAxis(1).orientation(Orientation.LEFT).scale(yScale1)
                    cartesian.yAxis(1).labels().padding(0, 0, 0, 0).format("{%Value}")

                    val data: MutableList<DataEntry> = ArrayList()
                    // Adds one CustomDataEntry per item in response order, so the categories
                    // appear in server order. For example, an item with name "A", responseTime 40
                    // and accuracy 70 becomes x "A", a line point at 40 and a column of 70.
                    getresult!!.indices
                        .forEach { data.add(CustomDataEntry(getresult.get(it).name!!,getresult.get(it).responseTime!!,getresult.get(it).accuracy!!,0, 0)) }


                    val set = Set.instantiate()
                    set.data(data)

                    val series1Mapping = set.mapAs("{ x: 'x', value: 'value' }")
                    val series2Mapping = set.mapAs("{ x: 'x', value: 'value2' }")
                    val series3Mapping = set.mapAs("{ x: 'x', value: 'value3' }")
                    val series4Mapping = set.mapAs("{ x: 'x', value: 'value4' }")

                    // Uses the same series order as combined(): accuracy columns, then the
                    // crosshair, the response-time line on its own 0 to 100 scale, and the two
                    // all-zero column series.
                    cartesian.column(series2Mapping)
                    cartesian.crosshair(true)
                    cartesian.line(series1Mapping).yScale(yScale1)
                    cartesian.column(series3Mapping)
                    cartesian.column(series4Mapping)

                    requireView().findViewById<AnyChartView>(R.id.mp_combined)
                        .setChart(cartesian)
                }
            }

        })

    }

    /**
     * Draws one subject from respWebChart on chart1 using MPAndroidChart. Integer.parseInt
     * requires id to be a decimal string such as "0", or it throws NumberFormatException, and the
     * number must be below respWebChart.size. Each item in that subject's response becomes its own
     * data set with one point, so the legend lists one entry per subtopic, all in the same colour.
     */
    fun scatterednew(id:String) {
        val chartid= Integer.parseInt(id)
        val respWebChartItem = respWebChart.get(chartid).response

        // Retrieve the ScatterChart from the layout
        val chart = requireView().findViewById<ScatterChart>(R.id.chart1)
        // Hide the description text
        // Description is a small text displayed at the bottom of the chart to describe the displayed data.
        val description= chart.description
        description.isEnabled=false


        chart.setDrawGridBackground(false)

        // Enable touch gestures
        chart.setTouchEnabled(true)

        // set the highlight distance to trigger selection of a Chart Entry object (Touching one of the charted data points)
        // The distance is given in dp
        chart.setMaxHighlightDistance(50f)

        // The x axis labels are moved to the bottom edge of the chart.
        val xAxis: XAxis = chart.getXAxis()
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)

        chart.setDragEnabled(true)

        // Enables scaling on both axes
        chart.setScaleEnabled(true)

        // Value labels are not drawn when more than 200 entries are visible
        chart.setMaxVisibleValueCount(200)

        // If disabled, scaling can be done on x- and y-axis separately.
        chart.setPinchZoom(true)

        // Adds extra offset space to the bottom of the chart for the legend.
        chart.setExtraBottomOffset(30f)

        // Customize the appearance of the legend. The Legend object contains
        // methods to configure various aspects of the legend.
        val l: Legend = chart.getLegend()
        // Align the legend vertically at the bottom of the chart
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        // Align the legend horizontally at the center of the chart
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        // Set the legend orientation to horizontal
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        // Set whether the legend should be drawn inside the chart area or not
        l.setDrawInside(false)
        // Set the text size of the legend labels
        l.textSize = 5f
        // Add a small offset to the legend for better visibility
        l.xOffset = 30f
        // Enable word wrapping for the legend
        l.setWordWrapEnabled(true)

        // Customize the appearance of the y-axis on the left side of the chart.
        // The YAxis object contains methods to configure various aspects of the y-axis.
        val leftAxis = chart.getAxisLeft()
        // Set the minimum value for the y-axis to 0
        leftAxis.axisMinimum = 0f

        // Disable the y-axis on the right side of the chart
        chart.getAxisRight().setEnabled(false)

        // Only the vertical grid lines from the x axis are turned off; the left axis keeps its
        // horizontal grid lines.
        chart.getXAxis().setDrawGridLines(false)


        val dataSets = ArrayList<IScatterDataSet>()


        // One data set per item, labelled with its subtopic
        for (i in 0 until respWebChartItem!!.size ) {
            val objs: ArrayList<Entry> = ArrayList<Entry>()
            // speed is the x value and marks the y value; an item with speed 12 and marks 45 plots
            // at (12f, 45f). The item, speed and marks are all force-unwrapped, so a null in any
            // of them throws.
            objs.add(Entry(respWebChartItem[i]!!.speed!!.toFloat(), (respWebChartItem[i]!!.marks!!.toFloat())))
            // subtopic becomes the data set label and therefore the legend text for this single
            // point.
            val scatterDataSet1 = ScatterDataSet(objs, respWebChartItem[i]!!.subtopic)
            scatterDataSet1.scatterShape = ScatterChart.ScatterShape.CIRCLE
            scatterDataSet1.color = Color.rgb(193, 37, 82)
            dataSets.add(scatterDataSet1)
        }


        // Setting chart.data replaces the previous subject's data sets entirely, so switching
        // subjects does not leave old points behind.
        val scatterData = ScatterData(dataSets)
        chart.data = scatterData
        chart.invalidate() // Call invalidate to refresh the chart and display the new data points

    }

    /**
     * Runs on the main thread, as ThreadMode.MAIN requires, and only while the fragment is
     * registered, between onStart and onStop. The event's id goes straight to scatterednew, so it
     * must be an index into respWebChart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CoursesSelectionEvent) {
        scatterednew(event.id)
    }

    /**
     * Loads per-subject scatter data, stores it in respWebChart and builds batchList with one
     * Batche per subject. For example, a response with subjects Physics and Chemistry gives
     * batches with ids "0" and "1". It then draws the remembered subject: on the first run
     * current_subject_selected is empty, so "0" is stored and the first subject is drawn; later
     * runs draw the stored index. Non-200 codes and empty lists leave the screen unchanged.
     */
    fun callFetchScatteredChartApi() {
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchWebChart(token).enqueue(object : Callback<List<RespWebChart>> {
            override fun onFailure(call: Call<List<RespWebChart>>, t: Throwable) {
                context?.let { Toast.makeText(it, "Failed to fetch WebChart data", Toast.LENGTH_SHORT).show() }
            }

            override fun onResponse(
                call: Call<List<RespWebChart>>,
                response: Response<List<RespWebChart>>
            ) {
                if (view == null) return
                if (response.code() == 200) {
                    // The cast needs a non-null body whose runtime type is ArrayList; a null body
                    // makes the cast throw.
                    respWebChart= response.body() as ArrayList<RespWebChart>
                    if(respWebChart.isNotEmpty()){
                        var subList:MutableList<Batche> = mutableListOf()
                        for (i in 0 until respWebChart.size){
                            val batchItem=Batche()
                            batchItem.id=i.toString()
                            // subject is force-unwrapped, so an item without a subject throws. The
                            // batch id is the position as a string, which is exactly what
                            // scatterednew later parses back.
                            batchItem.name=respWebChart.get(i).subject!!
                            subList.add(batchItem)
                        }
                        if(subList.isEmpty()){
                            utils.showMessage("No Subjects found")
                        }
                        else{
                            // The stored value persists across sessions and is not checked against
                            // the new list size, so it must still be a valid position for
                            // scatterednew.
                            val current_subject_selected=Prefs.getString("current_subject_selected","")
                            if(current_subject_selected.isEmpty()){
                                // The default "0" is saved before drawing, so the next load takes
                                // the else branch and draws the same first subject.
                                Prefs.putString("current_subject_selected",0.toString())
                                batchList=subList
                                scatterednew(0.toString())
                            }
                            else{
                                batchList=subList
                                val current_subject_selected=Prefs.getString("current_subject_selected","")
                                scatterednew(current_subject_selected)
                            }
                        }
                    }

                }
            }

        })
    }


    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Requests profile details for the organisation stored under my_organization and writes the
     * counts into the four counter views. Nothing is written unless personalData is present.
     * follow and following come from personalData, while batches and followers are read from the
     * top level and checked only once personalData exists. A 200 response with a null body throws
     * at !!; a failure is only logged.
     */
    fun callFetchProfileApi() {
        val reqFetchProfile = ReqFetchProfile()
        val token = "Bearer " + Prefs.getString("token", " ")
        reqFetchProfile.orgId = Prefs.getString("my_organization", "")
        userService.fetchProfileDetails(token, reqFetchProfile)
            .enqueue(object : Callback<RespFetchprofile> {
                override fun onFailure(call: Call<RespFetchprofile>, t: Throwable) {
                    Log.i("failed", "failed")
                }

                override fun onResponse(
                    call: Call<RespFetchprofile>,
                    response: Response<RespFetchprofile>
                ) {
                    // The view is gone once onDestroyView has run. The lateinit counters would
                    // still point at old views, so returning here skips writing to them.
                    if (view == null) return
                    if (response.code() == 200) {
                        val getData: RespFetchprofile = response.body()!!
                        if (getData.personalData != null) {
                            if (getData.personalData!!.follow != null) {
                                // The mapping is follow to tvFollowersCnt, following to
                                // tvFollowingCnt, batches to tvCourseCnt and followers to
                                // tvFrndRqstCnt. Each value is shown through toString(), so a
                                // count of 12 appears as "12".
                                tvFollowersCnt.setText(getData.personalData!!.follow.toString())
                            }
                            if (getData.personalData!!.following != null) {
                                tvFollowingCnt.setText(getData.personalData!!.following.toString())
                            }
                            if (getData.batches != null) {
                                tvCourseCnt.setText(getData.batches.toString())
                            }
                            if (getData.followers != null) {
                                tvFrndRqstCnt.setText(getData.followers.toString())
                            }
                        }
                    }
                }
            })
    }

    /**
     * Runs after onViewCreated on first display, and again whenever the fragment resumes. It
     * refreshes the name and picture from Prefs and re-requests the profile counts, so values
     * changed while away show up. requireView() is valid here because the view exists from
     * onViewCreated until onDestroyView.
     */
    override fun onResume() {
        super.onResume()
        if (Prefs.getString("userName", "").isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvUserName)!!.text = ""

        } else {
            requireView().findViewById<TextView>(R.id.tvUserName)!!.text =
                Prefs.getString("userName", "")
        }

        if (Prefs.getString("userImage", "").isNullOrEmpty()) {
            Picasso.get().load("https://avatars.example/default_profile.png")
                .into(requireView().findViewById<CircleImageView>(R.id.profileDp))

        } else {
            Picasso.get().load(Prefs.getString("userImage", ""))
                .into(requireView().findViewById<CircleImageView>(R.id.profileDp))
        }



        // Only the profile counts are refetched on resume; the scatter, peak-score and combined
        // charts load only from onViewCreated.
        callFetchProfileApi()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ProfileUpdateEvent) {
    }

    fun wbchart(){

    }
}
