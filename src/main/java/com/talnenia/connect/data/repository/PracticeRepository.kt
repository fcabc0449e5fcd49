/*
 * Forwards quiz, attempt, analysis, announcement and event requests to ApiInterface and returns
 * the RxJava Single or Observable it yields, passing utils.getToken() as the first argument of
 * every call. Some methods forward a parameter map the caller has built. Others build the map here
 * from state held elsewhere: the attempt and quiz ids kept on utils, the organisation id from
 * utils.getOrgId(), and a batch id read from preferences. That state is read each time a method is
 * called, so the attempt analyses describe whichever attempt utils holds at that moment.
 */
package com.talnenia.connect.data.repository

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.analysis.ChapterAnalysis
import com.talnenia.connect.data.model.analysis.DetailedAnalysis
import com.talnenia.connect.data.model.analysis.StreakResponse
import com.talnenia.connect.data.model.analysis.SubjectAnalysis
import com.talnenia.connect.data.model.analysis.SubtopicAnalysis
import com.talnenia.connect.data.model.announcement.Announcement
import com.talnenia.connect.data.model.archive.ArchiveAttempt
import com.talnenia.connect.data.model.courses.UserCourses
import com.talnenia.connect.data.model.quiz.AttemptId
import com.talnenia.connect.data.model.quiz.QuizSingle
import com.talnenia.connect.data.model.quiz.QuizzesPojo
import com.talnenia.connect.data.model.user.BatchesPojo
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.model.events.RespEvents
import com.talnenia.connect.utils.Utils
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Keeps no state of its own; both collaborators are injected and every map it builds is created
 * fresh per call.
 */
class PracticeRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    fun getCoursesForUser(map: HashMap<String, String>): Observable<UserCourses>? {
        return apiInterface.getUserCourses(utils.getToken(), map)
    }

    fun getBatchesForUser(map: HashMap<String, String>): Single<BatchesPojo> {
        return apiInterface.getAllBatchesForUser(utils.getToken(), map)
    }

    fun getQuizzesForBatch(map: HashMap<String, String>): Single<QuizzesPojo> {
        return apiInterface.getQuizForBatch(utils.getToken(), map)
    }

    fun getQuizzesbyQuizId(map: HashMap<String, String>): Single<QuizSingle> {
        return apiInterface.getQuizById(utils.getToken(), map)
    }

    fun getAttemptId(map: HashMap<String, String>): Single<AttemptId> {
        return apiInterface.getAttemptId(utils.getToken(), map)
    }

    fun saveResponseOnServer(map: HashMap<String, Any>): Single<SuccessResponse>{
        return apiInterface.saveResponseOnServer(utils.getToken(), map)
    }

    /**
     * Goes to the same saveResponseOnServer endpoint with the same token as saveResponseOnServer,
     * so at this layer an offline response is sent exactly like a live one.
     */
    fun saveOfflineResponseOnServer(map: HashMap<String, Any>): Single<SuccessResponse>{
        return apiInterface.saveResponseOnServer(utils.getToken(), map)
    }


    /**
     * Sends only the organisation id; no quiz or attempt id goes with this request.
     */
    fun storeStreakOnServer(): Single<StreakResponse> {
        val map: HashMap<String, String> = HashMap<String, String>()
        map.put("orgId", utils.getOrgId())
        return apiInterface.streakStore(utils.getToken(), map)
    }

    /**
     * Reads utils.currentAttemptId at call time, so it must already hold the attempt being closed;
     * the type key is always the literal mobile.
     */
    fun finishAttempt(): Single<AttemptId> {
        val map = HashMap<String, String>()
        map["attemptId"] = utils.currentAttemptId
        map["type"] = "mobile"
        return apiInterface.finishAttempt(utils.getToken(), map)
    }

    fun getSubjectWiseAnalysis(): Single<List<SubjectAnalysis>> {
        val map = HashMap<String, String>()
        map["attemptId"] = utils.currentAttemptId
        map["quizId"] = utils.currentQuizId
        return apiInterface.subjectWiseAnalysis(utils.getToken(), map)
    }

    /**
     * Uses the same endpoint and keys as getSubjectWiseAnalysis, but the ids come from the
     * arguments instead of utils, so an earlier attempt can be analysed without changing the
     * current attempt state.
     */
    fun getCompletedSubjectWiseAnalysis(quizid: String, attemptid: String):Single<List<SubjectAnalysis>> {
        val map = HashMap<String, String>()
        map["attemptId"] = attemptid
        map["quizId"] = quizid
        return apiInterface.subjectWiseAnalysis(utils.getToken(), map)
    }

    fun getDetailedAnalysis(): Single<DetailedAnalysis>{
        val map = HashMap<String, String>()
        map["attemptId"] = utils.currentAttemptId
        // Unlike the other ids, the batch id comes from preferences under the key batchID rather
        // than from utils; the default given here is used when that key was never stored.
        val batchID = Prefs.getString("batchID","")
        map["batchId"] = batchID
        return apiInterface.getDetailedAnalysis(utils.getToken(), map)
    }

    fun getAnnouncement(map: HashMap<String, String>): Single<List<Announcement>>{
        return apiInterface.getAnnouncement(utils.getToken(), map)
    }

    /**
     * Chapter and subtopic analysis send the same two keys, current attempt id and organisation
     * id, and differ only in the endpoint they call.
     */
    fun getChapterAnalysis(): Single<List<ChapterAnalysis>>{
        val map = HashMap<String, String>()
        map["attemptId"] = utils.currentAttemptId
        map["orgId"] = utils.getOrgId()
        return apiInterface.getChapterAnalysis(utils.getToken(), map)
    }

    fun getSubtopicAnalysis(): Single<List<SubtopicAnalysis>>{
        val map = HashMap<String, String>()
        map["attemptId"] = utils.currentAttemptId
        map["orgId"] = utils.getOrgId()
        return apiInterface.getSubtopicAnalysis(utils.getToken(), map)
    }

    fun getAttemptList(quizId: String): Single<List<ArchiveAttempt>>{
        val map = HashMap<String, String>()
        map["quizId"] = quizId
        return apiInterface.fecthAllAttemptList(utils.getToken(), map)
    }

    fun getEvents(): Single<List<RespEvents>> {
        return apiInterface.getAllEvents(utils.getToken())
    }
}
