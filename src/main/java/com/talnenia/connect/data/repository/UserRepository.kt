/*
 * Wraps account, profile, course, fee, streak, practice, attendance and bookmark endpoints of
 * ApiInterface and hands back the RxJava Single or Observable each returns. Login first checks
 * connectivity through utils and yields null when offline; otherwise it chooses OTP or password
 * login by the password's length. Login and the two OTP request methods send no token. Every other
 * method passes utils.getToken() and, where the endpoint needs it, the organisation id from
 * utils.getOrgId(). Parameter maps are built per call, except where the caller supplies one.
 */
package com.talnenia.connect.data.repository

import android.util.Log
import com.talnenia.connect.data.model.analysis.OtpSuccess
import com.talnenia.connect.data.model.analysis.StreakDay
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.analysis.UserResponse
import com.talnenia.connect.data.model.bookmark.Bookmark
import com.talnenia.connect.data.model.bookmark.BookmarkCount
import com.talnenia.connect.data.model.courses.Subjects
import com.talnenia.connect.data.model.courses.SubjectsPojo
import com.talnenia.connect.data.model.courses.UserCourses
import com.talnenia.connect.data.model.fee.FeeModel
import com.talnenia.connect.data.model.practice.ContentVideos
import com.talnenia.connect.data.model.practice.SubtopicsData
import com.talnenia.connect.data.model.quiz.PracticeAttemptId
import com.talnenia.connect.data.model.quiz.PracticeQuestion
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.model.user.UserAttendance
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.MultipartBody

class UserRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    /**
     * Returns null when utils reports no connection, so no login request is made in that case, and
     * callers must handle this before subscribing. When online, the result of loginUser is
     * returned unchanged.
     */
    fun makeLoginOnServer(userName: String, password: String, orgId: String): Single<UserResponse>? {
        val connectedToInternet = utils.isConnectedToInternet()
        var loginUser: Single<UserResponse>? = null

        if (connectedToInternet) {
            loginUser = loginUser(userName, password, orgId)
        }

        return if (connectedToInternet) {
            if (loginUser == null) throw NullPointerException()
            loginUser
        }else null
    }

    // A 4-character password is treated as an OTP, anything else as a regular password
    private fun loginUser(userName: String, password: String, orgId: String): Single<UserResponse> {
        // Only the length is tested, so any four characters, such as 1234 or abcd, take the OTP
        // branch, while 12345 goes to password login. The two branches also use different key
        // names: phone and password versus mobile and otp.
        if(password.length != 4) {
            val map: HashMap<String, String> = HashMap()

            map["phone"] = userName
            map["password"] = password
            map["orgId"] = orgId
            return apiInterface.makeLoginOnServer(map)
        }else {
            val map: HashMap<String, String> = HashMap()
            map["mobile"] = userName
            map["otp"] = password
            map["orgId"] = orgId
            return apiInterface.loginViaOtpGetUserData(map)
        }
    }

    fun sendTokenToServer(token: String): Single<SuccessResponse> {
        val map: HashMap<String, String> = HashMap()
        map.put("fcmToken", token)
        // The log line is fixed text and does not include the token value.
        Log.i("tokendata", "fcm token received")
        return apiInterface.sendTokenToFirebase(utils.getToken(), map)
    }

    fun getUserProfile(): Single<Profile> {
        return apiInterface.getUserProfile(utils.getToken())
    }

    /**
     * Writes orgId into the caller's own map, replacing any orgId already there, so the map passed
     * in stays changed after the call returns.
     */
    fun getUserCourses(map: HashMap<String, String>): Observable<UserCourses> {
        map["orgId"] = utils.getOrgId()
        return apiInterface.getUserCourses(utils.getToken(), map)
    }

    fun updateUserProfile(map: HashMap<String, Any>): Single<SuccessResponse> {
        return apiInterface.updateUserProfile(utils.getToken(), map)
    }

    fun uploadImage(body: MultipartBody.Part):Single<UploadResponse> {
        return apiInterface.uploadFileToServer(utils.getToken(), body)
    }

    /**
     * This overload queries by the caller's map and returns an Observable; the no-argument
     * overload below lists all subjects as a Single from a different endpoint.
     */
    fun getUserSubjects(map: HashMap<String, String>): Observable<SubjectsPojo> {
        return apiInterface.getSubjectsFromCourseId(utils.getToken(), map)
    }

    fun getUserSubjects(): Single<List<Subjects>> {
        return apiInterface.getAllSubjects(utils.getToken())
    }

    fun getFeeDetailsForUser(): Single<FeeModel> {
        val map = HashMap<String, String>()
        map["orgId"] = utils.getOrgId()
        return apiInterface.getStudentFeeDetails(utils.getToken(),map)
    }

    /**
     * Both OTP methods send no token, and this request map holds the number under the key mobile,
     * as OTP login does.
     */
    fun getOtpFromMob(mob: String): Single<SuccessResponse> {
        val map = hashMapOf<String, String>()
        map["mobile"] = mob
        return apiInterface.getOtpFromServer(map)
    }

    fun getStreakData(): Single<StreakDay> {
        val map: HashMap<String, String> = HashMap<String, String>()
        map.put("orgId", utils.getOrgId())
        return apiInterface.streakShow(utils.getToken(), map)
    }

    fun sendOtpToServer(otp: String, number: String): Single<OtpSuccess> {
        val map = HashMap<String, String>()
        map["mobile"] = number
        map["otp"] = otp

        return apiInterface.sendOtpToServer(map)
    }

    fun getSubtopics(chapterId: String): Single<SubtopicsData> {
        val map = HashMap<String, String>()
        map["chapterId"] = chapterId
        return apiInterface.getSubtopicsData(utils.getToken(), map)
    }

    fun getContentForSubTopicId(subtopicId: String): Single<ContentVideos> {
        val map = HashMap<String, String>()
        map["subtopicId"] = subtopicId
        return apiInterface.getReferenceContent(utils.getToken(), map)
    }

    /**
     * Forwards the caller's map unchanged; no organisation or other fields are added here.
     */
    fun beginPracticeAttempt(map: HashMap<String, String>): Single<PracticeAttemptId> {
        return apiInterface.startPracticeAttempt(utils.getToken(), map)
    }

    fun fetchPracticeQuestion(attemptId: String): Single<PracticeQuestion> {
        val map = HashMap<String, String>()
        map["practiceAttemptId"] = attemptId
        return apiInterface.fetchPracticeQuestion(utils.getToken(), map)
    }

    /**
     * The dates and batch id are passed through as given; nothing here checks their format or that
     * the start comes before the end.
     */
    fun fetchStudentAttendance(startDate: String, endDate: String, batchId: String): Single<List<UserAttendance>> {
        val map = HashMap<String, String>()
        map["startDate"] = startDate
        map["endDate"] = endDate
        map["batchId"] = batchId
        return apiInterface.fetchAttendanceOfUser(utils.getToken(), map)
    }

    fun getAllBookmarkCount(): Single<List<BookmarkCount>> {
        return apiInterface.getAllBookmarkCount(utils.getToken())
    }

    /**
     * The category string is sent unchanged under the key category.
     */
    fun getCategoryWiseBookmarks(category: String): Single<List<Bookmark>> {
        val map = HashMap<String, String>()
        map["category"] = category
        return apiInterface.fetchCategoryBookmark(utils.getToken(), map)
    }
}
