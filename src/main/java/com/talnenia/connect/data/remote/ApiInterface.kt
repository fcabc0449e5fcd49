/*
 * Declares the Retrofit endpoints the app calls on its backend. Each method maps one HTTP route to
 * an RxJava Single or Observable, and the request runs only when that stream is subscribed. The
 * OTP and login routes take no token. Every other method takes the caller's token and sends it
 * unchanged as the Authorization header; DoubtsRepository is one caller that supplies it. Most
 * request bodies are string-to-string HashMaps serialized by whatever converter the Retrofit
 * instance is built with, so keys and values are not checked here, and the response model classes
 * fix the parsed shape.
 */
package com.talnenia.connect.data.remote

import com.talnenia.connect.data.model.analysis.ChapterAnalysis
import com.talnenia.connect.data.model.analysis.ChapterResponse
import com.talnenia.connect.data.model.analysis.DetailedAnalysis
import com.talnenia.connect.data.model.analysis.OtpSuccess
import com.talnenia.connect.data.model.analysis.StreakDay
import com.talnenia.connect.data.model.analysis.StreakResponse
import com.talnenia.connect.data.model.analysis.SubjectAnalysis
import com.talnenia.connect.data.model.analysis.SubtopicAnalysis
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.analysis.UserResponse
import com.talnenia.connect.data.model.announcement.Announcement
import com.talnenia.connect.data.model.archive.ArchiveAttempt
import com.talnenia.connect.data.model.bookmark.Bookmark
import com.talnenia.connect.data.model.bookmark.BookmarkCount
import com.talnenia.connect.data.model.courses.AllSubjects
import com.talnenia.connect.data.model.courses.Subjects
import com.talnenia.connect.data.model.courses.SubjectsPojo
import com.talnenia.connect.data.model.courses.UserCourses
import com.talnenia.connect.data.model.doubts.DoubtsPojo
import com.talnenia.connect.data.model.doubts.DoubtsResponse
import com.talnenia.connect.data.model.doubts.ParticularDoubt
import com.talnenia.connect.data.model.extras.OldExamContent
import com.talnenia.connect.data.model.fee.FeeModel
import com.talnenia.connect.data.model.practice.ContentVideos
import com.talnenia.connect.data.model.practice.SubtopicsData
import com.talnenia.connect.data.model.quiz.AttemptId
import com.talnenia.connect.data.model.quiz.PracticeAttemptId
import com.talnenia.connect.data.model.quiz.PracticeQuestion
import com.talnenia.connect.data.model.quiz.QuizResponse
import com.talnenia.connect.data.model.quiz.QuizSingle
import com.talnenia.connect.data.model.quiz.QuizzesPojo
import com.talnenia.connect.data.model.user.BatchesPojo
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.model.user.UserAttendance
import com.talnenia.connect.model.events.RespEvents
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Stops Kotlin from emitting wildcard types in the Java signatures that Retrofit reads by
 * reflection, so generic parameters such as HashMap<String, Any> and List response types reach the
 * converters exactly as declared.
 */
@JvmSuppressWildcards
interface ApiInterface{

    /**
     * The OTP routes and both login routes carry no Authorization header, because they run before
     * the app holds a token; the login calls return the UserResponse that callers take the user
     * data from.
     */
    @POST("notifications/send-otp")
    fun getOtpFromServer( @Body sendOTP : HashMap<String, String>) : Single<SuccessResponse>

    @POST("notifications/verify-otp")
    fun sendOtpToServer(@Body verifyOtp: HashMap<String, String>): Single<OtpSuccess>

    @POST("auth/login/otp")
    fun loginViaOtpGetUserData(@Body loginInfo: HashMap<String, String>): Single<UserResponse>

    @POST("auth/login")
    fun makeLoginOnServer(@Body loginInfo: HashMap<String, String>): Single<UserResponse>

    /**
     * The value type is Any rather than String, so one profile update can mix strings, numbers or
     * nested values, and the converter serializes each as its own type.
     */
    @POST("user/profile/update/student")
    fun updateUserProfile(@Header("Authorization") token : String, @Body profileData: HashMap<String, Any>) : Single<SuccessResponse>

    @POST("subject/chapters")
    fun getChapterForSubject(@Header("Authorization") token : String, @Body chapterData: HashMap<String, String>) : Single<ChapterResponse>

    @POST("chapter/subtopics")
    fun getSubtopicsData(@Header("Authorization") token : String, @Body chapterData: HashMap<String, String>) : Single<SubtopicsData>

    @POST("analysis/subject")
    fun subjectWiseAnalysis(@Header("Authorization")token: String, @Body map : HashMap<String, String>): Single<List<SubjectAnalysis>>

    @POST("analysis/subtopic")
    fun getSubtopicAnalysis(@Header("Authorization") token : String, @Body chapterData : HashMap<String, String>) : Single<List<SubtopicAnalysis>>

    @POST("doubt/ask")
    fun postDoubtTask(@Header("Authorization") token: String, @Body doubtData: HashMap<String, String>): Single<DoubtsResponse>

    @Multipart
    @POST("file/upload")
    fun uploadFileToServer(@Header("Authorization") token: String, @Part file: MultipartBody.Part): Single<UploadResponse>

    @POST("doubt/fetch/my")
    fun getMyDoubts(@Header("Authorization") token: String,@Body data : HashMap<String, String>) : Single<DoubtsPojo>


    @POST("organisation/subjects")
    fun getSubjectsFromOrg(@Header("Authorization") token: String, @Body data: HashMap<String, String>) : Single<List<AllSubjects>>

    @POST("doubt/fetch/all")
    fun getDoubtsBySubject(@Header("Authorization") token: String, @Body data: HashMap<String, String>) : Single<DoubtsPojo>

    @POST("doubt/details")
    fun getDetailforOneDoubt(@Header("Authorization") token: String, @Body data: HashMap<String, String>) : Single<ParticularDoubt>

    @POST("doubt/store/solution")
    fun submitAnswerDoubt(@Header("Authorization") token: String, @Body data: HashMap<String, String>) : Single<SuccessResponse>

    @GET("subject/all")
    fun getAllSubjects(@Header("Authorization") token: String) : Single<List<Subjects>>

    /**
     * The filter is appended as the "all" query parameter next to the JSON body, so a value of 1
     * is sent as doubt/sort/?all=1. The trailing slash is kept in the request path.
     */
    @POST("doubt/sort/")
    fun getDoubtsSorted(@Header("Authorization") token: String, @Body data: HashMap<String, String>, @Query("all") filter: Int) : Single<DoubtsPojo>

    @GET("user/profile")
    fun getUserProfile(@Header("Authorization") token: String) : Single<Profile>



    /**
     * Returns an Observable rather than a Single, so subscribers get one emission followed by
     * completion instead of a single success callback.
     */
    @POST("course/details")
    fun getSubjectsFromCourseId(@Header("Authorization") token: String, @Body data: HashMap<String, String>) : Observable<SubjectsPojo>


    /**
     * The query string is fixed in the path, so every call asks for syllabus=0 and type=Exam. The
     * token argument is sent as the Authorization header.
     */
    @GET("quizzes?syllabus=0&type=Exam")
    fun getQuizzesForUser(@Header("Authorization") token: String) : Single<QuizResponse>

    @GET("oldExams")
    fun getOldExamsFromServer(@Header("Authorization") token: String) : Single<OldExamContent>

    @POST("analysis/chapter")
    fun getChapterAnalysis(@Header("Authorization") token: String, @Body data: HashMap<String, String>) : Single<List<ChapterAnalysis>>

    @POST("analysis/individual")
    fun getDetailedAnalysis(@Header("Authorization") token: String, @Body data: HashMap<String, String>): Single<DetailedAnalysis>

    @POST("quiz/show")
    fun getQuizById(@Header("Authorization") token: String, @Body data: HashMap<String, String>): Single<QuizSingle>

    @POST("attempt/begin")
    fun getAttemptId(@Header("Authorization") token: String, @Body data: HashMap<String, String>): Single<AttemptId>

    /**
     * This route and saveOfflineResponse post to the same path with the same body type and differ
     * only in stream type. The Observable form can be merged or concatenated with other
     * Observables, for example when sending several stored responses in turn.
     */
    @POST("attempt/response/submit")
    fun saveResponseOnServer(@Header("Authorization") token: String, @Body responseData: HashMap<String, Any>): Single<SuccessResponse>

    @POST("attempt/response/submit")
    fun saveOfflineResponse(@Header("Authorization") token: String, @Body responseData: HashMap<String, Any>): Observable<SuccessResponse>

    /**
     * The body map holds the attempt identifier, and the server's reply is parsed into the same
     * AttemptId model that attempt/begin returns.
     */
    @POST("attempt/finish")
    fun finishAttempt(@Header("Authorization") token: String, @Body attemptId: HashMap<String, String>): Single<AttemptId>

    @POST("practiceAttempt/begin")
    fun startPracticeAttempt(@Header("Authorization") token: String, @Body attemptId: HashMap<String, String>): Single<PracticeAttemptId>

    @POST("practiceAttempt/fetch/practice")
    fun fetchPracticeQuestion(@Header("Authorization") token: String, @Body attemptId: HashMap<String, String>): Single<PracticeQuestion>

    @POST("user/fcm/register")
    fun sendTokenToFirebase(@Header("Authorization") token: String, @Body data: HashMap<String, String>): Single<SuccessResponse>

    @POST("annoucement/fetch/batch")
    fun getAnnouncement(@Header("Authorization") token: String, @Body data: HashMap<String, String>): Single<List<Announcement>>

    @POST("bookmark/store")
    fun storeBookmark(@Header("Authorization") token: String, @Body data: HashMap<String, String>): Single<SuccessResponse>

    @POST("quiz/fetch/batch")
    fun getQuizForBatch(@Header("Authorization") token: String, @Body data: HashMap<String, String>): Single<QuizzesPojo>

    @POST("attempt/quiz/all")
    fun fecthAllAttemptList(@Header("Authorization") token: String, @Body data: HashMap<String, String>): Single<List<ArchiveAttempt>>

    @POST("attendance/fetch/user/attendance")
    fun fetchAttendanceOfUser(@Header("Authorization") token: String, @Body data: HashMap<String, String>): Single<List<UserAttendance>>

    @POST("streak/show")
    fun streakShow(@Header("Authorization") token: String, @Body data: HashMap<String, String>): Single<StreakDay>

    @POST("streak/store")
    fun streakStore(@Header("Authorization") token: String, @Body data: HashMap<String, String>): Single<StreakResponse>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment in the base URL; this and /event/fetch are the only routes written that way.
     */
    @POST("/user/organisation/batches")
    fun getAllBatchesForUser(@Header("Authorization") token: String, @Body data: HashMap<String, String>): Single<BatchesPojo>

    @POST("/event/fetch")
    fun getAllEvents(@Header("Authorization") token: String): Single<List<RespEvents>>

    /**
     * The token is sent unchanged as the Authorization header.
     */
    @POST("user/organisation/courses")
    fun getUserCourses(@Header("Authorization") token: String, @Body data: HashMap<String, String>) : Observable<UserCourses>

    @POST("fee/student/details")
    fun getStudentFeeDetails(@Header("Authorization") token: String, @Body data: HashMap<String, String>): Single<FeeModel>

    @POST("reference-material/topic/fetch")
    fun getReferenceContent(@Header("Authorization") token: String, @Body data: HashMap<String, String>): Single<ContentVideos>

    @GET("bookmark/all")
    fun getAllBookmarkCount(@Header("Authorization") token: String) : Single<List<BookmarkCount>>

    @POST("bookmark/category")
    fun fetchCategoryBookmark(@Header("Authorization") token: String, @Body data: HashMap<String, String>) : Single<List<Bookmark>>
}
