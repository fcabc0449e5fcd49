/*
 * Declares the app's server API as a Retrofit interface, one abstract method per endpoint, from
 * which Retrofit.create builds a proxy at runtime. A caller passes the Authorization value and,
 * for each POST, a request model that the Retrofit instance's converter serializes into the body;
 * the reply is parsed into the declared model or list of models. Every method except
 * updateUserProfile returns a Call, and that one returns an RxJava 2 Single, so the Retrofit
 * instance needs a call adapter for it. Only fetchOrgBatches and fetchOrgFromPkg send no
 * Authorization header. The interface holds no state and imposes no order between calls, and
 * several paths are shared by more than one method with different model types.
 */
package com.talnenia.connect.retrofit

import com.talnenia.connect.admin.model.attendance.RepStoreAttendance
import com.talnenia.connect.admin.model.attendance.ReqBatchUsers
import com.talnenia.connect.admin.model.attendance.ReqOrgBatches
import com.talnenia.connect.admin.model.attendance.ReqStoreAttendance
import com.talnenia.connect.admin.model.attendance.ReqViewAttendance
import com.talnenia.connect.admin.model.attendance.RespBatchUser
import com.talnenia.connect.admin.model.attendance.RespBatchUsers
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.attendance.RespViewAttendance
import com.talnenia.connect.admin.model.batch.ReqAddBatch
import com.talnenia.connect.admin.model.batch.ReqApprovePendingStudents
import com.talnenia.connect.admin.model.batch.ReqBatchPhone
import com.talnenia.connect.admin.model.batch.ReqDeleteBatch
import com.talnenia.connect.admin.model.batch.ReqFacultyInBatch
import com.talnenia.connect.admin.model.batch.ReqPendingBatches
import com.talnenia.connect.admin.model.batch.ReqPendingStudents
import com.talnenia.connect.admin.model.batch.ReqRestoreBatch
import com.talnenia.connect.admin.model.batch.ReqUpdateBatch
import com.talnenia.connect.admin.model.batch.ReqUpdateFacultyProfile
import com.talnenia.connect.admin.model.batch.ReqUpdatePassword
import com.talnenia.connect.admin.model.batch.ReqUserAdd
import com.talnenia.connect.admin.model.batch.ReqUserDelete
import com.talnenia.connect.admin.model.batch.ReqUserRestore
import com.talnenia.connect.admin.model.batch.RespAddBatch
import com.talnenia.connect.admin.model.batch.RespApprovePendingStudents
import com.talnenia.connect.admin.model.batch.RespBatchPhone
import com.talnenia.connect.admin.model.batch.RespDeleteBatch
import com.talnenia.connect.admin.model.batch.RespFacultyInBatch
import com.talnenia.connect.admin.model.batch.RespPendingBatches
import com.talnenia.connect.admin.model.batch.RespPendingStudents
import com.talnenia.connect.admin.model.batch.RespRestoreBatch
import com.talnenia.connect.admin.model.batch.RespUpdateBatch
import com.talnenia.connect.admin.model.batch.RespUpdateFacultyProfile
import com.talnenia.connect.admin.model.batch.RespUpdatePassword
import com.talnenia.connect.admin.model.batch.RespUserAdd
import com.talnenia.connect.admin.model.batch.RespUserDelete
import com.talnenia.connect.admin.model.batch.RespUserRestore
import com.talnenia.connect.admin.model.content.ReqAddLecture
import com.talnenia.connect.admin.model.content.ReqDeleteContent
import com.talnenia.connect.admin.model.content.ReqDeleteVideoFIle
import com.talnenia.connect.admin.model.content.ReqDeleteVideoFolder
import com.talnenia.connect.admin.model.content.ReqEditFileName
import com.talnenia.connect.admin.model.content.ReqFetchFolder
import com.talnenia.connect.admin.model.content.ReqFolderContent
import com.talnenia.connect.admin.model.content.ReqFolderDelete
import com.talnenia.connect.admin.model.content.ReqFolderUpdate
import com.talnenia.connect.admin.model.content.ReqLectureDelete
import com.talnenia.connect.admin.model.content.ReqLecturesList
import com.talnenia.connect.admin.model.content.ReqResumeAttempt
import com.talnenia.connect.admin.model.content.ReqStoreFile
import com.talnenia.connect.admin.model.content.ReqStoreFolder
import com.talnenia.connect.admin.model.content.ReqUpdateLecture
import com.talnenia.connect.admin.model.content.ReqUpdateVideoFile
import com.talnenia.connect.admin.model.content.ReqVideoFolderUpdate
import com.talnenia.connect.admin.model.content.RespAddLecture
import com.talnenia.connect.admin.model.content.RespDeleteContent
import com.talnenia.connect.admin.model.content.RespDeleteVideoFolder
import com.talnenia.connect.admin.model.content.RespDeleteVideofile
import com.talnenia.connect.admin.model.content.RespEditFileName
import com.talnenia.connect.admin.model.content.RespFetchFolder
import com.talnenia.connect.admin.model.content.RespFolderContent
import com.talnenia.connect.admin.model.content.RespFolderDelete
import com.talnenia.connect.admin.model.content.RespFolderUpdate
import com.talnenia.connect.admin.model.content.RespLectureDelete
import com.talnenia.connect.admin.model.content.RespLecturesList
import com.talnenia.connect.admin.model.content.RespLiveTracking
import com.talnenia.connect.admin.model.content.RespResumeAttempt
import com.talnenia.connect.admin.model.content.RespStoreFile
import com.talnenia.connect.admin.model.content.RespStoreFolder
import com.talnenia.connect.admin.model.content.RespUpdateLecture
import com.talnenia.connect.admin.model.content.RespUpdateVideoFile
import com.talnenia.connect.admin.model.content.RespVideoFolderUpdate
import com.talnenia.connect.admin.model.enquiry.ReqFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.ReqSendSms
import com.talnenia.connect.admin.model.enquiry.ReqStoreEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.RespSendSms
import com.talnenia.connect.admin.model.enquiry.RespStoreEnquiry
import com.talnenia.connect.admin.model.event.ReqDeleteEvent
import com.talnenia.connect.admin.model.event.ReqEventCreate
import com.talnenia.connect.admin.model.event.ReqViewEvents
import com.talnenia.connect.admin.model.event.RespDeleteEvent
import com.talnenia.connect.admin.model.event.RespEventCreate
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.admin.model.leave.ReqUpdateLeave
import com.talnenia.connect.admin.model.leave.ReqViewLeave
import com.talnenia.connect.admin.model.leave.RespUpdateLeave
import com.talnenia.connect.admin.model.leave.RespViewLeave
import com.talnenia.connect.admin.model.quiz.ReqActiveStudents
import com.talnenia.connect.admin.model.quiz.ReqCloneQuiz
import com.talnenia.connect.admin.model.quiz.ReqDeleteQuiz
import com.talnenia.connect.admin.model.quiz.ReqFetchFacultyQuiz
import com.talnenia.connect.admin.model.quiz.ReqFetchQuiz
import com.talnenia.connect.admin.model.quiz.ReqQuizBatch
import com.talnenia.connect.admin.model.quiz.ReqQuizPublish
import com.talnenia.connect.admin.model.quiz.ReqUnpublishQuiz
import com.talnenia.connect.admin.model.quiz.RespCloneQuiz
import com.talnenia.connect.admin.model.quiz.RespDeleteQuiz
import com.talnenia.connect.admin.model.quiz.RespFetchQuiz
import com.talnenia.connect.admin.model.quiz.RespQuizBatch
import com.talnenia.connect.admin.model.quiz.RespQuizPublish
import com.talnenia.connect.admin.model.quiz.RespUnpublishQuiz
import com.talnenia.connect.admin.views.content.ReqSectionCreate
import com.talnenia.connect.admin.views.content.ReqVideoCreate
import com.talnenia.connect.admin.views.content.RespSectionCreate
import com.talnenia.connect.admin.views.content.RespVideoCreate
import com.talnenia.connect.data.model.content.ReqCoursePackage
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.model.ReqDasboardDetails
import com.talnenia.connect.model.ReqFInshChallenge
import com.talnenia.connect.model.RespDashboardDetails
import com.talnenia.connect.model.RespFacultyBatches
import com.talnenia.connect.model.RespFinishChallenge
import com.talnenia.connect.model.RespResumeQuiz
import com.talnenia.connect.model.analysis.ReqSubjectAnalysis
import com.talnenia.connect.model.analysis.RespSubjectAnalysis
import com.talnenia.connect.model.analysis.comparison.ReqComparison
import com.talnenia.connect.model.analysis.comparison.RespComparison
import com.talnenia.connect.model.attendance.ReqAttendanceBatch
import com.talnenia.connect.model.attendance.RespAttendanceBatch
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.model.chapteranalysismodel.ReqChapterAnalysis
import com.talnenia.connect.model.chapteranalysismodel.RespChapterAnalysis
import com.talnenia.connect.model.chat.ReqChatUsers
import com.talnenia.connect.model.chat.RespChatUsers
import com.talnenia.connect.model.complain.ReqStoreComplain
import com.talnenia.connect.model.complain.RespStoreComplain
import com.talnenia.connect.model.content.ReqBatchWiseContent
import com.talnenia.connect.model.content.ReqContentDetails
import com.talnenia.connect.model.content.ReqFetchVideos
import com.talnenia.connect.model.content.ReqFolderWiseContent
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.model.content.RespContentDetails
import com.talnenia.connect.model.content.RespFetchVideos
import com.talnenia.connect.model.content.RespFolderWiseContent
import com.talnenia.connect.model.course.RespCourses
import com.talnenia.connect.model.dashboard.ReqAllContent
import com.talnenia.connect.model.dashboard.ReqAllVideos
import com.talnenia.connect.model.dashboard.RespAllContent
import com.talnenia.connect.model.dashboard.RespAllVideos
import com.talnenia.connect.model.dashboard.RespDashBoardDetails
import com.talnenia.connect.model.doubts.ReqMyDoubts
import com.talnenia.connect.model.doubts.ReqSortDoubts
import com.talnenia.connect.model.doubts.RespMyDoubts
import com.talnenia.connect.model.doubts.RespSortDoubt
import com.talnenia.connect.model.feedback.ReqFeedback
import com.talnenia.connect.model.feedback.RespFeedback
import com.talnenia.connect.model.flagquestion.ReqFlagQuestion
import com.talnenia.connect.model.flagquestion.RespFlagQuestion
import com.talnenia.connect.model.follow.ReqAccept
import com.talnenia.connect.model.follow.ReqFollowUser
import com.talnenia.connect.model.follow.ReqInitializeChallenge
import com.talnenia.connect.model.follow.ReqMyFollower
import com.talnenia.connect.model.follow.ReqMyFollowers
import com.talnenia.connect.model.follow.ReqMyFollowing
import com.talnenia.connect.model.follow.ReqPending
import com.talnenia.connect.model.follow.ReqStoreChallenge
import com.talnenia.connect.model.follow.RespAccept
import com.talnenia.connect.model.follow.RespFollowuser
import com.talnenia.connect.model.follow.RespInitializeChallenge
import com.talnenia.connect.model.follow.RespMyFollower
import com.talnenia.connect.model.follow.RespMyFollowers
import com.talnenia.connect.model.follow.RespMyFollowing
import com.talnenia.connect.model.follow.RespPending
import com.talnenia.connect.model.follow.RespStoreChallenge
import com.talnenia.connect.model.friends.ReqUserList
import com.talnenia.connect.model.friends.RespUserSearch
import com.talnenia.connect.model.leave.ReqMyLeave
import com.talnenia.connect.model.leave.ReqRequestLeave
import com.talnenia.connect.model.leave.RespMyLeave
import com.talnenia.connect.model.leave.RespRequestLeave
import com.talnenia.connect.model.liveclasses.ReqBatchWiseLiveClasses
import com.talnenia.connect.model.liveclasses.ReqCheckLiveLecture
import com.talnenia.connect.model.liveclasses.ReqLectureCallback
import com.talnenia.connect.model.liveclasses.ReqLiveClassesList
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespBatchWiseLiveClasses
import com.talnenia.connect.model.liveclasses.RespCheckLiveLecture
import com.talnenia.connect.model.liveclasses.RespLectureCallback
import com.talnenia.connect.model.liveclasses.RespLiveClassesList
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.model.myinstitute.ReqMyInstituteDetail
import com.talnenia.connect.model.myinstitute.RespMyinstituteDetails
import com.talnenia.connect.model.notification.ReqNotification
import com.talnenia.connect.model.notification.RespNotifications
import com.talnenia.connect.model.otheruser.ReqOtherUser
import com.talnenia.connect.model.otheruser.RespOtherUser
import com.talnenia.connect.model.payment.ReqPaymentValidity
import com.talnenia.connect.model.payment.ReqSubscriptionPkg
import com.talnenia.connect.model.payment.ReqTransactionCallback
import com.talnenia.connect.model.payment.ReqTransactionInit
import com.talnenia.connect.model.payment.RespPaymentValidity
import com.talnenia.connect.model.payment.RespSubscriptionPkg
import com.talnenia.connect.model.payment.RespTransactionCallback
import com.talnenia.connect.model.payment.RespTransactionInit
import com.talnenia.connect.model.practice.ReqChallangeCompare
import com.talnenia.connect.model.practice.ReqChallengeDetails
import com.talnenia.connect.model.practice.ReqFetchChallenges
import com.talnenia.connect.model.practice.ReqFinishPracticeAttempt
import com.talnenia.connect.model.practice.ReqPracticeScore
import com.talnenia.connect.model.practice.ReqStoreChallengeAnswer
import com.talnenia.connect.model.practice.ReqStorePractice
import com.talnenia.connect.model.practice.RespChallengeCompare
import com.talnenia.connect.model.practice.RespChallengeDetails
import com.talnenia.connect.model.practice.RespFetchChallenges
import com.talnenia.connect.model.practice.RespFinishPracticeAttempt
import com.talnenia.connect.model.practice.RespPrcaticeScore
import com.talnenia.connect.model.practice.RespStoreChallengeAnswers
import com.talnenia.connect.model.practice.RespStorePractice
import com.talnenia.connect.model.practice.chapter.ReqChapter
import com.talnenia.connect.model.practice.chapter.RespChapter
import com.talnenia.connect.model.practice.subtopic.ReqSubtopic
import com.talnenia.connect.model.practice.subtopic.RespSubTopic
import com.talnenia.connect.model.profile.ReqFetchProfile
import com.talnenia.connect.model.profile.ReqUpdateProfile
import com.talnenia.connect.model.profile.RespFetchprofile
import com.talnenia.connect.model.profile.RespUpdateProfile
import com.talnenia.connect.model.qod.ReqConceptOfDay
import com.talnenia.connect.model.qod.ReqQod
import com.talnenia.connect.model.qod.ReqQuestionOfDay
import com.talnenia.connect.model.qod.ReqStoreDailyActivity
import com.talnenia.connect.model.qod.RespConceptOfDay
import com.talnenia.connect.model.qod.RespDailyActivity
import com.talnenia.connect.model.qod.RespQod
import com.talnenia.connect.model.qod.RespQuestionOfDay
import com.talnenia.connect.model.qod.RespStoreDailyActivity
import com.talnenia.connect.model.quiz.ReqFinishQuiz
import com.talnenia.connect.model.quiz.ReqQuizQuestion
import com.talnenia.connect.model.quiz.ReqStoreQuizAnswer
import com.talnenia.connect.model.quiz.RespFinishQuiz
import com.talnenia.connect.model.quiz.RespQuizQuestions
import com.talnenia.connect.model.quiz.RespStoreQuizAnswer
import com.talnenia.connect.model.quizmodel.ReqAttempts
import com.talnenia.connect.model.quizmodel.ReqQuizStatus
import com.talnenia.connect.model.quizmodel.ReqResumeQuiz
import com.talnenia.connect.model.quizmodel.RespAttempList
import com.talnenia.connect.model.quizmodel.RespQuizStatus
import com.talnenia.connect.model.score.ReqQuizList
import com.talnenia.connect.model.score.ReqQuizScoreList
import com.talnenia.connect.model.score.RespNewQuizScoreList
import com.talnenia.connect.model.score.RespQuizList
import com.talnenia.connect.model.selfonboarding.ReqCodeValidity
import com.talnenia.connect.model.selfonboarding.ReqOrgId
import com.talnenia.connect.model.selfonboarding.ReqSelfRegister
import com.talnenia.connect.model.selfonboarding.ReqVerifyOtp
import com.talnenia.connect.model.selfonboarding.RespCodeValidity
import com.talnenia.connect.model.selfonboarding.RespOrgId
import com.talnenia.connect.model.selfonboarding.RespSelfRegister
import com.talnenia.connect.model.selfonboarding.RespVerifyOtp
import com.talnenia.connect.model.stats.combinedchart.RespCombinedChart
import com.talnenia.connect.model.stats.webchartstats.RespWebChart
import com.talnenia.connect.model.stats.webchartstats.RespWebChartStats
import com.talnenia.connect.model.subscription.coursepackage.RespCoursePackage
import com.talnenia.connect.model.userrights.ReqUserRights
import com.talnenia.connect.model.userrights.RespUserRights

import io.reactivex.Single

import java.util.HashMap

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds every method here from its annotations alone. Each path is relative with no
 * leading slash, so it resolves under the base URL's path, and that base URL has to end in "/".
 * Nearly every call takes the full Authorization value as given: Retrofit adds no prefix and does
 * not check it. Parameter names never reach the wire. Only the annotation and the type decide what
 * is sent, so a parameter's name changes nothing. A
 * returned Call sends nothing until execute() or enqueue(), and it can run only once; use clone()
 * for a retry.
 */
interface UserService {
    /**
     * A GET with no body, so the header is the only input. On a non-2xx status Retrofit leaves
     * body() null and puts the payload in errorBody(), so callers check isSuccessful() before
     * reading the list; fetchWebChartValues below has the same shape on the subject path.
     */
    @GET("personalized/topic/accuracy")
    fun fetchWebChart(@Header("Authorization") authHead: String): Call<List<RespWebChart>>

    //personalized/subject/accuracy
    @GET("personalized/subject/accuracy")
    fun fetchWebChartValues(@Header("Authorization") authHead: String): Call<List<RespWebChartStats>>


    /**
     * Posts a ReqStoreEnquiry; the records are read back through fetchEnquiry at
     * enquiry/fetch/all, so a field renamed in one model is not renamed in the other.
     */
    @POST("enquiry/store")
    fun storeEnquiry(
        @Header("Authorization") authHead: String,
        @Body reqEnquiry: ReqStoreEnquiry
    ): Call<RespStoreEnquiry>

    /**
     * Sends the follow; the other side answers it through acceptUser at user/follow/accept. The
     * response class is RespFollowuser, spelled with a lower-case u.
     */
    @POST("user/follow")
    fun followUser(
        @Header("Authorization") authHead: String,
        @Body reqFollowUser: ReqFollowUser
    ): Call<RespFollowuser>

    /**
     * A search done as a POST: the ReqUserList body carries the input and the reply is parsed as a
     * list of RespUserSearch.
     */
    @POST("user/fetch/name")
    fun searchUser(
        @Header("Authorization") authHead: String,
        @Body reqUserList: ReqUserList
    ): Call<List<RespUserSearch>>

    @POST("doubt/sort/")
    fun sortDoubts(
        @Header("Authorization") authHead: String,
        @Body reqSortDoubts: ReqSortDoubts,
        @Query("all") doubtStatus: Int
    ): Call<RespSortDoubt>


    /**
     * Answers one pending follow request; getPendingUser lists those requests.
     */
    @POST("user/follow/accept")
    fun acceptUser(
        @Header("Authorization") authHead: String,
        @Body reqAccept: ReqAccept
    ): Call<RespAccept>

    /**
     * dashboard details
     */

    @POST("user/dashboard/v2")
    fun fetchDashBoardDetails(
        @Header("Authorization") authHead: String,
        @Body reqDasboardDetails: ReqDasboardDetails
    ): Call<RespDashBoardDetails>

    /**
     * user/dashboard
     * for getting dashboard details
     *
     */

    @POST("user/dashboard")
    fun getDashboardDetails(
        @Header("Authorization") authHead: String,
        @Body reqDasboardDetails: ReqDasboardDetails
    ): Call<RespDashboardDetails>

    /**
     * follow user
     */
    @POST("user/organisation/following")
    fun getFollowersList(
        @Header("Authorization") authHead: String,
        @Body reqFollowers: ReqMyFollowers
    ): Call<RespMyFollowers>

    /**
     * Shares user/organisation/following with getFollowersList above, but sends a ReqMyFollowing
     * and parses RespMyFollowing. The same server reply is thus read into two different classes,
     * and changing the path of one method does not move the other.
     */
    @POST("user/organisation/following")
    fun getFollowingUsers(
        @Header("Authorization") authHead: String,
        @Body reqMyFollowing: ReqMyFollowing
    ): Call<RespMyFollowing>

    /**
     * Lists pending follow requests as a single RespPending object, not a list.
     */
    @POST("user/organisation/follow/request")
    fun getPendingUser(
        @Header("Authorization") authHead: String,
        @Body reqPending: ReqPending
    ): Call<RespPending>

    /**
     * Posts to organisation/search and parses one RespMyinstituteDetails object.
     */
    @POST("organisation/search")
    fun getMyInstituteData(
        @Header("Authorization") authHead: String,
        @Body reqMyInstituteDetail: ReqMyInstituteDetail
    ): Call<RespMyinstituteDetails>

    /**
     * Despite its name this is the method on user/organisation/followers, the only followers path
     * here, while getFollowersList goes to the following path.
     */
    @POST("user/organisation/followers")
    fun getFollowUsers(
        @Header("Authorization") authHead: String,
        @Body reqFollowing: ReqMyFollower
    ): Call<RespMyFollower>


    /**
     * Posts a ReqAttendanceBatch and reads a list of RespAttendanceBatch from the accuracy path;
     * fetchBatchWiseUser reads per-user attendance instead.
     */
    @POST("attendance/fetch/batch/accuracy")
    fun fetchAttendanceBatches(
        @Header("Authorization") authHead: String,
        @Body reqFetchBatch: ReqAttendanceBatch
    ): Call<List<RespAttendanceBatch>>


    /**
     * The body is a ReqStoreAttendance, and the response class is RepStoreAttendance.
     */
    @POST("attendance/store")
    fun storeAttendance(
        @Header("Authorization") authHead: String,
        @Body reqStoreAttendance: ReqStoreAttendance
    ): Call<RepStoreAttendance>

    /**
     * Header-only GET under analysis/student/quizAccuracy; the reply must be readable as a list of
     * RespCombinedChart or the call fails in onFailure.
     */
    @GET("analysis/student/quizAccuracy")
    fun fetchCombinedChartData(@Header("Authorization") authHead: String): Call<List<RespCombinedChart>>

    /**
     * Subtopics come from chapter/subtopics, while getChapter below reads chapters from
     * subject/chapters.
     */
    @POST("chapter/subtopics")
    fun getSubtopic(
        @Header("Authorization") authHead: String,
        @Body reqSubtopic: ReqSubtopic
    ): Call<RespSubTopic>

    /**
     * Returns a list, one RespFetchChallenges per entry, from challenge/myChallenges.
     */
    @POST("challenge/myChallenges")
    fun fetchMyChallenges(
        @Header("Authorization") authHead: String,
        @Body reqFetchChallenges: ReqFetchChallenges
    ): Call<List<RespFetchChallenges>>


    /**
     * Posts a ReqChapter and parses a single RespChapter wrapper rather than a list.
     */
    @POST("subject/chapters")
    fun getChapter(
        @Header("Authorization") authHead: String,
        @Body reqChapter: ReqChapter
    ): Call<RespChapter>


    /**
     * The name says practice questions but the path is challenge/fetch/details and the reply class
     * is RespChallengeDetails.
     */
    @POST("challenge/fetch/details")
    fun getPracticeQuestions(
        @Header("Authorization") authHead: String,
        @Body reqChallengeDetails: ReqChallengeDetails
    ): Call<RespChallengeDetails>

    /**
     * The body class is ReqChallangeCompare, spelled as it stands.
     */
    @POST("challenge/compare")
    fun getChallengeComparison(
        @Header("Authorization") authHead: String,
        @Body reqChallangeCompare: ReqChallangeCompare
    ): Call<RespChallengeCompare>

    /**
     * Shares practiceAttempt/store/response with setChallengeAnswers below; this one sends
     * ReqStorePractice and reads RespStorePractice.
     */
    @POST("practiceAttempt/store/response")
    fun storePracticeResponse(
        @Header("Authorization") authHead: String,
        @Body reqStorePractice: ReqStorePractice
    ): Call<RespStorePractice>

    /**
     * Posts to practiceAttempt/begin with a ReqInitializeChallenge, a class imported from the
     * follow model package.
     */
    @POST("practiceAttempt/begin")
    fun initChallenge(
        @Header("Authorization") authHead: String,
        @Body reqInitializeChallenge: ReqInitializeChallenge
    ): Call<RespInitializeChallenge>

    /**
     * Same path as storePracticeResponse, but what goes out are the serialized fields of a
     * ReqStoreChallengeAnswer, and the reply is read as RespStoreChallengeAnswers.
     */
    @POST("practiceAttempt/store/response")
    fun setChallengeAnswers(
        @Header("Authorization") authHead: String,
        @Body reqStorePractice: ReqStoreChallengeAnswer
    ): Call<RespStoreChallengeAnswers>


    /**
     * Calls the v2 score path and parses a list of RespPrcaticeScore, spelled as it stands.
     */
    @POST("user/practice/score/v2")
    fun fetchPracticeScore(
        @Header("Authorization") authHead: String,
        @Body reqPracticeScore: ReqPracticeScore
    ): Call<List<RespPrcaticeScore>>

    /**
     * Reads attendance per user of a batch as a list of RespViewAttendance; records are written
     * through storeAttendance.
     */
    @POST("attendance/fetch/batch/attendance")
    fun fetchBatchWiseUser(
        @Header("Authorization") authHead: String,
        @Body reqViewAttendance: ReqViewAttendance
    ): Call<List<RespViewAttendance>>

    /**
     * Uses the same ReqOrgBatches class as fetchBatchesForFaculty but a different path, and parses
     * one RespOrgBatches object instead of a list.
     */
    @POST("organisation/batches")
    fun fetchBatchesInOrg(
        @Header("Authorization") authHead: String, @Body reqOrgBatches: ReqOrgBatches
    ): Call<RespOrgBatches>

    /**
     * The name mentions an org id, yet the body is a ReqUserBatches sent to
     * batch/fetch/batch/users, and a list comes back.
     */
    @POST("batch/fetch/batch/users")
    fun fetchBatchByOrgId(
        @Header("Authorization") authHead: String, @Body reqUserBatches: ReqUserBatches
    ): Call<List<RespUserBatches>>


    /**
     * Posts a ReqBatchPhone and reads one RespBatchPhone from batch/users/phoneNumber.
     */
    @POST("batch/users/phoneNumber")
    fun allUsersPhoneNumber(
        @Header("Authorization") authHead: String,
        @Body reqBatchPhone: ReqBatchPhone
    ): Call<RespBatchPhone>


    /**
     * The first of three methods on batch/student; this one reads the reply as RespBatchUsers.
     */
    @POST("batch/student")
    fun fetchUsersInBatch(
        @Header("Authorization") authHead: String,
        @Body reqBatchUsers: ReqBatchUsers
    ): Call<RespBatchUsers>

    /**
     * Same path and request class as fetchUsersInBatch; only the parsing differs, into
     * RespBatchUser. Calling both sends two separate requests, since each builds its own Call.
     */
    @POST("batch/student")
    fun fetchUsersInBatch2(
        @Header("Authorization") authHead: String,
        @Body reqBatchUsers: ReqBatchUsers
    ): Call<RespBatchUser>

    /**
     * The third method on batch/student, sending a ReqPendingStudents body; the approvals
     * themselves go through approvePendingStudents.
     */
    @POST("batch/student")
    fun pendingStudents(
        @Header("Authorization") authHead: String,
        @Body reqPendingStu: ReqPendingStudents
    ): Call<RespPendingStudents>

    /**
     * Posts a ReqApprovePendingStudents to user/profile/approve/request and reads
     * RespApprovePendingStudents.
     */
    @POST("user/profile/approve/request")
    fun approvePendingStudents(
        @Header("Authorization") authHead: String,
        @Body reqApprovePendingStudents: ReqApprovePendingStudents
    ): Call<RespApprovePendingStudents>


    @GET("course/all?deleted=1")
    fun fetchAllCourses(
        @Header("Authorization") authHead: String
    ): Call<List<RespCourses>>


    /**
     * Reads the courses linked to an organisation as one RespFetchOrgCourses object.
     */
    @POST("organisation/courses/linked")
    fun fetchOrgCourses(
        @Header("Authorization") authHead: String,
        @Body reqFetchOrgCourse: ReqFetchOrgCourses
    ): Call<RespFetchOrgCourses>


    /**
     * Posts to user/details/v2 yet parses the reply as a list of RespQuizList.
     */
    @POST("user/details/v2")
    fun getQuizList(
        @Header("Authorization") authHead: String,
        @Body reqQuizList: ReqQuizList
    ): Call<List<RespQuizList>>

    /**
     * Reads per-quiz scores from user/score/v2 as a list of RespNewQuizScoreList.
     */
    @POST("user/score/v2")
    fun getQuizDetailsList(
        @Header("Authorization") authHead: String,
        @Body reqQuizScoreList: ReqQuizScoreList
    ): Call<List<RespNewQuizScoreList>>


    /**
     * Reads one RespQuizStatus object from the v2 student attempt path.
     */
    @POST("attempt/quiz/student/v2")
    fun getQuizStatus(
        @Header("Authorization") authHead: String,
        @Body reqQuizStatus: ReqQuizStatus
    ): Call<RespQuizStatus>

    /**
     * Posts a ReqQuizQuestion to quiz/show and parses one RespQuizQuestions object holding the
     * questions.
     */
    @POST("quiz/show")
    fun fetchQuizQuestions(
        @Header("Authorization") authHead: String,
        @Body reqQuizQuestion: ReqQuizQuestion
    ): Call<RespQuizQuestions>

    /**
     * The request class comes from the quizmodel package and the reply class RespResumeQuiz from
     * the top model package; the reply is a list.
     */
    @POST("attempt/student/resume")
    fun getResumeAttemptResponse(
        @Header("Authorization") authHead: String,
        @Body reqResumeQuiz: ReqResumeQuiz
    ):
            Call<List<RespResumeQuiz>>

    /**
     * Closes a practice attempt at practiceAttempt/finish; finishChallenges uses the /challenge
     * variant of that path.
     */
    @POST("practiceAttempt/finish")
    fun finishPracticeAttempt(
        @Header("Authorization") authHead: String,
        @Body reqFinishPracticeAttempt: ReqFinishPracticeAttempt
    ): Call<RespFinishPracticeAttempt>

    /**
     * The body class is ReqFInshChallenge, spelled as it stands, sent to
     * practiceAttempt/finish/challenge.
     */
    @POST("practiceAttempt/finish/challenge")
    fun finishChallenges(
        @Header("Authorization") authHead: String,
        @Body reqFinishChallenge: ReqFInshChallenge
    ): Call<RespFinishChallenge>

    /**
     * Chapter-level analysis, parsed as a list of RespChapterAnalysis.
     */
    @POST("analysis/chapter")
    fun getChapterAnalysis(
        @Header("Authorization") authHead: String,
        @Body reqChapterAnalysis: ReqChapterAnalysis
    ): Call<List<RespChapterAnalysis>>

    /**
     * Subject-level analysis, parsed as a list of RespSubjectAnalysis.
     */
    @POST("analysis/subject")
    fun getSubjectAnalysis(
        @Header("Authorization") authHead: String,
        @Body reqSubjectAnalysis: ReqSubjectAnalysis
    ):
            Call<List<RespSubjectAnalysis>>

    /**
     * The name says comparison data but the path is attempt/quiz/topper, and one RespComparison
     * object comes back.
     */
    @POST("attempt/quiz/topper")
    fun getComparisonData(
        @Header("Authorization") authHead: String,
        @Body reqComparison: ReqComparison
    ):
            Call<RespComparison>

    /**
     * Posts a ReqFeedback to feedback/create and reads one RespFeedback.
     */
    @POST("feedback/create")
    fun postFeedback(
        @Header("Authorization") authHead: String,
        @Body reqFeedback: ReqFeedback
    ):
            Call<RespFeedback>

    /**
     * Reads the caller's doubts from doubt/fetch/my as one RespMyDoubts object; sortDoubts is the
     * filtered variant.
     */
    @POST("doubt/fetch/my")
    fun fetchMyDoubts(
        @Header("Authorization") authHead: String,
        @Body reqMyDoubts: ReqMyDoubts
    ):
            Call<RespMyDoubts>


    /**
     * Posts to daily-dose/quizShow and parses one RespQod object.
     */
    @POST("daily-dose/quizShow")
    fun fetchQod(
        @Header("Authorization") authHead: String,
        @Body reqQod: ReqQod
    ):
            Call<RespQod>

    /**
     * Question details come from the daily-dose question path, concept details from
     * fetchConceptOfDay below.
     */
    @POST("daily-dose/question/fetch/details")
    fun fetchQuestionOfDay(
        @Header("Authorization") authHead: String,
        @Body reqQod: ReqQuestionOfDay
    ):
            Call<RespQuestionOfDay>

    /**
     * Posts a ReqConceptOfDay and reads one RespConceptOfDay.
     */
    @POST("daily-dose/concept/fetch/details")
    fun fetchConceptOfDay(
        @Header("Authorization") authHead: String,
        @Body reqConceptOfDay: ReqConceptOfDay
    ):
            Call<RespConceptOfDay>

    /**
     * Header-only GET returning a list of RespDailyActivity; entries are written through
     * storeDailyActivity.
     */
    @GET("daily-dose/dailyActivity/fetch")
    fun fetchDailyActivity(
        @Header("Authorization") authHead: String
    ):
            Call<List<RespDailyActivity>>

    /**
     * Posts a ReqStoreDailyActivity to the daily-dose store path and reads one
     * RespStoreDailyActivity.
     */
    @POST("daily-dose/dailyActivity/store")
    fun storeDailyActivity(
        @Header("Authorization") authHead: String,
        @Body reqStoreDailyActivity: ReqStoreDailyActivity
    ):
            Call<RespStoreDailyActivity>

    /**
     * Submits one answer per call. The body is a ReqStoreQuizAnswer.
     */
    @POST("attempt/response/submit")
    fun storeQuizAnswer(
        @Header("Authorization") authHead: String,
        @Body reqStoreQuizAnswer: ReqStoreQuizAnswer
    ):
            Call<RespStoreQuizAnswer>

    /**
     * Ends a quiz attempt at attempt/finish/v2; answers go in earlier one per call through
     * storeQuizAnswer.
     */
    @POST("attempt/finish/v2")
    fun finishQuiz(
        @Header("Authorization") authHead: String,
        @Body reqFinishQuiz: ReqFinishQuiz
    ):
            Call<RespFinishQuiz>

    /**
     * Posts a ReqActiveStudents to attempt/fetch/quiz/attempt and reads a list of
     * RespLiveTracking, a class from the content model package.
     */
    @POST("attempt/fetch/quiz/attempt")
    fun fetchActiveStudents(
        @Header("Authorization") authHead: String, @Body reqFetchActiveStudents: ReqActiveStudents

    ): Call<List<RespLiveTracking>>

    /**
     * Reads the organisation's subscription packages as a list of RespSubscriptionPkg.
     */
    @POST("orgSubscription/subscriptions/all")
    fun fetchSubscriptionPackage(
        @Header("Authorization") authHead: String, @Body reqSubscriptionPkg: ReqSubscriptionPkg
    ): Call<List<RespSubscriptionPkg>>


    /**
     * The request class ReqCoursePackage comes from the data.model.content package; the reply is a
     * list of RespCoursePackage.
     */
    @POST("package/fetch/course")
    fun getCoursePackage(
        @Header("Authorization") authHead: String, @Body reqCoursePackage: ReqCoursePackage
    ): Call<List<RespCoursePackage>>


    /**
     * The first of three orgSubscription calls; checkPaymentValidity and getTransactionCallback
     * below use the same prefix with their own models.
     */
    @POST("orgSubscription/initiate")
    fun getTransactionInit(
        @Header("Authorization") authHead: String, @Body reqTransactionInit: ReqTransactionInit
    ): Call<RespTransactionInit>


    /**
     * Posts a ReqPaymentValidity and reads one RespPaymentValidity.
     */
    @POST("orgSubscription/payment/validity")
    fun checkPaymentValidity(
        @Header("Authorization") authHead: String, @Body reqPaymentValidity: ReqPaymentValidity
    ): Call<RespPaymentValidity>

    /**
     * Posts a ReqTransactionCallback to orgSubscription/callback; a failed HTTP status comes back
     * as a response with a null body, not as an exception.
     */
    @POST("orgSubscription/callback")
    fun getTransactionCallback(
        @Header("Authorization") authHead: String, @Body reqTransactionCallback: ReqTransactionCallback
    ): Call<RespTransactionCallback>

    /**
     * Lists live classes from liveLecture/fetch/all; fetchBatchWiseLiveClasses at the end uses
     * liveLecture/fetch.
     */
    @POST("liveLecture/fetch/all")
    fun fetchAllLiveClasses(
        @Header("Authorization") authHead: String, @Body reqLiveClassesList: ReqLiveClassesList
    ): Call<List<RespLiveClassesList>>


    /**
     * Posts a ReqLectureCallback to liveLecture/callback and reads one RespLectureCallback.
     */
    @POST("liveLecture/callback")
    fun lectureCallback(
        @Header("Authorization") authHead: String, @Body reqLectureCallback: ReqLectureCallback
    ): Call<RespLectureCallback>


    /**
     * Hits content/fetch/batch, outside the content-library prefix that fetchBatchWiseContent
     * uses, with a ReqContentDetails body.
     */
    @POST("content/fetch/batch")
    fun fetchBatchDetails(
        @Header("Authorization") authHead: String, @Body reqBatchDetails: ReqContentDetails
    ): Call<List<RespContentDetails>>

    /**
     * Stores a leave request for the caller; fetchMyLeaveRequest reads the caller's requests back.
     */
    @POST("leave-request/store")
    fun requestLeave(
        @Header("Authorization") authHead: String, @Body reqRequestLeave: ReqRequestLeave
    ): Call<RespRequestLeave>

    /**
     * Reads leave requests across the organisation as a list; updateLeave changes one of them.
     */
    @POST("leave-request/fetch/organisation")
    fun viewLeave(
        @Header("Authorization") authHead: String, @Body reqViewLeave: ReqViewLeave
    ): Call<List<RespViewLeave>>

    /**
     * Reads the caller's own leave requests from leave-request/fetch/user.
     */
    @POST("leave-request/fetch/user")
    fun fetchMyLeaveRequest(
        @Header("Authorization") authHead: String, @Body reqMyLeave: ReqMyLeave
    ): Call<List<RespMyLeave>>

    /**
     * Posts a ReqUpdateLeave to leave-request/update and reads one RespUpdateLeave.
     */
    @POST("leave-request/update")
    fun updateLeave(
        @Header("Authorization") authHead: String, @Body reqUpdateLeave: ReqUpdateLeave
    ): Call<RespUpdateLeave>

    //fetch user details
    @POST("user/v2/profile")
    fun fetchProfileDetails(
        @Header("Authorization") authHead: String, @Body reqFetchProfile: ReqFetchProfile
    ): Call<RespFetchprofile>


    /**
     * Returns an RxJava 2 Single instead of a Call, so Retrofit needs an RxJava 2 call adapter on
     * its instance, and without one invoking this method throws rather than sending. Nothing goes
     * out until the Single is subscribed. The body is a raw HashMap, so its keys become the field
     * names as given and a misspelled key is sent unchanged. updateUserInfo posts to the same path
     * with a typed model.
     */
    @POST("user/profile/update/student")
    fun updateUserProfile(
        @Header("Authorization") authHead: String, @Body reqUpdateProfile: HashMap<String, Any>
    ): Single<SuccessResponse>


    /**
     * Same path as updateUserProfile, but with the typed ReqUpdateProfile and a Call of
     * RespUpdateProfile.
     */
    @POST("user/profile/update/student")
    fun updateUserInfo(
        @Header("Authorization") authHead: String, @Body reqUpdateProfile: ReqUpdateProfile
    ): Call<RespUpdateProfile>


    /**
     * The name says SMS but the path is notifications/send-message, posted with a ReqSendSms.
     */
    @POST("notifications/send-message")
    fun sendSms(
        @Header("Authorization") authHead: String, @Body reqSendSms: ReqSendSms
    ): Call<RespSendSms>

    /**
     * Reads all enquiries as a list of RespFetchEnquiry; storeEnquiry writes them.
     */
    @POST("enquiry/fetch/all")
    fun fetchEnquiry(
        @Header("Authorization") authHead: String, @Body reqFetchEnquiry: ReqFetchEnquiry
    ): Call<List<RespFetchEnquiry>>


    /**
     * Code validity check during self-registration, still sent with an Authorization header and
     * parsed as a list of RespCodeValidity.
     */
    @POST("auth/code/validity")
    fun registerCodeVaidity(
        @Header("Authorization") authHead: String, @Body reqCodeValidity: ReqCodeValidity
    ): Call<List<RespCodeValidity>>

    /**
     * Self-registers a student at auth/register/self/student, unlike addUser, which posts to
     * auth/register.
     */
    @POST("auth/register/self/student")
    fun registerNewUser(
        @Header("Authorization") authHead: String, @Body reqSelfRegister: ReqSelfRegister
    ): Call<RespSelfRegister>

    // public call, sent without an authorization header
    @POST("auth/fetch/public/batch")
    fun fetchOrgBatches(
        @Body reqOrgBatches: com.talnenia.connect.model.selfonboarding.ReqOrgBatches
    ): Call<com.talnenia.connect.model.selfonboarding.RespOrgBatches>

    /**
     * Sends no Authorization header. The packageName argument goes out as a query value,
     * next to the ReqOrgId body.
     */
    @POST("auth/organisation")
    fun fetchOrgFromPkg(
        @Query("packageName") packageName: String, @Body reqOrgId: ReqOrgId
    ): Call<RespOrgId>

    /**
     * Posts a ReqVerifyOtp under the notifications path with an Authorization header.
     */
    @POST("notifications/verify-otp")
    fun verifyOtp(
        @Header("Authorization") authHead: String, @Body reqVerifyOtp: ReqVerifyOtp
    ): Call<RespVerifyOtp>


    /**
     * Posts a ReqUpdatePassword to user/profile/update/password and reads one RespUpdatePassword.
     */
    @POST("user/profile/update/password")
    fun updatePassword(
        @Header("Authorization") authHead: String, @Body reqUpdatePassword: ReqUpdatePassword
    ): Call<RespUpdatePassword>


    /**
     * Posts a ReqStoreChallenge to challenge/store; fetchMyChallenges lists challenges.
     */
    @POST("challenge/store")
    fun storeChallenge(
        @Header("Authorization") authHead: String, @Body reqStoreChallenge: ReqStoreChallenge
    ): Call<RespStoreChallenge>

    /**
     * Shares the RespFetchQuiz reply class with fetchQuizForFaculty, though the two use different
     * paths and request classes.
     */
    @POST("quiz/fetch/organisation")
    fun fetchQuizForAdmin(
        @Header("Authorization") authHead: String, @Body reqFetchQuiz: ReqFetchQuiz
    ): Call<RespFetchQuiz>


    /**
     * Reads the batches tied to a quiz as a list of RespQuizBatch.
     */
    @POST("batch/fetch/quiz/batch")
    fun fetchQuizBatch(
        @Header("Authorization") authHead: String, @Body reqQuizBatch: ReqQuizBatch
    ): Call<List<RespQuizBatch>>


    /**
     * Counterpart of publishQuiz, posted to quiz/unPublish with a capital P in the path.
     */
    @POST("quiz/unPublish")
    fun unpublishQuiz(
        @Header("Authorization") authHead: String, @Body reqUnpublishQuiz: ReqUnpublishQuiz
    ): Call<RespUnpublishQuiz>

    /**
     * Posts a ReqCloneQuiz to quiz/clone and reads one RespCloneQuiz.
     */
    @POST("quiz/clone")
    fun cloneQuiz(
        @Header("Authorization") authHead: String, @Body reqCloneQuiz: ReqCloneQuiz
    ): Call<RespCloneQuiz>

    /**
     * Posts a ReqDeleteQuiz to quiz/delete and reads one RespDeleteQuiz.
     */
    @POST("quiz/delete")
    fun deleteQuiz(
        @Header("Authorization") authHead: String, @Body reqDeleteQuiz: ReqDeleteQuiz
    ): Call<RespDeleteQuiz>

    /**
     * Posts a ReqQuizPublish to quiz/publish; unpublishQuiz undoes it.
     */
    @POST("quiz/publish")
    fun publishQuiz(
        @Header("Authorization") authHead: String, @Body reqQuizPublish: ReqQuizPublish
    ): Call<RespQuizPublish>

    /**
     * for getting all attempts of a quiz
     */

    @POST("attempt/quiz/all")
    fun getAttemptList(
        @Header("Authorization") authHead: String, @Body reqAttempts: ReqAttempts
    ): Call<List<RespAttempList>>

    /**
     * Reads the faculty of a batch as one RespFacultyInBatch object.
     */
    @POST("batch/faculty")
    fun fetchFacultyInBatch(
        @Header("Authorization") authHead: String, @Body reqFacultyInBatch: ReqFacultyInBatch
    ): Call<RespFacultyInBatch>


    /**
     * Same RespFetchQuiz reply as fetchQuizForAdmin, sent to the faculty quiz path with a
     * ReqFetchFacultyQuiz.
     */
    @POST("quiz/fetch/faculty/quiz")
    fun fetchQuizForFaculty(
        @Header("Authorization") authHead: String, @Body reqFetchFacultyQuiz: ReqFetchFacultyQuiz
    ): Call<RespFetchQuiz>


    /**
     * Posts to attempt/bulkresume/v2 with a ReqResumeAttempt and reads one RespResumeAttempt.
     */
    @POST("attempt/bulkresume/v2")
    fun resumeStudentsAttempt(
        @Header("Authorization") authHead: String, @Body reqResumeAttempt: ReqResumeAttempt
    ): Call<RespResumeAttempt>


    /**
     * Creates an event; viewEvents lists them and deleteEvent removes one.
     */
    @POST("event/create")
    fun createEvent(
        @Header("Authorization") authHead: String, @Body reqEventCreate: ReqEventCreate
    ): Call<RespEventCreate>

    /**
     * Reads the organisation's events as a list of RespViewEvents.
     */
    @POST("event/fetch/org/details")
    fun viewEvents(
        @Header("Authorization") authHead: String, @Body reqViewEvents: ReqViewEvents
    ): Call<List<RespViewEvents>>

    /**
     * Posts a ReqDeleteEvent to event/delete and reads one RespDeleteEvent.
     */
    @POST("event/delete")
    fun deleteEvent(
        @Header("Authorization") authHead: String, @Body reqDeleteEvent: ReqDeleteEvent
    ): Call<RespDeleteEvent>


    /**
     * Uses chat user models, ReqChatUsers and RespChatUsers, against organisation/students, parsed
     * as a list.
     */
    @POST("organisation/students")
    fun fetchUserListInOrg(
        @Header("Authorization") authHead: String,
        @Body reqChatUsers: ReqChatUsers
    ): Call<List<RespChatUsers>>

    /**
     * Posts a ReqUpdateBatch to batch/update and reads one RespUpdateBatch.
     */
    @POST("batch/update")
    fun updateBatch(
        @Header("Authorization") authHead: String, @Body reqUpdateBatch: ReqUpdateBatch
    ): Call<RespUpdateBatch>

    /**
     * Reads pending batch requests as one RespPendingBatches object.
     */
    @POST("batch/pendingRequests")
    fun pendingBatches(
        @Header("Authorization") authHead: String, @Body reqPendingBatches: ReqPendingBatches
    ): Call<RespPendingBatches>

    /**
     * Counterpart of deleteBatch, posted to batch/restore.
     */
    @POST("batch/restore")
    fun restoreBatch(
        @Header("Authorization") authHead: String, @Body reqRestoreBatch: ReqRestoreBatch
    ): Call<RespRestoreBatch>

    /**
     * Creating a batch goes to batch/register, not a create path.
     */
    @POST("batch/register")
    fun addBatch(
        @Header("Authorization") authHead: String, @Body reqAddBatch: ReqAddBatch
    ): Call<RespAddBatch>

    /**
     * Posts a ReqDeleteBatch to batch/delete; restoreBatch undoes it.
     */
    @POST("batch/delete")
    fun deleteBatch(
        @Header("Authorization") authHead: String, @Body reqDeleteBatch: ReqDeleteBatch
    ): Call<RespDeleteBatch>

    /**
     * Counterpart of restoreUser, posted to user/profile/delete.
     */
    @POST("user/profile/delete")
    fun deleteUser(
        @Header("Authorization") authHead: String, @Body reqUserDelete: ReqUserDelete
    ): Call<RespUserDelete>

    /**
     * Posts a ReqUserAdd to auth/register with an Authorization header, apart from the
     * self-registration path used by registerNewUser.
     */
    @POST("auth/register")
    fun addUser(
        @Header("Authorization") authHead: String, @Body reqUserAdd: ReqUserAdd
    ): Call<RespUserAdd>

    /**
     * Goes to user/profile/update, while the student updates use user/profile/update/student.
     */
    @POST("user/profile/update")
    fun updateFacultyProfile(
        @Header("Authorization") authHead: String, @Body reqUpdateFacultyProfile: ReqUpdateFacultyProfile
    ): Call<RespUpdateFacultyProfile>

    /**
     * Posts a ReqUserRestore to user/profile/restore and reads one RespUserRestore.
     */
    @POST("user/profile/restore")
    fun restoreUser(
        @Header("Authorization") authHead: String, @Body reqUserRestore: ReqUserRestore
    ): Call<RespUserRestore>


    /**
     *  fetch user rights
     */
    @POST("orgRights/fetch/rights")
    fun fetchUserRights(
        @Header("Authorization") authHead: String, @Body reqUserRights: ReqUserRights
    ): Call<RespUserRights>


    /**
     * fetch other user data
     */
    @POST("user/v2/other/profile")
    fun fetchOtherUserData(
        @Header("Authorization") authHead: String, @Body reqOtherUser: ReqOtherUser
    ): Call<RespOtherUser>

    /**
    store query
    storeComplain

     */
    @POST("complain/store")
    fun storeComplain(
        @Header("Authorization") authHead: String, @Body reqStoreComplain: ReqStoreComplain
    ): Call<RespStoreComplain>


    /**
    fetch batches for faculty

     */
    @POST("organisation/fetch/faculty/batches")
    fun fetchBatchesForFaculty(
        @Header("Authorization") authHead: String, @Body reqFacultyBatches: ReqOrgBatches
    ): Call<List<RespFacultyBatches>>


    /**
     * Posts a ReqNotification to notifications/fcm/send and reads one RespNotifications.
     */
    @POST("notifications/fcm/send")
    fun sendPushNotifications(
        @Header("Authorization") authHead: String, @Body reqNotifications: ReqNotification
    ): Call<RespNotifications>


    /**
     * Posts a ReqFlagQuestion to flag/store and reads one RespFlagQuestion.
     */
    @POST("flag/store")
    fun flagQuestions(
        @Header("Authorization") authHead: String, @Body reqFlagQuestion: ReqFlagQuestion
    ): Call<RespFlagQuestion>


    // library section process started from here
    /**
     * fetch folder content
     */
    @POST("content-library/content/fetchDetails")
    fun fetchFolderDetails(
        @Header("Authorization") authHead: String, @Body reqFolderContent: ReqFolderContent
    ): Call<List<RespFolderContent>>

    /**
     * Reads all of the organisation's library content as a list of RespAllContent.
     */
    @POST("content-library/content/fetch/org/all")
    fun fetchAllContents(
        @Header("Authorization") authHead: String, @Body reqAllContent: ReqAllContent
    ): Call<List<RespAllContent>>


    @POST("content-library/content/store/file")
    fun storeFile(
        @Header("Authorization") authHead: String, @Body reqContent: ReqStoreFile
    ): Call<RespStoreFile>


    /**
     * Posts a ReqStoreFolder to the store/folder path and reads one RespStoreFolder.
     */
    @POST("content-library/content/store/folder")
    fun storeFolder(
        @Header("Authorization") authHead: String, @Body folderDetail: ReqStoreFolder
    ): Call<RespStoreFolder>


    /**
     * Posts a ReqFolderUpdate to the update/folder path and reads one RespFolderUpdate.
     */
    @POST("content-library/content/update/folder")
    fun updateFolder(
        @Header("Authorization") authHead: String, @Body folderDetail: ReqFolderUpdate
    ): Call<RespFolderUpdate>


    /**
     * Deletes a library folder; file deletion goes through deleteContent on a different prefix.
     */
    @POST("content-library/content/delete/folder")
    fun deleteContentFolder(
        @Header("Authorization") authHead: String, @Body folderDetail: ReqFolderDelete
    ): Call<RespFolderDelete>

    /**
     * Reads folders as a list of RespFetchFolder from content-library/content/fetch/all.
     */
    @POST("content-library/content/fetch/all")
    fun fetchFolders(
        @Header("Authorization") authHead: String, @Body folderDetail: ReqFetchFolder
    ): Call<List<RespFetchFolder>>

    /**
     * Reads a batch's library content as a list of RespBatchWiseContent.
     */
    @POST("content-library/content/fetch/batch")
    fun fetchBatchWiseContent(
        @Header("Authorization") authHead: String, @Body folderDetail: ReqBatchWiseContent
    ): Call<List<RespBatchWiseContent>>

    /**
     * Shares content-library/content/fetchDetails with fetchFolderDetails, but with
     * ReqFolderWiseContent and RespFolderWiseContent.
     */
    @POST("content-library/content/fetchDetails")
    fun fetchFolderWiseContent(
        @Header("Authorization") authHead: String, @Body folderDetail: ReqFolderWiseContent
    ): Call<List<RespFolderWiseContent>>

    /**
     * Posts to content/delete, outside the content-library prefix the other library calls use.
     */
    @POST("content/delete")
    fun deleteContent(
        @Header("Authorization") authHead: String, @Body folderDetail: ReqDeleteContent
    ): Call<RespDeleteContent>


    /**
     * Renaming goes through the update/file path with a ReqEditFileName body.
     */
    @POST("content-library/content/update/file")
    fun editFileName(
        @Header("Authorization") authHead: String, @Body folderDetail: ReqEditFileName
    ): Call<RespEditFileName>


    /**
     * Video library calls are from here
     */
    @POST("content-library/videos/create")
    fun videoCreate(
        @Header("Authorization") authHead: String, @Body reqContent: ReqVideoCreate
    ): Call<RespVideoCreate>

    /**
     * Both the section models and the video models come from the admin views content package, not
     * a model package.
     */
    @POST("content-library/videos/section/create")
    fun sectionCreate(
        @Header("Authorization") authHead: String, @Body reqContent: ReqSectionCreate
    ): Call<RespSectionCreate>

    /**
     * Uses ReqVideoDetails from the liveclasses package against a content-library videos path, and
     * reads a list.
     */
    @POST("content-library/videos/fetch/section/details")
    fun fetchVideoDetails(
        @Header("Authorization") authHead: String, @Body reqVideoDetails: ReqVideoDetails
    ): Call<List<RespVideoDetails>>

    /**
     * The name speaks of a video file but the path is videos/section/update.
     */
    @POST("content-library/videos/section/update")
    fun updateVideoFileName(
        @Header("Authorization") authHead: String, @Body reqUpdateVideoFile: ReqUpdateVideoFile
    ): Call<RespUpdateVideoFile>


    /**
     * Goes to videos/section/delete; the classes are spelled ReqDeleteVideoFIle and
     * RespDeleteVideofile as they stand.
     */
    @POST("content-library/videos/section/delete")
    fun deleteVideoFile(
        @Header("Authorization") authHead: String, @Body reqDeleteVideoFile: ReqDeleteVideoFIle
    ): Call<RespDeleteVideofile>


    /**
     * The name says folder but the path is videos/delete, which is not the section delete path.
     */
    @POST("content-library/videos/delete")
    fun deleteVideoFolder(
        @Header("Authorization") authHead: String, @Body reqDeleteVideoFolder: ReqDeleteVideoFolder
    ): Call<RespDeleteVideoFolder>

    /**
     * Posts a ReqVideoFolderUpdate to content-library/videos/update and reads one
     * RespVideoFolderUpdate.
     */
    @POST("content-library/videos/update")
    fun updateVideoFolder(
        @Header("Authorization") authHead: String, @Body reqVideoFolderUpdate: ReqVideoFolderUpdate
    ): Call<RespVideoFolderUpdate>

    /**
     * Reads a batch's videos as a list; fetchAllVideos below covers the whole organisation.
     */
    @POST("content-library/videos/fetch/batch")
    fun fetchVideos(
        @Header("Authorization") authHead: String, @Body reqFetchVideos: ReqFetchVideos
    ): Call<List<RespFetchVideos>>


    /**
     * Reads the organisation's videos as a list of RespAllVideos from the fetch/org/all path.
     */
    @POST("content-library/videos/fetch/org/all")
    fun fetchAllVideos(
        @Header("Authorization") authHead: String, @Body reqAllVideos: ReqAllVideos
    ): Call<List<RespAllVideos>>

    /**
     * Reads a list of lectures; addLecture, updateLecture and deleteLecture below change them.
     */
    @POST("content-library/videos/fetch/lecture/details")
    fun fetchVideoLectures(
        @Header("Authorization") authHead: String, @Body reqLecturesList: ReqLecturesList
    ): Call<List<RespLecturesList>>


    /**
     * Posts a ReqAddLecture to the lecture/add path and reads one RespAddLecture.
     */
    @POST("content-library/videos/lecture/add")
    fun addLecture(
        @Header("Authorization") authHead: String, @Body reqAddLecture: ReqAddLecture
    ): Call<RespAddLecture>

    /**
     * Posts a ReqUpdateLecture to the lecture/update path and reads one RespUpdateLecture.
     */
    @POST("content-library/videos/lecture/update")
    fun updateLecture(
        @Header("Authorization") authHead: String, @Body reqUpdateLecture: ReqUpdateLecture
    ): Call<RespUpdateLecture>

    /**
     * Posts a ReqLectureDelete to the lecture/delete path and reads one RespLectureDelete.
     */
    @POST("content-library/videos/lecture/delete")
    fun deleteLecture(
        @Header("Authorization") authHead: String, @Body reqLectureDelete: ReqLectureDelete
    ): Call<RespLectureDelete>


    /**
     * The method name is spelled checkLeacturePayment; it posts to liveLecture/student/payment and
     * reads one RespCheckLiveLecture.
     */
    @POST("liveLecture/student/payment")
    fun checkLeacturePayment(
        @Header("Authorization") authHead: String, @Body reqCheckLiveLecture: ReqCheckLiveLecture
    ): Call<RespCheckLiveLecture>


    /**
     * Posts to liveLecture/fetch, not the fetch/all path that fetchAllLiveClasses uses, and parses
     * a list of RespBatchWiseLiveClasses.
     */
    @POST("liveLecture/fetch")
    fun fetchBatchWiseLiveClasses(
        @Header("Authorization") authHead: String,
        @Body reqBatchWiseLiveClasses: ReqBatchWiseLiveClasses
    ): Call<List<RespBatchWiseLiveClasses>>

}
