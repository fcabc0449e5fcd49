/*
 * Shows a dashboard fragment that fills its sections from several Retrofit calls and hides
 * sections according to boolean flags kept in Prefs. onCreateView inflates the layout and binds
 * the views with ButterKnife. onViewCreated then sets the static parts (greeting image, click
 * handlers, visibility flags, today's date, the collapsing title) and fires the dashboard-details
 * request. onResume runs after that and asks again for the dashboard details, plus content, videos
 * and live classes when their flags allow. Each request sends a bearer token and the organization
 * id read from Prefs, and on HTTP 200 hands the body to a set… method that writes into the bound
 * views. The request callbacks and the click handlers share the fields currentDate and doubtId.
 */
package com.talnenia.connect.views.dashboard

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.alvalix.talnenia.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.pixplicity.easyprefs.library.Prefs
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar
import com.talnenia.connect.model.ReqDasboardDetails
import com.talnenia.connect.model.dashboard.DailyDoseItem
import com.talnenia.connect.model.dashboard.DoubtsItem
import com.talnenia.connect.model.dashboard.ReqAllContent
import com.talnenia.connect.model.dashboard.ReqAllVideos
import com.talnenia.connect.model.dashboard.RespAllContent
import com.talnenia.connect.model.dashboard.RespAllVideos
import com.talnenia.connect.model.dashboard.RespDashBoardDetails
import com.talnenia.connect.model.dashboard.TopicAccuracy
import com.talnenia.connect.model.dashboard.UpcomingItem
import com.talnenia.connect.model.dashboard.UpcommingQuiz
import com.talnenia.connect.model.liveclasses.ReqCheckLiveLecture
import com.talnenia.connect.model.liveclasses.ReqLiveClassesList
import com.talnenia.connect.model.liveclasses.RespCheckLiveLecture
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.content.ContentActivity
import com.talnenia.connect.views.dailydoze.DailyDozeCourseActivity
import com.talnenia.connect.views.doubt.DoubtsReplyActivity
import com.talnenia.connect.views.liveclasses.LecturePaymentActivity
import com.talnenia.connect.views.liveclasses.LiveClassesActivity

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * All view fields below are lateinit and are only assigned by ButterKnife.bind in onCreateView, so
 * reading any of them before that throws UninitializedPropertyAccessException.
 */
class DashBoardNewFragment : Fragment() {
    @BindView(R.id.tvUq)
    lateinit var tvUq : TextView
    @BindView(R.id.rvLiveClasses)
    lateinit var rvLiveClasses : RecyclerView
    @BindView(R.id.tvLiveClasses)
    lateinit var tvLiveClasses : TextView
    @BindView(R.id.tvVideoHeader)
    lateinit var tvVideoHeader : TextView
    @BindView(R.id.rvVideos)
    lateinit var rvVideos : RecyclerView
    @BindView(R.id.llShowVideo)
    lateinit var llShowVideo : LinearLayout
    @BindView(R.id.llShowContent)
    lateinit var llShowContent : LinearLayout
    @BindView(R.id.tvContentHeader)
    lateinit var tvContentHeader : TextView
    @BindView(R.id.rvFolder)
    lateinit var rvFolder : RecyclerView
    @BindView(R.id.collapseBar)
    lateinit var collapseBar : CollapsingToolbarLayout
    @BindView(R.id.cdDailyDose)
    lateinit var cdDailyDose : CardView
    @BindView(R.id.cdNonPending)
    lateinit var cdNonPending : CardView
    /**
     * Five fixed quiz cards, each paired with a tvName/tvDuration/tvStart trio;
     * setUpcomingQuizData fills them by list index 0 to 4, so no more than five upcoming quizzes
     * can appear.
     */
    @BindView(R.id.uqCardOne)
    lateinit var uqCardOne : CardView
    @BindView(R.id.uqCardTwo)
    lateinit var uqCardTwo : CardView
    @BindView(R.id.uqCardThree)
    lateinit var uqCardThree : CardView
    @BindView(R.id.uqCardFour)
    lateinit var uqCardFour : CardView
    @BindView(R.id.uqCardFive)
    lateinit var uqCardFive : CardView
    /**
     * Receives only the integer part of the topic accuracy in setTopicData, while tvTopicPercent
     * shows the truncated decimal text.
     */
    @BindView(R.id.topicProgress)
    lateinit var topicProgress : RoundedHorizontalProgressBar
    @BindView(R.id.tvNameOne)
    lateinit var tvNameOne : TextView
    @BindView(R.id.tvNameTwo)
    lateinit var tvNameTwo : TextView
    @BindView(R.id.tvNameThree)
    lateinit var tvNameThree : TextView
    @BindView(R.id.tvNameFour)
    lateinit var tvNameFour : TextView
    @BindView(R.id.tvNameFive)
    lateinit var tvNameFive : TextView
    @BindView(R.id.tvDurationOne)
    lateinit var tvDurationOne : TextView
    @BindView(R.id.tvDurationTwo)
    lateinit var tvDurationTwo : TextView
    @BindView(R.id.tvDurationThree)
    lateinit var tvDurationThree : TextView
    @BindView(R.id.tvDurationFour)
    lateinit var tvDurationFour : TextView
    @BindView(R.id.tvDurationFive)
    lateinit var tvDurationFive : TextView
    @BindView(R.id.tvStartOne)
    lateinit var tvStartOne : TextView
    @BindView(R.id.tvStartTwo)
    lateinit var tvStartTwo : TextView
    @BindView(R.id.tvStartThree)
    lateinit var tvStartThree : TextView
    @BindView(R.id.tvStartFour)
    lateinit var tvStartFour : TextView
    @BindView(R.id.tvStartFive)
    lateinit var tvStartFive : TextView
    @BindView(R.id.tvTopicPercent)
    lateinit var tvTopicPercent : TextView
    @BindView(R.id.tvTopicName)
    lateinit var tvTopicName : TextView
    @BindView(R.id.imgNoPending)
    lateinit var imgNoPending : ImageView
    @BindView(R.id.streakLayout)
    lateinit var streakLayout : CardView

    /**
     * Hidden on every successful dashboard response, so it never counts as visible when the "no
     * pending" card is decided.
     */
    @BindView(R.id.cd_latestDoubt)
    lateinit var cd_latestDoubt : CardView
    @BindView(R.id.tvQueAsked)
    lateinit var tvQueAsked : TextView

    /**
     * Built once when the fragment object is constructed and reused by every request method below.
     */
    val userService = ApiUtils.getUserService()
    /**
     * Stays empty until setDoubtsAsked assigns it; while it is blank, tapping view_doubts does
     * nothing.
     */
    var doubtId = ""
    /**
     * Today's date as day-month-four-digit-year text, set in onViewCreated and compared against
     * each daily dose _id in setDailyDoseDetails.
     */
    var currentDate = ""
    /**
     * Resolved lazily through Koin on first use, which here is the llAttempt click.
     */
    private val utils: Utils by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.fragment_dash_board_new, container, false)
        // Must run before any @BindView field is used; onViewCreated touches several of them right
        // away.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Picks the "no pending" illustration from the current hour of the day.
        getGreetingMessage()
        tvQueAsked.text = ""
        llShowVideo.setOnClickListener {
            startActivity(Intent(context, ContentActivity::class.java))
        }
        llShowContent.setOnClickListener {
            startActivity(Intent(context, ContentActivity::class.java))
        }
        // Every flag defaults to true, so a section hides only when its key is stored as false.
        // The pending heading and block hide only when both the daily dose and doubts flags are
        // false.
        if(!Prefs.getBoolean("DAILYDOSEVISIBLITY", true) && !Prefs.getBoolean("DOUBTSVISIBLITY", true)){
            requireView().findViewById<TextView>(R.id.tvPending).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_pending).visibility = View.GONE
        }
        if(!Prefs.getBoolean("DAILYDOSEVISIBLITY", true)){
            cdDailyDose.visibility = View.GONE
        }
        if(!Prefs.getBoolean("QUIZVISIBLITY", true)){
            requireView().findViewById<LinearLayout>(R.id.llViewOngoing).visibility = View.GONE
        }
        // When this flag is false, onResume also skips the content and video requests, so these
        // views stay hidden for the life of the view.
        if(!Prefs.getBoolean("CONTENT_MANAGEMENT",true)){
            tvContentHeader.visibility = View.GONE
            rvFolder.visibility = View.GONE
            tvVideoHeader.visibility = View.GONE
            rvVideos.visibility = View.GONE
        }
        val calendar = Calendar.getInstance()
        // Locale.US keeps the digits in ASCII form, so the text can match the _id strings of the
        // daily dose entries character for character.
        val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        currentDate = simpleDateFormat.format(calendar.time)
        if(Prefs.getString("userName", "").isNullOrEmpty()){
            requireView().findViewById<TextView>(R.id.tvExpand).text = ""
        }else{
            requireView().findViewById<TextView>(R.id.tvExpand).text = Prefs.getString("userName", "")
        }
        // Opens the doubt reply screen with the doubt id under the "VENUE_NAME" extra; context!!
        // throws if the fragment is detached when the tap is handled.
        requireView().findViewById<TextView>(R.id.view_doubts).setOnClickListener {
            if(doubtId.isNotBlank()) {
                val bundle = Bundle()
                bundle.putString("VENUE_NAME", doubtId)
                val intent = Intent(context, DoubtsReplyActivity::class.java)
                intent.putExtras(bundle)
                context!!.startActivity(intent)
            }
        }
        // This is the first dashboard request; onResume sends a second one right after, so two
        // responses reach the same views on first display.
        callDashBoardDetailsApi()
        // Goes through the injected Utils helper, and only when the fragment still has a context.
        requireView().findViewById<TextView>(R.id.llAttempt).setOnClickListener {
            context?.let {context->
                utils.startNewActivity(context, null, DailyDozeCourseActivity::class.java)
            }
        }
        context?.let { collapseBar.setCollapsedTitleTextColor(ContextCompat.getColor(it, R.color.white)) }
        requireView().findViewById<LinearLayout>(R.id.llViewOngoing).setOnClickListener { }
        // verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
        // collapses. Past -300 the title becomes "Hi" or "Hi, <name>", and above -100 it is
        // cleared. Between the two thresholds the title keeps its last value. Example: -350 sets
        // it, -200 leaves it, -50 clears it.
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            Log.i("collapse", verticalOffset.toString())
            if (verticalOffset < -300) {
                if (Prefs.getString("userName", "").isNullOrEmpty()) collapseBar.title = "Hi" else collapseBar.title = "Hi, " + Prefs.getString("userName", "")
            } else if (verticalOffset > -100) {
                collapseBar.title = ""
            }
        })
    }

    fun callAllVideosApi(){
        // An unset token yields "Bearer " followed by a single space.
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqAllVideos = ReqAllVideos()
        reqAllVideos.orgId = Prefs.getString("my_organization", "")
        // Only HTTP 200 is handled; other codes and network failures leave the video section as it
        // was. body()!! throws if a 200 arrives with no body.
        userService.fetchAllVideos(token, reqAllVideos!!).enqueue(object: Callback<List<RespAllVideos>>{
            override fun onResponse(
                call: Call<List<RespAllVideos>>,
                response: Response<List<RespAllVideos>>
            ) {
                if(response.code() == 200){
                    setVideoRv(response?.body()!!)
                }
            }

            override fun onFailure(call: Call<List<RespAllVideos>>, t: Throwable) {

            }
        })
    }

    fun callAllContentApi(){
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqAllContent = ReqAllContent()
        reqAllContent.orgId = Prefs.getString("my_organization", "")
        // Same pattern as the videos request, but the list goes to setFolders.
        userService.fetchAllContents(token, reqAllContent!!).enqueue(object: Callback<List<RespAllContent>> {
            override fun onResponse(
                call: Call<List<RespAllContent>>,
                response: Response<List<RespAllContent>>
            ) {
                if(response.code() == 200){
                    setFolders(response?.body()!!)
                }
            }

            override fun onFailure(call: Call<List<RespAllContent>>, t: Throwable) {

            }

        })
    }

    fun callAllLiveClassesApi(){
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqLiveClassesList = ReqLiveClassesList()
        reqLiveClassesList.orgId = Prefs.getString("my_organization", "")
        // The response is handled by LiveClassesCallback, which receives this fragment.
        userService.fetchAllLiveClasses(token, reqLiveClassesList!!).enqueue(LiveClassesCallback(this))
    }

    /**
     * Asks whether the live lecture `id` is already paid. On HTTP 200 the message is compared
     * ignoring case. "Payment already done" opens LiveClassesActivity with the channel.
     * "Transaction initiated successfully" opens LecturePaymentActivity with the lecture details.
     * Any other message or status code does nothing, and a network failure shows a toast.
     */
    fun callLecturePaymentApi(id: String, channel: String, lName: String, lBy: String){
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqCheckLiveLecture = ReqCheckLiveLecture()
        reqCheckLiveLecture.liveId = id
        userService.checkLeacturePayment(token, reqCheckLiveLecture!!).enqueue(object : Callback<RespCheckLiveLecture>{
            override fun onFailure(call: Call<RespCheckLiveLecture>, t: Throwable) {
                Toast.makeText(context, "Failed to start Lecture", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<RespCheckLiveLecture>,
                response: Response<RespCheckLiveLecture>
            ) {
                if(response.code() == 200){
                    val respCheckLiveLecture = response.body()!!
                    if(respCheckLiveLecture.message.equals("Payment already done", true)){
                        val intent = Intent(context, LiveClassesActivity::class.java)
                        intent.putExtra("channel_name", channel)
                        startActivity(intent)
                    }else if(respCheckLiveLecture.message.equals("Transaction initiated successfully", true)){
                        val intent = Intent(context, LecturePaymentActivity::class.java)
                        // The whole checked response is sent as a Serializable extra, alongside
                        // the name, lecturer, id and channel, so the payment screen has all it
                        // needs without a second request.
                        intent.putExtra("lecture_detail", respCheckLiveLecture as Serializable)
                        intent.putExtra("lName", lName)
                        intent.putExtra("lBy", lBy)
                        intent.putExtra("lId", id)
                        intent.putExtra("channel_name", channel)
                        startActivity(intent)
                    }
                }
            }
        })
    }

    fun callDashBoardDetailsApi(){
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqDasboardDetails = ReqDasboardDetails()
        reqDasboardDetails.orgId = Prefs.getString("my_organization", "")
        // On HTTP 200 this fills the upcoming quizzes, the daily dose ticks and the topic accuracy
        // card, then decides whether the "no pending" card shows. A failure is only logged.
        userService.fetchDashBoardDetails(token, reqDasboardDetails).enqueue(object: Callback<RespDashBoardDetails> {
            override fun onResponse(
                call: Call<RespDashBoardDetails>,
                response: Response<RespDashBoardDetails>
            ) {
                if(response.code() == 200){
                    val respDashBoardDetails = response.body()
                    val dailyDositem = respDashBoardDetails?.dailyDose ?: null
                    // Throws if a 200 response has a null body.
                    val doubtList = respDashBoardDetails!!.doubts
                    var upcomingQuiz = ArrayList<UpcomingItem>()
                    // tvUq turns INVISIBLE, keeping its layout space, when the quiz block is null
                    // or its list is null or empty.
                    if( respDashBoardDetails.upcommingQuiz != null){
                        if(respDashBoardDetails.upcommingQuiz.upcoming?.isNotEmpty() == true){
                            // The cast needs the deserialized list to be an ArrayList at runtime.
                            upcomingQuiz = respDashBoardDetails.upcommingQuiz.upcoming as ArrayList<UpcomingItem>
                            setUpcomingQuizData(upcomingQuiz)
                        }else tvUq.visibility = View.INVISIBLE

                    }else tvUq.visibility = View.INVISIBLE
                    // A missing daily dose list leaves every tick image as it was.
                    if(dailyDositem!=null){
                        setDailyDoseDetails(respDashBoardDetails?.dailyDose!!)
                    }
                    cd_latestDoubt.visibility = View.GONE
                    // A null topicAccuracy leaves streakLayout in its current state, while a
                    // present entry with a blank name hides it.
                    if(respDashBoardDetails.topicAccuracy != null){
                        if(!respDashBoardDetails.topicAccuracy!!.name.isNullOrBlank()){
                            streakLayout.visibility = View.VISIBLE
                            setTopicData(respDashBoardDetails.topicAccuracy!!)
                        }else streakLayout.visibility = View.GONE
                    }
                    // cd_latestDoubt is already GONE by this point, so in practice cdNonPending
                    // follows only the daily dose card. Example: with DAILYDOSEVISIBLITY stored
                    // false, cdDailyDose is GONE, so cdNonPending is shown.
                    if(cd_latestDoubt.visibility == View.GONE && cdDailyDose.visibility == View.GONE) cdNonPending.visibility = View.VISIBLE else cdNonPending.visibility = View.GONE
                }
            }

            override fun onFailure(call: Call<RespDashBoardDetails>, t: Throwable) {
                Log.i("failed", "failed")
            }
        })
    }

    /**
     * Sets the topic name, the percent text and the progress value, then colors both the text and
     * the progress bar in one of three bands: above 75, 51 to 75, and everything lower. Example:
     * 66.6666 shows "66.66%" with progress 66 in the middle band. A value of 50.5 falls into the
     * lowest band because it is below 51.
     */
    fun setTopicData(topicAccuracy: TopicAccuracy){
        if(!topicAccuracy.name.isNullOrBlank()) tvTopicName.text = topicAccuracy.name
        if(topicAccuracy.accuracy != null){
            var text = (topicAccuracy.accuracy).toString()
            // Since longer text is cut to five characters, the effective cap is five characters.
            // Example: "100.0" stays whole and "7.125" is kept as is.
            if(text.length > 4) text = text.take(5)
            tvTopicPercent.text = text + "%"
            topicProgress.progress = (topicAccuracy.accuracy!!).toInt()
            if(topicAccuracy.accuracy!! > 75){
                tvTopicPercent.setTextColor(Color.parseColor("#44f0a0"))
                topicProgress.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#44f0a0"))
            }else if(topicAccuracy.accuracy!! >= 51 && topicAccuracy.accuracy!! <= 75){
                tvTopicPercent.setTextColor(Color.parseColor("#ffc848"))
                topicProgress.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#ffc848"))
            }else{
                tvTopicPercent.setTextColor(Color.parseColor("#ff7e62"))
                topicProgress.setProgressColors(Color.parseColor("#d6d6d6"), Color.parseColor("#ff7e62"))
            }
        }
    }

    /**
     * Fills card k only when the list has more than k entries, so with three quizzes cards one to
     * three are filled and cards four and five keep their earlier visibility. quizDetails!! throws
     * for an entry without details. A null scheduleStart leaves the start text empty; otherwise it
     * is converted from UTC to local time.
     */
    fun setUpcomingQuizData(quiz: List<UpcomingItem>){
        if(quiz.isEmpty()) tvUq.visibility = View.INVISIBLE
        if(quiz.isNotEmpty()){
            uqCardOne.visibility = View.VISIBLE
            tvNameOne.text = quiz[0].quizDetails!!.name
            tvDurationOne.text = quiz[0].quizDetails?.duration.toString() + " mins"
            tvStartOne.text = quiz[0].scheduleStart?.let { TimeUtility.getLocalFromUTC(it) }
        }
        if(quiz.size > 1){
            uqCardTwo.visibility = View.VISIBLE
            tvNameTwo.text = quiz[1].quizDetails!!.name
            tvDurationTwo.text = quiz[1].quizDetails?.duration.toString() + " mins"
            tvStartTwo.text = quiz[1].scheduleStart?.let { TimeUtility.getLocalFromUTC(it) }
        }
        if(quiz.size > 2){
            uqCardThree.visibility = View.VISIBLE
            tvNameThree.text = quiz[2].quizDetails!!.name
            tvDurationThree.text = quiz[2].quizDetails?.duration.toString() + " mins"
            tvStartThree.text = quiz[2].scheduleStart?.let { TimeUtility.getLocalFromUTC(it) }
        }
        if(quiz.size > 3){
            uqCardFour.visibility = View.VISIBLE
            tvNameFour.text = quiz[3].quizDetails!!.name
            tvDurationFour.text = quiz[3].quizDetails?.duration.toString() + " mins"
            tvStartFour.text = quiz[3].scheduleStart?.let { TimeUtility.getLocalFromUTC(it) }
        }
        if(quiz.size > 4){
            uqCardFive.visibility = View.VISIBLE
            tvNameFive.text = quiz[4].quizDetails!!.name
            tvDurationFive.text = quiz[4].quizDetails?.duration.toString() + " mins"
            tvStartFive.text = quiz[4].scheduleStart?.let { TimeUtility.getLocalFromUTC(it) }
        }
    }

    fun setDailyDoseDetails(dailydose: List<DailyDoseItem?>){
        // lowest index whose date matches today
        var index = -1
        // Scans from the last index down to 0, so the final match assigned is the lowest one.
        // Example: matches at indexes 3 and 1 set index to 3, then to 1. A null element throws
        // through !!.
        for(i in (dailydose.size - 1) downTo (0)){
            if(dailydose[i]!!._id == currentDate) index = i
        }
        // The view check stops requireView from throwing when the response arrives after the
        // fragment's view has been destroyed.
        if(index > -1 && view != null) {
            // Maps each response's dailyDoseType to a tick: 1 marks imgTickThree, 2 marks
            // imgTickOne and 3 marks imgTickTwo; other values are ignored. Ticks are only ever set
            // to the check drawable, never reset here, so marks from an earlier response remain.
            if (!dailydose[index]!!.response.isNullOrEmpty()) {
                for (i in 0 until dailydose[index]!!.response!!.size) {
                    if (dailydose[index]!!.response!!.get(i)!!.dailyDoseType != null && dailydose[index]!!.response!!.get(i)!!.dailyDoseType!! == 1) {
                        requireView().findViewById<ImageView>(R.id.imgTickThree).setImageDrawable(
                            context?.let {
                                ContextCompat.getDrawable(
                                    it,
                                    R.drawable.ic_check_circle_24_px
                                )
                            }
                        )
                    }
                    if (dailydose[index]!!.response!!.get(i)!!.dailyDoseType != null && dailydose[index]!!.response!!.get(
                            i
                        )!!.dailyDoseType!! == 2
                    ) {
                        requireView().findViewById<ImageView>(R.id.imgTickOne).setImageDrawable(
                            context?.let {
                                ContextCompat.getDrawable(
                                    it,
                                    R.drawable.ic_check_circle_24_px
                                )
                            }
                        )
                    }
                    if (dailydose[index]!!.response!!.get(i)!!.dailyDoseType != null && dailydose[index]!!.response!!.get(
                            i
                        )!!.dailyDoseType!! == 3
                    ) {
                        requireView().findViewById<ImageView>(R.id.imgTickTwo).setImageDrawable(
                            context?.let {
                                ContextCompat.getDrawable(
                                    it,
                                    R.drawable.ic_check_circle_24_px
                                )
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Uses only the first item. It throws on an empty list or a null doubtId, and the stored id
     * enables the view_doubts click.
     */
    fun setDoubtsAsked(list: List<DoubtsItem>){
        doubtId = list[0].doubtId!!
        tvQueAsked.text = list[0].description
    }

    /**
     * Hours 0 to 15 pick the morning image, 16 to 20 the evening image and 21 to 23 the night
     * image. Example: at 14:00 the morning image is shown.
     */
    fun getGreetingMessage(){
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        if(hour in 0..11) imgNoPending.setImageDrawable(context?.let {ContextCompat.getDrawable(it, R.drawable.nopending_morning)})
        else if(hour in 12..15) imgNoPending.setImageDrawable(context?.let {ContextCompat.getDrawable(it, R.drawable.nopending_morning)})
        else if(hour in 16..20) imgNoPending.setImageDrawable(context?.let {ContextCompat.getDrawable(it, R.drawable.nopending_evening)})
        else if(hour in 21..23) imgNoPending.setImageDrawable(context?.let {ContextCompat.getDrawable(it, R.drawable.nopending_night)})
    }

    /**
     * Refreshes the dashboard every time the fragment resumes, including the first time, right
     * after onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        callDashBoardDetailsApi()
        if(Prefs.getBoolean("CONTENT_MANAGEMENT",true)){
            callAllContentApi()
            callAllVideosApi()
        }
        // When the flag is false the live-class views hide and no request is sent; otherwise the
        // list is fetched.
        if(!Prefs.getBoolean("livestremingvisiblity", true)){
            tvLiveClasses.visibility = View.GONE
            rvLiveClasses.visibility = View.GONE
        }else callAllLiveClassesApi()

    }

    /**
     * Shows or hides the header, the list and the "show all" link together depending on whether
     * the list is empty. The layout manager and adapter are replaced on every call, and the
     * adapter is null when the fragment has no context.
     */
    fun setFolders(list: List<RespAllContent>){
        if(list.isEmpty()){
            tvContentHeader.visibility = View.GONE
            rvFolder.visibility = View.GONE
            llShowContent.visibility = View.GONE
        }else {
            tvContentHeader.visibility = View.VISIBLE
            rvFolder.visibility = View.VISIBLE
            llShowContent.visibility = View.VISIBLE
        }
        rvFolder.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvFolder.adapter = context?.let {DashboardFolderAdapter(it, list)}
    }

    /**
     * Same show/hide and adapter replacement as setFolders, applied to the video header, list and
     * link.
     */
    fun setVideoRv(list: List<RespAllVideos>){
        if(list.isEmpty()){
            tvVideoHeader.visibility = View.GONE
            rvVideos.visibility = View.GONE
            llShowVideo.visibility = View.GONE
        }else{
            tvVideoHeader.visibility = View.VISIBLE
            rvVideos.visibility = View.VISIBLE
            llShowVideo.visibility = View.VISIBLE
        }
        rvVideos.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvVideos.adapter = context?.let {DashboardVideosAdapter(it, list)}
    }
}
